/*
 * Fills the legend rows of a customer pie chart. Each row shows a slice's colour, key, value in 人
 * and its share of all slices. getView recomputes the sum over the whole list for every row and
 * hands it, with the row's data, to bindRow. SummaryDataAdapter uses bindRow too, to fill the same
 * item_stat_data layout.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.CustomerDataEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The figures of the customer pie chart, one row a slice: its colour, key, headcount and share.
 */
public class CustomerStatDataAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CustomerDataEntity.ListBean> list;

    public CustomerStatDataAdapter(Context context, List<CustomerDataEntity.ListBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_stat_data, parent, false);
        }
        // The sum is taken over the full list, not the visible rows, so shares add up to about
        // 100%. It costs one pass of the list per row bound.
        float sum = 0;
        for (CustomerDataEntity.ListBean b : list) {
            sum += b.getValue();
        }
        CustomerDataEntity.ListBean item = list.get(position);
        bindRow(convertView, item.getColor(), item.getKey(), item.getValue(), "人", sum);
        return convertView;
    }

    /** Fills a row of item_stat_data: the slice's colour, name, value with its unit, and its share of the sum. */
    static void bindRow(View row, String color, String name, float value, String unit, float sum) {
        // The colour must parse with Color.parseColor, or it throws. Below, the value is printed
        // with up to two decimals (12.50 gives 12.5人). The share is value*100/sum with one
        // decimal: 3 of 8 gives 37.5%. A zero sum gives 0.0% instead of dividing by zero.
        row.findViewById(R.id.stat_color).setBackgroundColor(Color.parseColor(color));
        ((TextView) row.findViewById(R.id.stat_name)).setText(name);
        ((TextView) row.findViewById(R.id.stat_value)).setText(new DecimalFormat("0.##").format(value) + unit);
        ((TextView) row.findViewById(R.id.stat_percent)).setText(new DecimalFormat("0.0").format(sum == 0 ? 0 : value * 100 / sum) + "%");
    }
}
