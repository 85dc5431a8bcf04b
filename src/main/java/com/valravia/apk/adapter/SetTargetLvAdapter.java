/*
 * Lists team members, each with an editable numeric goal, and sends every edit to
 * TeamTargetActivity.updateList with the row position, the adapter's type and the new text. Rows
 * start read-only because isLast begins true. noti turns editing on or off for all rows and
 * rebinds them. A single leading zero is stripped from each edit first, which rewrites the field
 * and feeds the cleaned text back through the same watcher.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.TeamTargetActivity;
import com.valravia.apk.http.entity.GetTeamTargetEntity;

import java.util.List;

public class SetTargetLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetTeamTargetEntity.ListBean> mList;
    private LayoutInflater inflater;
    /**
     * While true, every goal field is disabled. Only noti changes it.
     */
    private boolean isLast = true;
    /**
     * Passed unchanged to updateList, so the activity can tell which list an edit belongs to.
     */
    private int type;

    public SetTargetLvAdapter(Context context, List<GetTeamTargetEntity.ListBean> list, int type) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each EditText gets
        // exactly one TextWatcher.
        final ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_settarget_lv, parent, false);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.et_num = (EditText) view.findViewById(R.id.et_num);
        view.setTag(holder);

        GetTeamTargetEntity.ListBean item = mList.get(position);
        holder.tv_name.setText(item.getName());
        final String goal = String.valueOf(item.getGoal());
        holder.et_num.setEnabled(!isLast);
        // Text and cursor are set before the watcher is attached, so loading the initial goal does
        // not call updateList.
        holder.et_num.setText(goal);
        holder.et_num.setSelection(goal.length());

        holder.et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString().trim();
                boolean isReset = false;
                // Example: an edit that leaves "05" strips to "5", and setText runs this method
                // again with "5", which reaches updateList. "007" takes two passes. A lone "0" and
                // an empty field go to updateList unchanged.
                if (!TextUtils.isEmpty(result) && result.startsWith("0") && result.length() > 1) {
                    result = result.substring(1);
                    isReset = true;
                }
                if (isReset) {
                    holder.et_num.setText(result);
                    holder.et_num.setSelection(holder.et_num.getText().toString().length());
                } else {
                    ((TeamTargetActivity) mContext).updateList(position, type, result);
                }
            }
        });
        return view;
    }

    /**
     * Rebinding the rows applies the new enabled state and reloads each goal from the list.
     */
    public void noti(boolean isLast) {
        this.isLast = isLast;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_name;
        EditText et_num;
    }
}
