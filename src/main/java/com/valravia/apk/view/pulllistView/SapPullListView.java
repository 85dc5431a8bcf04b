/*
 * Wraps a swipe-menu list in a ScrollerLayout to add pull-to-refresh, load-more and an empty-state
 * panel. initUI inflates the layout and hooks a pull-state listener that drives the header and
 * footer views. It also installs a list scroll listener that posts onLoadMore when scrolling stops
 * at the bottom. Both onRefresh and onLoadMore go to the single SapScrollListener the caller sets.
 * The noMore and canLoad flags gate loading: after each load the caller must call stopRefresh or
 * stopLoadMore so canLoad is set again, and only setNoMore(false) lifts a noMore that stopLoadMore
 * set.
 */
package com.valravia.apk.view.pulllistView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.utils.Time_Date;
import com.valravia.apk.view.ScrollerLayout;
import com.valravia.apk.view.swipemenulistview.SwipeMenuCreator;
import com.valravia.apk.view.swipemenulistview.SwipeMenuListView;

public class SapPullListView extends RelativeLayout {

    /**
     * Inflated from sap_xlist_layout in initUI; the list, the scroller and the empty-state views
     * are all looked up inside it.
     */
    public View mContentView;
    public SwipeMenuListView mListView;
    /**
     * Added as the ScrollerLayout's top view. It starts hidden and 60dp down, and every pull-state
     * change resets its Y to 0.
     */
    public SapListHeader mHeaderView;
    /**
     * Gets its state and visibility from the pull listener. It is a different view from tv_footer,
     * which is the row added to the list with addFooterView.
     */
    private SapListFooter mFooterView;
    private TextView tv_footer;
    private RelativeLayout mHeaderViewContent;
    public ScrollerLayout mScrollerLayout;
    //空提示
     private LinearLayout null_line;
    private ImageView null_img;
     private TextView null_tv;
    private Drawable img_Drawable;
    private String null_text;
    /**
     * The default provider is built in initUI; setScrollStateProvider replaces it both here and on
     * the layout.
     */
    ScrollerLayout.ScrollStateProvider mScrollStateProvider;
    private Context mContext;
    /**
     * Receives both onRefresh and onLoadMore. Every call site checks it for null, so no load
     * starts until it is set.
     */
    SapScrollListener mKKDScrollListener;

    /**
     * Gates scroll-triggered load-more: it is cleared when a load is posted, and stopRefresh or
     * stopLoadMore sets it again.
     */
    private boolean canLoad = true;
    /**
     * Handles the layout's numbered pull states. States not listed, such as 5, get only the header
     * Y reset.
     */
    private   ScrollerLayout.OnPullListener mScrollListener = new ScrollerLayout.OnPullListener() {

        @Override
        public void onPullUp(float distance) {

        }

        @Override
        public void onPullStateChange(byte state) {
            // Undoes the 60dp offset set in initUI on the first state change.
            mHeaderView.setY(0);
            switch (state) {
                case 0:
                    mHeaderView.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.GONE);
                    break;
                case 1:
                    mHeaderView.setVisibility(View.VISIBLE);
                    mHeaderView.setState(0);
                    break;
                case 2:
                    mFooterView.setVisibility(View.VISIBLE);
                    if(noMore){
                        mFooterView.setState(3);
                    }else{
                        mFooterView.setState(0);
                    }
                    break;
                case 3:
                    // With noMore set, state 3 does nothing, so the footer keeps its earlier
                    // state, such as the 3 it got in case 2.
                    if(!noMore) {
                        if(mKKDScrollListener!=null)
                           mKKDScrollListener.onLoadMore();
                          // The footer moves to state 2 even when no listener is set, because only
                          // the callback is inside the null check.
                          mFooterView.setState(2);
                    }
                    break;
                case 4:
                    if(mKKDScrollListener!=null)
                      mKKDScrollListener.onRefresh();
                    // The header moves to state 2 whether or not a listener was set.
                    mHeaderView.setState(2);
                    break;
                case 6:
                    mHeaderView.setState(1);
                    break;
                case 7:
                    if(!noMore)
                       mFooterView.setState(1);
                    break;
            }
        }

