/*
 * Shows a list of field records, one row per FieldRecodEntity, with the nickname, role, department
 * and two counts. getView inflates other_field_item only when no row can be recycled, keeps the
 * child views in a ViewHolder stored as the tag, and tendview fills them from the list item at
 * that position.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.FieldRecodEntity;

import java.util.List;

/**
 * 其他记录的adapter
 */

public class OtherRecodeAdapter extends BaseAdapter {
    private List<FieldRecodEntity> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public OtherRecodeAdapter(Context context, List<FieldRecodEntity> list) {
        mContext = context;
        mList = list;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent; the list adds the returned row
            // itself.
            view = inflater.inflate(R.layout.other_field_item, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.level = (TextView) view.findViewById(R.id.level);
            holder.recode = (TextView) view.findViewById(R.id.recode);
            holder.visit_count = (TextView) view.findViewById(R.id.visit_count);
            holder.sign_count_tv = (TextView) view.findViewById(R.id.sign_count_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        tendview(holder, position);

        return view;
    }

    private void tendview(ViewHolder holder, int position) {
        holder.name.setText(mList.get(position).getNickname());
        // A role that is empty, null or the literal text "null" shows nothing, so no stray
        // separator appears; any other role is shown after a bar, as "|  " followed by the role.
        if (TextUtils.isEmpty(mList.get(position).getRoleName()) || mList.get(position).getRoleName().equals("null")) {
            holder.level.setText("");
        } else {
            holder.level.setText("|  " + mList.get(position).getRoleName());
        }

        holder.recode.setText(mList.get(position).getDepartName());
        holder.visit_count.setText(String.valueOf(mList.get(position).getwSigninCount()));
        // A count of zero is drawn in black and any other count in the highlight colour, so rows
        // with activity stand out; the sign-in count below follows the same rule.
        holder.visit_count.setTextColor(mList.get(position).getwSigninCount() == 0 ? Color.BLACK : 0xfffaae32); // 0xfffaae32:255 250 174 50
        holder.sign_count_tv.setText(String.valueOf(mList.get(position).getSigninCount()));
        holder.sign_count_tv.setTextColor(mList.get(position).getSigninCount() == 0 ? Color.BLACK : 0xfffaae32); // 0xfffaae32:255 250 174 50
    }


    /**
     * Holds the five text views of one row, so recycled rows are filled without new lookups.
     */
    class ViewHolder {
        public TextView name;
        public TextView level;
        public TextView recode;
        public TextView visit_count;
        public TextView sign_count_tv;

    }

}
