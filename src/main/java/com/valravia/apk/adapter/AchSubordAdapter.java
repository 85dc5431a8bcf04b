/*
 * Lists team achievement rows that stand either for departments or for people, chosen by the type
 * given at construction. With type 0, getView titles a row with its department name, and a tap
 * opens PersonalAchActivity with type 1 and the department id. With any other type, it uses the
 * nickname, and a tap opens that activity with type 0 and the user id. The completed and planned
 * amounts and the submit and loan counts are written straight from the row's getters.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.PersonalAchActivity;
import com.valravia.apk.http.entity.TeamAchievementData;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class AchSubordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<TeamAchievementData.ListBean> mList;
    /**
     * Fixed for the adapter's lifetime and read both when binding and when a row is tapped, so the
     * title and the tap target always match.
     */
    private int type;

    public AchSubordAdapter(Context mContext, List<TeamAchievementData.ListBean> mList, int type) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
        this.type = type;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_lv_achsubord, viewGroup, false);
            viewHolder.content = view.findViewById(R.id.content);
            viewHolder.tv_title = view.findViewById(R.id.tv_title);
            viewHolder.tv_amount_finish = view.findViewById(R.id.tv_amount_finish);
            viewHolder.tv_amount_target = view.findViewById(R.id.tv_amount_target);
            viewHolder.tv_jian_tidan = view.findViewById(R.id.tv_jian_tidan);
            viewHolder.tv_jian_fangkuan = view.findViewById(R.id.tv_jian_fangkuan);
            viewHolder.line = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Hides the divider only on the last row; with 3 rows, position 2 has none.
        viewHolder.line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        final TeamAchievementData.ListBean item = mList.get(position);
        // Type 0 labels rows by department and any other value labels them by person, matching the
        // id sent on tap.
        if (type == 0) {
            viewHolder.tv_title.setText(item.getDepartName());
        } else {
            viewHolder.tv_title.setText(item.getNickname());
        }
        viewHolder.tv_amount_finish.setText(item.getCompleteAmount());
        viewHolder.tv_amount_target.setText(item.getPlanAmount());
        viewHolder.tv_jian_tidan.setText(item.getSubmitCount());
        viewHolder.tv_jian_fangkuan.setText(item.getLoanCount());
        // The extra "type" is the reverse of this adapter's type: adapter type 0 (departments)
        // sends 1 with the department id, and other values send 0 with the user id.
        viewHolder.content.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(mContext, PersonalAchActivity.class);
                if (type == 0) {
                    intent.putExtra("type", 1);
                    intent.putExtra("id", item.getDepartId());
                } else {
                    intent.putExtra("type", 0);
                    intent.putExtra("id", item.getUserId());
                }
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        View content;
        TextView tv_title;
        TextView tv_amount_target;
        TextView tv_amount_finish;
        TextView tv_jian_tidan;
        TextView tv_jian_fangkuan;
        View line;
    }
}
