/*
 * Binds ranking rows to a list view and reuses each row's child views through a holder stored in
 * the row's tag. The list order is shown as the rank: getView gives positions 0, 1 and 2 the gold,
 * silver and copper images, and gives every later position a 1-based number. Nickname and role are
 * cut to four characters plus "...". Tapping a row opens PersonalAchActivity with type 0 and the
 * row's user id.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.PersonalAchActivity;
import com.valravia.apk.http.entity.AchRankData;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class AchRankingAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference and read directly by getCount and getView, so it must not be null; after
     * changing it, callers need notifyDataSetChanged for the list to redraw.
     */
    private List<AchRankData.DataListBean> mList;

    public AchRankingAdapter(Context mContext, List<AchRankData.DataListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and looks up child views only for a new row; a recycled row takes its holder
        // from the tag, which skips the findViewById calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_rank_ach_lv, viewGroup, false);
            viewHolder.content = view.findViewById(R.id.content);
            viewHolder.iv_num_rank = view.findViewById(R.id.iv_num_rank);
            viewHolder.tv_num_rank = view.findViewById(R.id.tv_num_rank);
            viewHolder.iv_change = view.findViewById(R.id.iv_change);
            viewHolder.tv_change = view.findViewById(R.id.tv_change);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.tv_position = view.findViewById(R.id.tv_position);
            viewHolder.tv_detail = view.findViewById(R.id.tv_detail);
            viewHolder.tv_amount = view.findViewById(R.id.tv_amount);
            viewHolder.line = view.findViewById(R.id.line);
            viewHolder.line_all = view.findViewById(R.id.line_all);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the last row shows line_all instead of line; with 5 items, position 4 shows
        // line_all and positions 0 to 3 show line.
        viewHolder.line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.line_all.setVisibility(position == mList.size() - 1 ? View.VISIBLE : View.GONE);
        // Each branch sets both the image and the number visibility because a recycled row may
        // come from another rank. A row reused from position 0 at position 5 must hide its medal
        // and show "6".
        if (position == 0) {
            viewHolder.iv_num_rank.setVisibility(View.VISIBLE);
            viewHolder.iv_num_rank.setImageResource(R.drawable.icon_gold);
            viewHolder.tv_num_rank.setVisibility(View.GONE);
        } else if (position == 1) {
            viewHolder.iv_num_rank.setVisibility(View.VISIBLE);
            viewHolder.iv_num_rank.setImageResource(R.drawable.icon_silver);
            viewHolder.tv_num_rank.setVisibility(View.GONE);
        } else if (position == 2) {
            viewHolder.iv_num_rank.setVisibility(View.VISIBLE);
            viewHolder.iv_num_rank.setImageResource(R.drawable.icon_copper);
            viewHolder.tv_num_rank.setVisibility(View.GONE);
        } else {
            viewHolder.iv_num_rank.setVisibility(View.GONE);
            viewHolder.tv_num_rank.setVisibility(View.VISIBLE);
            // Appending "" turns the int into text, so setText shows the digits rather than
            // looking the value up as a string resource id.
            viewHolder.tv_num_rank.setText((position + 1) + "");
        }
        final AchRankData.DataListBean item = mList.get(position);
        String nickname = item.getNickname();
        // Null or empty names are left as they are. A name of exactly four characters is
        // unchanged, while "ABCDEFG" becomes "ABCD...". The length is counted in UTF-16 chars.
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 4) {
            nickname = nickname.substring(0, 4) + "...";
        }
        viewHolder.tv_name.setText(nickname);
        String roleName = item.getRoleName();
        if (!TextUtils.isEmpty(roleName) && roleName.length() > 4) {
            roleName = roleName.substring(0, 4) + "...";
        }
        viewHolder.tv_position.setText(roleName);
        viewHolder.tv_detail.setText(item.getDepartName());
        viewHolder.tv_amount.setText(item.getAmount());
        // The listener is replaced on every bind, so the captured item is always the row now shown
        // and not the row this view held before recycling.
        viewHolder.content.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(mContext, PersonalAchActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("id", item.getUserId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views; iv_change and tv_change are looked up but never set here.
     */
    class ViewHolder {
        View content;
        ImageView iv_num_rank;
        TextView tv_num_rank;
        ImageView iv_change;
        TextView tv_change;
        TextView tv_name;
        TextView tv_position;
        TextView tv_detail;
        TextView tv_amount;
        View line;
        View line_all;
    }
}