        @Override
        public void onPullDown(float distance) {
        }
    };
    /**
     * Created while the view is constructed, so it posts to that thread's Looper. Posting defers
     * onLoadMore until after the scroll callback returns.
     */
    private Handler mHandler = new Handler();
    /**
     * Text that setFooterTextState(-1) puts in tv_footer, as stopLoadMore does for flags -1 and 1;
     * setFooterTip replaces it.
     */
    private String footerTip = "没有更多内容了";
    /**
     * Recomputed on every onScroll and read when scrolling goes idle.
     */
    private boolean isBottom = false;

    public void setBottomTip(String bottomTip) {
        mFooterView.setBottomTip(bottomTip);
    }

    /**
     * Sets tv_footer's text for flag 0 or -1 but always hides the row first, so the text shows
     * only after setFooterVisibile. Any other flag just hides it.
     */
    public void setFooterTextState(int flag) {

        tv_footer.setVisibility(View.GONE);
        if (flag == 0) {
            tv_footer.setText("正在努力刷新中，请稍候...");
        } else if (flag == -1) {
            tv_footer.setText(footerTip);
        }
    }

    public void setFooterTip(String tip) {
        this.footerTip = tip;
    }

    public void setFooterVisibile(int visi) {
        tv_footer.setVisibility(visi);

    }

    /**
     * Without attributes, the empty-state image and text stay as the inflated layout defines them.
     */
    public SapPullListView(Context context) {
        super(context);
        this.mContext = context;
        initUI(null);
    }

    public SapPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initUI(attrs);
    }

    public SapPullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initUI(attrs);
    }

    public void showNULL(boolean isNull) {
        if (isNull) {
            null_line.setVisibility(View.VISIBLE);
        } else {
            null_line.setVisibility(View.GONE);

        }
    }

    /**
     * Order matters: the content view must be inflated and added before any findViewById, and the
     * list must be found before its scroll listener and footer are set up.
     */
    private void initUI(AttributeSet attrs) {
        //自定义属性
        if (attrs != null && getContext() != null) {
            // null_img is read as the empty-state drawable and null_text as its text; the array
            // is recycled right after reading.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.pullRefreshView);
            if (typedArray != null) {
                //获取图片
                img_Drawable = typedArray.getDrawable(R.styleable.pullRefreshView_null_img);
                null_text = typedArray.getString(R.styleable.pullRefreshView_null_text);
                typedArray.recycle();
            }
        }

        // Inflated with a null parent and then added with explicit MATCH_PARENT params, so the
        // layout root's own params are not used.
        mContentView = inflate(mContext,R.layout.sap_xlist_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContentView, params);
        this.null_tv = (TextView) mContentView.findViewById(R.id.null_tv);
        this.null_img = (ImageView) mContentView.findViewById(R.id.null_img);
        if (img_Drawable != null) {
            null_img.setImageDrawable(img_Drawable);
        }
        // A missing or empty attribute keeps the layout's own text.
        if (!TextUtils.isEmpty(null_text)) {
            null_tv.setText(null_text);
        }
        this.null_line = (LinearLayout) mContentView.findViewById(R.id.null_line);
        mScrollerLayout = (ScrollerLayout) mContentView.findViewById(R.id.pull_scroller);
        mHeaderView = new SapListHeader(mContext);
        mHeaderView.setVisibility(View.GONE);
        mHeaderView.setY(SystemUtils.dip2px(mContext, 60));
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        mScrollerLayout.addTopView(mHeaderView);
        mScrollerLayout.setOnPullListener(mScrollListener);
        mFooterView = new SapListFooter(mContext);
        mListView = (SwipeMenuListView) mContentView.findViewById(R.id.list_view);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load-more runs only when scrolling turns idle with the last row visible, not on
                // each scroll frame.
                if (isBottom &&
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //加载更多功能的代码
                    if (canLoad && !noMore) {
                        // Cleared before posting, so repeated idle events queue no second load
                        // until stopRefresh or stopLoadMore.
                        canLoad = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mKKDScrollListener!=null)
                                   mKKDScrollListener.onLoadMore();

                            }
                        });
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the tv_footer row. For example, first 10, visible 6 and
                // total 16 gives true.
                isBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
        mFooterView.setBackgroundColor(Color.GREEN);

        tv_footer = new TextView(mContext);
        tv_footer.setText("正在努力刷新中,请稍候...");
        tv_footer.setTextColor(Color.parseColor("#c2c2c2"));
        tv_footer.setGravity(Gravity.CENTER);
        tv_footer.setPadding(0, SystemUtils.dip2px(mContext, 10), 0, SystemUtils.dip2px(mContext, 10));
        // As a list footer, it sits after the last adapter row and counts toward totalItemCount in
        // onScroll.
        mListView.addFooterView(tv_footer);
        tv_footer.setVisibility(View.GONE);

        mScrollStateProvider = new ScrollerLayout.ScrollStateProvider() {
            @Override
            public boolean canPullDown() {
                // Pull-down is allowed only when position 0 is visible and its top is not above
                // the list. With no child views it returns true.
                if (mListView.getFirstVisiblePosition() == 0) {
                    View v = mListView.getChildAt(0);
                    return v != null ? v.getTop() >= 0 : true;
                }
                return false;
            }

            @Override
            public boolean canPullUp() {
                // Always false. The list scroll listener posts onLoadMore regardless of this
                // value.
                return false;
            }
        };
        mScrollerLayout.setScrollStateProvider(mScrollStateProvider);
    }


    public void setSapScrollListener(SapScrollListener callback){
        this.mKKDScrollListener =callback;
    }
    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener mOnMenuListener){
        mListView.setOnMenuItemClickListener(mOnMenuListener);

    }
    public void initState() {
        mScrollerLayout.clearState();
    }

    /**
     * Re-enables scroll load-more and hides the header. Unlike stopLoadMore, it leaves noMore and
     * the ScrollerLayout state alone.
     */
    public void stopRefresh() {
        canLoad = true;
        mHeaderView.setState(0);
        mHeaderView.setVisibility(View.GONE);

    }

    /**
     * Clears the layout state and sets canLoad for every flag. Flags -1 and 1 both set noMore and
     * show footerTip, and flag 0 leaves noMore as it was.
     */
    public void stopLoadMore(int flag) {
        mScrollerLayout.clearState();
        canLoad = true;
        //1  空 -1无更多 0 正在加载
        if (flag == 0) {
            setFooterTextState(0);
        } else if (flag == -1) {
            setNoMore(true);
            setFooterTextState(-1);

        } else if (flag == 1) {//空
            setNoMore(true);
            setFooterTextState(-1);
        }
    }

    /**
     * While true, both load paths skip onLoadMore.
     */
    private  boolean noMore = false;
    /**
     * The argument is stored directly, so passing true blocks load-more.
     */
    public void setNoMore(boolean more) {
        noMore =more;
    }

    public void setRefreshTime(String date) {

    }


    /**
     * Shows the header in state 2, as pull state 4 does, but never calls onRefresh. The caller
     * must start the load itself and later call stopRefresh.
     */
    public void startRefresh() {
        mHeaderView.setVisibility(View.VISIBLE);
        mHeaderView.setState(2);
        setRefreshTime(new Time_Date().get_Year_Day());
    }

    public void setScrollStateProvider(ScrollerLayout.ScrollStateProvider mScrollStateProvider) {
        this.mScrollStateProvider = mScrollStateProvider;
        mScrollerLayout.setScrollStateProvider(mScrollStateProvider);
    }

    public void setAdapter(BaseAdapter mAdapter) {
        mListView.setAdapter(mAdapter);
    }

    /**
     * Converts sp to pixels with scaledDensity; 14 at a scaledDensity of 3 gives 42.0.
     */
    private float sp(int sp) {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        return sp * mDisplayMetrics.scaledDensity;
    }

    /**
     * Returns the text row added with addFooterView, not mFooterView.
     */
    public View getFooter() {
        return tv_footer;
    }

    public void setSelection(int index) {
        mListView.setSelection(index);
    }

    public void setMenuCreator(SwipeMenuCreator menu){
        mListView.setMenuCreator(menu);
    }
    /**
     * onLoadMore can come from pull state 3 or from the list going idle at the bottom; onRefresh
     * comes only from pull state 4.
     */
    public interface SapScrollListener{
        public void onLoadMore();
        public void onRefresh();
    }

}
