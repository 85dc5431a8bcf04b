/*
 * Shows member search results as a flat list, colouring the first match of the search text in each
 * nickname. The caller sends the new search text through notify(String), which redraws all rows. A
 * row tap runs the action chosen by type: open the member's card, set the pool owner through
 * MemberListActivity, or return userId and name to the calling activity with result code 10001 or
 * 10002 and close it. The Context must match the type in use, because it is cast to an Activity or
 * to a MemberListActivity.
 */
package com.valravia.apk.letterutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MemberSearchListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MemberItemEntity> mList;
    private int type;    // 0:查看会员，1:分配公客池所有者，2:移交公客所有权，3:移交客户所有权
    private Context mContext;

    /**
     * An empty string means names are shown without colouring; only notify(String) changes it.
     */
    private String input = "";

    /**
     * Built once in the constructor and attached to each highlighted name.
     */
    private ForegroundColorSpan span = null;

    /**
     * Placeholder avatars cycle by row position, so rows without a photo alternate among six
     * icons.
     */
    private int[] headimages = new int[]{R.drawable.no_head_icon1, R.drawable.no_head_icon2, R.drawable.no_head_icon3,
            R.drawable.no_head_icon4, R.drawable.no_head_icon5, R.drawable.no_head_icon6};

    public MemberSearchListAdapter(List<MemberItemEntity> mList, int type, Context mContext) {
        super();
        this.mList = mList;
        this.type = type;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        span = new ForegroundColorSpan(Color.parseColor("#428FEA"));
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
        // The findViewById lookups run only for newly inflated rows; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_search_member, null);
            holder = new ViewHolder();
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

        // The divider is hidden on the last result row.
        holder.line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

        final MemberItemEntity item = mList.get(position);

        String name = item.getNickname();

        if (TextUtils.isEmpty(input)) {
            holder.tv_name.setText(name);
        } else {
            // 在用户名中搜索
            int red = name.indexOf(input);
            if (red != -1) {
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(span, red, red + input.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_name.setText(spannableString);
            } else {
                holder.tv_name.setText(name);
            }
        }

        // The placeholder index is position modulo 6, so position 13 uses index 1.
        ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.iv_head, ImageUtils.options(headimages[position % headimages.length]));
        holder.tv_position.setText(item.getRoleName() + "  " + item.getDepartName());

        // The listener is replaced on every bind so that it refers to this row's item.
        holder.content.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Any type other than 0 to 3 makes the tap do nothing.
                if (type == 0) {  // 查看详情
                    Intent intent = new Intent(mContext, CardInfoActivity.class);
                    intent.putExtra("id", item.getUserId());
                    mContext.startActivity(intent);
                } else if (type == 1) {  // 修改公客池所属者
                    ((MemberListActivity) mContext).modifyListPoolOwner(item.getUserId());
                } else if (type == 2) {  // 移交公客所有权
                    Intent intent = new Intent();
                    intent.putExtra("userId", item.getUserId());
                    intent.putExtra("name", item.getNickname());
                    ((Activity) mContext).setResult(10001, intent);
                    ((Activity) mContext).finish();
                } else if (type == 3) {  // 移交客户所有权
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
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_position;
    }

    /**
     * Stores the new search text and redraws all rows with it; an empty string turns highlighting
     * off.
     */
    public void notify(String input) {
        this.input = input;
        notifyDataSetChanged();
    }
}
