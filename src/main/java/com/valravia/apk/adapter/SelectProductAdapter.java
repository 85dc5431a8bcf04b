/*
 * Shows a single-choice list of products, each row with a name and a selected or unselected icon.
 * Tapping a row clears the selected flag on every item and sets it on the tapped one. It then
 * refreshes the list, returns the item's id to the hosting screen and closes it. The Context
 * passed in must be an Activity, because the tap handler casts it.
 */
package com.valravia.apk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.SelectProductActivity;
import com.valravia.apk.http.entity.ProductInfo;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class SelectProductAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductInfo.ListBean> mList;
    private LayoutInflater inflater;

    public SelectProductAdapter(Context context, List<ProductInfo.ListBean> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it to the parent.
            convertView = inflater.inflate(R.layout.item_product_select_lv, parent, false);
            holder.content = convertView.findViewById(R.id.content);
            holder.line = convertView.findViewById(R.id.line);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_isSelected = (ImageView) convertView.findViewById(R.id.iv_isSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the divider line. Recycled rows are set back to GONE.
        holder.line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // item is final, so the click handler returns the id of the row bound here.
        final ProductInfo.ListBean item = mList.get(position);
        holder.tv_name.setText(item.getName());
        // The icon follows each item's selected flag, so it updates after notifyDataSetChanged.
        holder.iv_isSelected.setImageResource(item.isSelected() ? R.drawable.icon_product_true : R.drawable.icon_product_false);
        holder.content.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing every flag first leaves exactly one item selected after a tap. Example:
                // with item 1 selected, tapping row 3 sets item 1 to false and item 3 to true.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelected(false);
                }
                mList.get(position).setSelected(true);
                notifyDataSetChanged();

                // mContext must be an Activity. SelectProductActivity.CODE_TOORDERDETAIL carries the
                // chosen id under "id", then the screen closes.
                Intent intent = new Intent();
                intent.putExtra("id", item.getId());
                ((Activity) mContext).setResult(SelectProductActivity.CODE_TOORDERDETAIL, intent);
                ((Activity) mContext).finish();
            }
        });

        return convertView;
    }

    class ViewHolder {
        View content, line;
        TextView tv_name;
        ImageView iv_isSelected;
    }

}
