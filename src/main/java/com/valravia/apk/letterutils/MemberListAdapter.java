/*
 * Shows the member list grouped by letter sections, with a pinned header that follows scrolling,
 * and runs an action chosen by type when a row is tapped. MySectionIndexer maps each position to
 * its section and each section to its first position. getView uses this mapping to show group
 * titles inline, and getPinnedHeaderState and configurePinnedHeader use it to drive the floating
 * header and to highlight the current letter on the LetterView. The adapter is also the list's
 * scroll listener: onScroll tells the PinnedHeaderListView to refresh its header and tracks in
 * isOnTop whether the list is scrolled to its very top.
 */
package com.valravia.apk.letterutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.R;
import com.valravia.apk.activity.CardInfoActivity;
import com.valravia.apk.activity.MemberListActivity;
import com.valravia.apk.http.entity.MemberItemEntity;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class MemberListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {

    private LayoutInflater mInflater;
    private List<MemberItemEntity> mList;
    private MySectionIndexer mIndexer;
    private LetterView mLetterView;
    private int type;    // 0:查看会员，1:分配公客池所有者，2:移交公客所有权，3:移交客户所有权
    private Context mContext;
    private int mLocationPosition = -1;
    /**
     * Placeholder avatars cycle by row position, so neighbouring rows without a photo look
     * different.
     */
    private int[] headimages = new int[]{R.drawable.no_head_icon1, R.drawable.no_head_icon2, R.drawable.no_head_icon3,
            R.drawable.no_head_icon4, R.drawable.no_head_icon5, R.drawable.no_head_icon6};

    public MemberListAdapter(List<MemberItemEntity> mList, MySectionIndexer mIndexer, LetterView mLetterView,
                             int type, Context mContext) {
        super();
        this.mList = mList;
        this.mIndexer = mIndexer;
        this.mLetterView = mLetterView;
        this.type = type;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.select_city_item, null);
            holder = new ViewHolder();
            holder.group_title = (TextView) view.findViewById(R.id.group_title);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_position = (TextView) view.findViewById(R.id.tv_position);
            holder.line = view.findViewById(R.id.line);
            holder.content = view.findViewById(R.id.content);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final MemberItemEntity item = mList.get(position);

        // A row shows its group title only when it is the first position of its section; that row
        // also hides its divider so the title sits directly above it.
        int section = mIndexer.getSectionForPosition(position);
        int nextSectionPosition = mIndexer.getPositionForSection(section);
        if (nextSectionPosition == position) {
            holder.line.setVisibility(View.GONE);
            holder.group_title.setVisibility(View.VISIBLE);
            holder.group_title.setText(item.getPinyin());
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.group_title.setVisibility(View.GONE);
        }
        // The placeholder is picked by position modulo 6, so position 7 uses index 1, the second
        // icon.
        ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.iv_head, ImageUtils.options(headimages[position % headimages.length]));
        holder.tv_name.setText(item.getNickname());
        // Role and department are joined with two spaces.
        holder.tv_position.setText(item.getRoleName() + "  " + item.getDepartName());

        // OnSingleClickListener is used instead of a plain click listener, so a row tap runs its
        // action once.
        holder.content.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Types 2 and 3 hand the chosen member back to the calling activity and close this
                // one: type 2 with result code 10001 and type 3 with 10002, each carrying userId
                // and name. Type 1 needs a MemberListActivity as the Context. Any other type value
                // does nothing.
                if (type == 0) {  // 查看详情
                    Intent intent = new Intent(mContext, CardInfoActivity.class);
                    intent.putExtra("id", item.getUserId());
                    mContext.startActivity(intent);
                } else if (type == 1) {  // 设置公客池所有者
                    ((MemberListActivity) mContext).modifyListPoolOwner(item.getUserId());
                } else if (type == 2) {  // 移交公客所有者
                    Intent intent = new Intent();
                    intent.putExtra("userId", item.getUserId());
                    intent.putExtra("name", item.getNickname());
                    ((Activity) mContext).setResult(10001, intent);
                    ((Activity) mContext).finish();
                } else if (type == 3) {  // 移交客户所有者
                    Intent intent = new Intent();
                    intent.putExtra("userId", item.getUserId());
                    intent.putExtra("name", item.getNickname());
                    ((Activity) mContext).setResult(10002, intent);
                    ((Activity) mContext).finish();
                }
            }
        });

        return view;
    }

    public static class ViewHolder {
        public View line;
        public View content;
        public TextView group_title;
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_position;
    }

    // 0：隐藏悬浮头，1：显示悬浮头，2：悬浮头被下一分组顶起
    @Override
    public int getPinnedHeaderState(int position) {
        // With no data or a negative position the floating header is hidden.
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        if (position < 0) {
            return 0;
        }
        // 如果设置过需要强制隐藏的position，则该mLocationPosition和隐藏的position相同，则隐藏悬浮头。
        if (mLocationPosition != -1 && mLocationPosition == position) {
            return 0;
        }
        mLocationPosition = -1;
        int section = mIndexer.getSectionForPosition(position);
        // The header is pushed up only on the last row of a group. For example, with sections
        // starting at positions 0, 5 and 9, position 4 is in section 0, the next section starts at
        // 5, and 4 equals 5 minus 1, so the state is 2. For rows in the final section the next
        // start is -1, so the state is 1.
        int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The alpha argument is not used. The header text and the LetterView highlight are updated
        // only when the section index is within the section array.
        int realPosition = position;
        int section = mIndexer.getSectionForPosition(realPosition);
        Object[] sections = mIndexer.getSections();
        if (section != -1 && section < sections.length) {
            mLetterView.updateColor(section);
            String title = (String) sections[section];
            TextView textView = (TextView) header.findViewById(R.id.group_title);
            textView.setText(title);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * True only when the first row is visible with its top edge at 0, or when the list is empty.
     */
    public boolean isOnTop = true;


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The header is reconfigured on every scroll event from the first visible position.
        if (view instanceof PinnedHeaderListView) {

            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);

            if (firstVisibleItem == 0) {
                View firstVisibleItemView = ((PinnedHeaderListView) view).getChildAt(0);
                if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                    isOnTop = true;
                } else if (firstVisibleItemView == null && (mList == null || mList.size() == 0)) {
                    isOnTop = true;
                } else {
                    isOnTop = false;
                }
            } else {
                isOnTop = false;
            }

        } else {
            // Any other kind of list view is never treated as being on top.
            isOnTop = false;
        }

    }
}
