/*
 * Lists lend-pool entries with name, phone, overdue tag and assignment status, highlights the
 * current search text, and opens ListPoolDetailActivity for a tapped entry. The caller keeps the
 * list; notifyData stores a new search string and redraws, and getView reads that string on every
 * bind to decide which text to color. The last row swaps its line divider for line_all.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.ListPoolDetailActivity;
import com.valravia.apk.http.entity.ListPoolData;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class ListPoolAdapter extends BaseAdapter {
    private Context mContext;
    private List<ListPoolData.LendListBean> mList;
    private LayoutInflater inflater;
    /**
     * Empty means no search, and getView then sets plain text.
     */
    private String input = "";
    /**
     * One span instance shared by every highlighted name and phone.
     */
    private ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#428FEA"));

    public ListPoolAdapter(Context context, List<ListPoolData.LendListBean> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against parent with attachToRoot false, so the row gets the parent's layout
            // params while ListView stays the one that adds it.
            convertView = inflater.inflate(R.layout.item_pool_list_lv, parent, false);
            holder.content = convertView.findViewById(R.id.content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_outtime = (TextView) convertView.findViewById(R.id.tv_outtime);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.line = convertView.findViewById(R.id.line);
            holder.line_all = convertView.findViewById(R.id.line_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last row hides line and shows line_all; with 5 entries, position 4 gets
        // line_all and positions 0 to 3 get line.
        holder.line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        holder.line_all.setVisibility(position == mList.size() - 1 ? View.VISIBLE : View.GONE);
        final ListPoolData.LendListBean item = mList.get(position);
        String name = item.getName();
        // The label prefix is part of the searched text, so the input can also match inside 电话.
        String phone = "电话 " + item.getPhone();
        // Highlight the search input inside name and phone
        if (TextUtils.isEmpty(input)) {
            holder.tv_name.setText(name);
            holder.tv_phone.setText(phone);
        } else {
            // Only the first match is colored: name abcb with input b gives index 1, so the span
            // covers 1 to 2 and the later b stays plain.
            int red_name = name.indexOf(input);
            if (red_name != -1) {
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(span, red_name, red_name + input.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_name.setText(spannableString);
            } else {
                holder.tv_name.setText(name);
            }
            int red_phone = phone.indexOf(input);
            if (red_phone != -1) {
                SpannableString spannableString = new SpannableString(phone);
                spannableString.setSpan(span, red_phone, red_phone + input.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_phone.setText(spannableString);
            } else {
                holder.tv_phone.setText(phone);
            }
        }
        // The overdue label shows only when exceed is exactly 1.
        if (item.getExceed() == 1) {
            holder.tv_outtime.setVisibility(View.VISIBLE);
        } else {
            holder.tv_outtime.setVisibility(View.GONE);
        }
        // Any nonzero status counts as assigned; only 0 shows the unassigned text and icon.
        if (item.getStatus() != 0) {
            holder.tv_status.setText("已分配");
            holder.tv_status.setTextColor(0xff4a4a4a);
            holder.iv_status.setImageResource(R.drawable.icon_yifenpei);
        } else {
            holder.tv_status.setText("未分配");
            holder.tv_status.setTextColor(0xff9b9b9b);
            holder.iv_status.setImageResource(R.drawable.icon_weifenpei);
        }

        // The listener captures this row's item and is replaced on every bind, so a recycled row
        // opens the entry it shows; the detail screen gets it as the id extra.
        holder.content.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(mContext, ListPoolDetailActivity.class);
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Call after the search text changes; the list is not filtered, only the highlighted text
     * changes.
     */
    public void notifyData(String input) {
        this.input = input;
        notifyDataSetChanged();
    }

    class ViewHolder {
        View content;
        TextView tv_name, tv_outtime, tv_phone, tv_status;
        ImageView iv_status;
        View line, line_all;
    }
}
