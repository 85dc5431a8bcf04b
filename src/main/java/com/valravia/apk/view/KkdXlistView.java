/*
 * Wraps a ListView in an inflated ScrollerLayout with a pull header, and turns pull-state changes
 * into header and footer updates and onRefresh or onLoadMore callbacks. Loading more also starts
 * from the list itself: when scrolling stops at the last row, onLoadMore is posted, and canLoad
 * then blocks it until stopRefresh or stopLoadMore(0). noMore blocks both load paths. A TextView
 * footer inside the list shows a loading or no-more message through setFooterTextState.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.utils.Time_Date;

public class KkdXlistView extends RelativeLayout {

	private Context mContext;
	public ListView mListView;
	public ScrollerLayout mContentView;
	private KkdListHeader mHeaderView;
	private XListViewFooter mFooterView;
	private RelativeLayout mHeaderViewContent;
	private TextView tv_footer;

	KKDScrollListener mKKDScrollListener;
	private boolean canLoad = true;
	ScrollerLayout.ScrollStateProvider mScrollStateProvider;
	/**
	 * Each pull state byte sets the visibility or state of the header or footer. Only 3 and 4 fire
	 * callbacks: onLoadMore (skipped when noMore is set) and onRefresh. State 0 hides both views,
	 * and unlisted values only reset the header's Y offset.
	 */
	private ScrollerLayout.OnPullListener mScrollListener = new ScrollerLayout.OnPullListener() {
		@Override
		public void onPullUp(float scrollY) {
		}

		@Override
		public void onPullStateChange(byte state) {
			mHeaderView.setY(0);
			switch (state) {
				case 1:
					mHeaderView.setVisibility(View.VISIBLE);
					mHeaderView.setState(0);
					break;
				case 2:
					mFooterView.setVisibility(View.VISIBLE);
					if (noMore)
						mFooterView.setState(3);
					else
						mFooterView.setState(0);
					break;
				case 3:
					if (!noMore) {
						if (mKKDScrollListener != null)
							mKKDScrollListener.onLoadMore();
						mFooterView.setState(2);
					}
					break;
				case 4:
					if (mKKDScrollListener != null)
						mKKDScrollListener.onRefresh();
					mHeaderView.setState(2);
					break;
				case 0:
					mHeaderView.setVisibility(View.GONE);
					mFooterView.setVisibility(View.GONE);
					break;
				case 7:
					if (!noMore)
						mFooterView.setState(1);
					break;
				case 6:
					mHeaderView.setState(1);
					break;
			}
		}

		@Override
		public void onPullDown(float scrollY) {
		}
	};
	private Handler mHandler = new Handler();
	private boolean isBottom = false;
	private String footerNoMoreText = "没有更多内容了";

	public void setBottomTip(String bottomTip) {
		mFooterView.setBottomTip(bottomTip);
	}


	private boolean noMore = false;

	public KkdXlistView(Context context) {
		super(context);
		this.mContext = context;
		initUI();
	}

	public KkdXlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initUI();
	}

	public KkdXlistView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initUI();
	}

	public void setFooterTextState(int flag) {
		// The footer text shows only when the list has rows beyond its header and footer views.
		// With no headers and only this footer, a count of 1 hides it and a count of 6 shows it.
		// Flags other than 0 and -1 change only the visibility.
		if (mListView.getCount() > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
			tv_footer.setVisibility(View.VISIBLE);
		} else {
			tv_footer.setVisibility(View.GONE);
		}
		if (flag == 0) {
			tv_footer.setText("正在努力刷新中，请稍候...");
		} else if (flag == -1) {
			tv_footer.setText(footerNoMoreText);
		}
	}

	public void setFootetNoMoreText(String text) {
		footerNoMoreText = text;
	}

	private void initUI() {
		mContentView = (ScrollerLayout) RelativeLayout.inflate(mContext, R.layout.kkd_xlist_layout, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(mContentView, params);
		//headerView;
		mHeaderView = new KkdListHeader(mContext);
		mHeaderView.setVisibility(View.GONE);
		// The header starts 60 dp down; the pull listener resets it to 0 on the first state
		// change.
		mHeaderView.setY(SystemUtils.dip2px(mContext, 60));
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mContentView.addTopView(mHeaderView);
		mContentView.setOnPullListener(mScrollListener);
		//footerview
		mFooterView = new XListViewFooter(mContext);
		mListView = (ListView) mContentView.findViewById(R.id.list_view);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// canLoad is reset in stopRefresh and stopLoadMore(0), so the scroll path calls
				// onLoadMore once until that load finishes or the next refresh ends.
				if (isBottom && scrollState == SCROLL_STATE_IDLE && canLoad && !noMore) {
					// canLoad is cleared before posting, so further idle events at the bottom do
					// not queue more calls.
					canLoad = false;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mKKDScrollListener != null)
								mKKDScrollListener.onLoadMore();
						}
					});
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 5, visible 10, total 15 gives true. An empty list (0 + 0 ==
				// 0) also counts as at the bottom.
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mFooterView.setBackgroundColor(Color.GREEN);
		tv_footer = new TextView(mContext);
		tv_footer.setText("正在努力刷新中,请稍候...");
		tv_footer.setTextColor(Color.parseColor("#c2c2c2"));
		tv_footer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv_footer.setPadding(0, SystemUtils.dip2px(mContext, 10f), 0, SystemUtils.dip2px(mContext, 10f));
		// The footer is added here, before any setAdapter call, and stays hidden until
		// setFooterTextState decides.
		mListView.addFooterView(tv_footer);
		tv_footer.setVisibility(View.GONE);
		mScrollStateProvider = new ScrollerLayout.ScrollStateProvider() {
			@Override
			public boolean canPullDown() {
				boolean isPull = false;
				// Pull-down is allowed only when row 0 is the first visible position and its top
				// has not scrolled above the list edge, or when the list has no child views;
				// canPullUp always returns false.
				if (mListView.getFirstVisiblePosition() == 0) {
					View topChildView = mListView.getChildAt(0);
					if (topChildView != null) {
						isPull = topChildView.getTop() >= 0;
					} else isPull = true;
				}
				return isPull;
			}

			@Override
			public boolean canPullUp() {
				return false;
			}
		};
		mContentView.setScrollStateProvider(mScrollStateProvider);
	}

	public void setKKDScrollListener(KKDScrollListener callback) {
		mKKDScrollListener = callback;
	}

	public static interface KKDScrollListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setSelection(int index) {
		mListView.setSelection(index);
	}

	public void initState() {
		mContentView.clearState();
	}

	public void stopRefresh() {
		// This also re-arms the scroll-path load, so the end of a refresh allows the next
		// automatic load.
		canLoad = true;
		mHeaderView.setState(0);
		mHeaderView.setVisibility(View.GONE);
	}

	public void startRefresh() {
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.setState(2);
		setRefreshTime(new Time_Date().get_Year_Day());
	}

	/**
	 * Flag 0 re-arms loading, resets the ScrollerLayout and shows the loading text. Flag -1 sets
	 * noMore and shows the no-more text without resetting the layout. Flag 1 does both the reset
	 * and noMore, and any other flag does nothing.
	 */
	public void stopLoadMore(int flag) {
		if (flag == 0) {
			canLoad = true;
			mContentView.clearState();
			setFooterTextState(0);
		} else if (flag == -1) {
			setNoMore(true);
			setFooterTextState(-1);
		} else if (flag == 1) {
			mContentView.clearState();
			setNoMore(true);
			setFooterTextState(-1);
		}
	}

	public void setNoMore(boolean more) {
		// The argument is stored as noMore unchanged: true stops every load-more path and false
		// enables them again.
		this.noMore = more;
	}

	public void setRefreshTime(String time) {


	}

	public void setScrollStateProvider(ScrollerLayout.ScrollStateProvider mScrollStateProvider) {
		// This replaces the provider built in initUI, including its canPullDown check.
		this.mScrollStateProvider = mScrollStateProvider;
		mContentView.setScrollStateProvider(mScrollStateProvider);
	}

	public void setAdapter(BaseAdapter mAdapter) {
		mListView.setAdapter(mAdapter);
	}

	private float sp(int sp) {
		// Converts sp to pixels with the scaled density; for example, 14 sp at 2.0 gives 28 px.
		float sc = getResources().getDisplayMetrics().scaledDensity;
		return sp * sc;
	}
}
