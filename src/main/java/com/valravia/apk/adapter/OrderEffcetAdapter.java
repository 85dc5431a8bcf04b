/*
 * Lists effective orders from EffectOrderData.DtoListBean items and highlights the search text in
 * the owner and product names. getView inflates or reuses a row, shows the top block only on the
 * first row and a top line on all others, and fills in the order number, amount, date and the two
 * names. notifyData stores the search text in the input field and redraws. A tap on a row opens
 * OrderEffectDetailActivity for a result, passing the order id.
 */
package com.valravia.apk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.OrderEffectActivity;
import com.valravia.apk.activity.OrderEffectDetailActivity;
import com.valravia.apk.http.entity.EffectOrderData;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class OrderEffcetAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context mContext;
    private List<EffectOrderData.DtoListBean> mList;

    /**
     * Search text; when it is empty, the names are shown plain.
     */
    private String input = "";
    /**
     * One span object, created once with color #428FEA, marks every match in this adapter.
     */
    private ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#428FEA"));

    public OrderEffcetAdapter(Context mContext, List<EffectOrderData.DtoListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_effect, parent, false);

            holder.content = convertView.findViewById(R.id.content);
            holder.top = convertView.findViewById(R.id.top);
            holder.line_top = convertView.findViewById(R.id.line_top);

            holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
            holder.tv_orderTichen = (TextView) convertView.findViewById(R.id.tv_orderTichen);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The first row shows the top block and hides the line, and all other rows do the reverse.
        // Both views are set every time so that recycled rows come out right.
        if (position==0){
            holder.top.setVisibility(View.VISIBLE);
            holder.line_top.setVisibility(View.GONE);
        }else {
            holder.top.setVisibility(View.GONE);
            holder.line_top.setVisibility(View.VISIBLE);
        }

        final  EffectOrderData.DtoListBean item = mList.get(position);

        holder.tv_orderNum.setText(item.getSerialId());
        holder.tv_orderTichen.setText(item.getYongjinAmount());

        holder.tv_date.setText(item.getValidTime());

        String name = item.getOwnerName();
        String productName = item.getProductName();

        // With no input, both names are set as plain strings, which also drops any spans left by a
        // recycled row.
        if (TextUtils.isEmpty(input))
        {
            holder.tv_name.setText(name);
            holder.tv_product.setText(productName);
        } else {
            // indexOf gives only the first match. For name "abcd" and input "bc", red_name is 1
            // and the span covers 1 to 3, coloring "bc".
            int red_name = name.indexOf(input);
            if (red_name != -1) {
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(span, red_name, red_name + input.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_name.setText(spannableString);
            } else {
                holder.tv_name.setText(name);
            }

            // The product name is checked on its own, so either name, both or neither may be
            // colored.
            int red_productName = productName.indexOf(input);
            if (red_productName != -1)
            {
                SpannableString spannableString = new SpannableString(productName);
                spannableString.setSpan(span, red_productName, red_productName + input.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_product.setText(spannableString);
            }
            else
            {
                holder.tv_product.setText(productName);
            }
        }

        // mContext must be an Activity for this cast. OrderEffectActivity.REQUEST lets that activity's
        // onActivityResult recognise the return from the detail screen.
        holder.content.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The order id travels as the "orderId" extra.
                Intent intent = new Intent(mContext, OrderEffectDetailActivity.class);
                intent.putExtra("orderId",item.getOrderId());
                ((Activity)mContext).startActivityForResult(intent,OrderEffectActivity.REQUEST);
            }
        });


        return convertView;
    }

    /**
     * Sets the search text and redraws the visible rows.
     */
    public void notifyData(String input){
        this.input=input;
        notifyDataSetChanged();

    }
    /**
     * Caches the row's views; content, top and line_top are plain Views, since only clicks and
     * visibility are used on them.
     */
    class ViewHolder{
        View content;
        View top;
        View line_top;
        TextView tv_orderNum;
        TextView tv_orderTichen;
        TextView tv_name;
        TextView tv_product;
        TextView tv_date;
    }
}
