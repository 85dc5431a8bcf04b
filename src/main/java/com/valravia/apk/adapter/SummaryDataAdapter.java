/*
 * Fills the legend rows of a product pie chart. Each row shows a product's colour, name, order
 * amount with a unit, and its share of all amounts. The rows are filled by
 * CustomerStatDataAdapter.bindRow in the shared item_stat_data layout. The type fixed at
 * construction only picks the unit text.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.ProductDataItem;

import java.util.List;

/**
 * The figures of a product pie chart, one row a product: its colour, name, amount and share.
 * type 0 is the loan-amount distribution (万元), 1 the order-count distribution (单).
 */
public class SummaryDataAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ProductDataItem> list;
    /**
     * 0 gives 万元. Any other value gives 单.
     */
    private int type;

    public SummaryDataAdapter(Context context, List<ProductDataItem> list, int type) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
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
        // The share always divides by the sum of orderAmount, whatever the type: with amounts 2
        // and 6, the first row shows 25.0%.
        float sum = 0;
        for (ProductDataItem p : list) {
            sum += p.getOrderAmount();
        }
        ProductDataItem item = list.get(position);
        CustomerStatDataAdapter.bindRow(convertView, item.getProductColor(), item.getProductName(), item.getOrderAmount(),
                type == 0 ? "万元" : "单", sum);
        return convertView;
    }
}
