/*
 * Shows a list of orders as rows with a circular progress figure, stage text, rate and amount, in
 * one of two layouts picked by the type passed in. getView reuses rows through a ViewHolder kept
 * as the view tag, and initializeViews fills each row from its DtoListBean. In the type 1 layout
 * the lender and product names are each split across three text views, so the search text set
 * through notifyData can be shown apart from the text around it. Row taps go to the OrderInfoClick
 * listener, which must be set with setmOrderInfoClick before any row is tapped.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.DtoListBean;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.view.CircleProgress;

import java.util.List;

public class OrdersInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, held by reference as passed to the constructor; every count and item lookup
     * reads it directly.
     */
    private List<DtoListBean> mOrdes;
    private LayoutInflater layoutInflater;
    private int type; //订单类型  0：订单管理   1：我的订单
    /**
     * Scratch values for the row being bound: the progress fraction and the same value as a whole
     * percent, overwritten on every bind.
     */
    private float cha;
    private int ratio;

    public OrdersInfoAdapter(List<DtoListBean> mOrdes, Context context, int type) {
        this.mOrdes = mOrdes;
        this.context = context;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mOrdes.size();
    }

    @Override
    public DtoListBean getItem(int position) {
        return mOrdes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; the layout depends on type, and
        // the holder is stored as the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            if (type == 1) {
                convertView = layoutInflater.inflate(R.layout.myorders_list_iterm, null);
            } else if (type == 0) {
                convertView = layoutInflater.inflate(R.layout.order_manager_list, null);
            }
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(final DtoListBean ord, final ViewHolder holder, final int position) {
        // Both flow numbers arrive as strings; Integer.parseInt throws NumberFormatException if
        // either is not a whole number.
        int nowState = Integer.parseInt(ord.getCurrentFlowNo());
        int totalState = Integer.parseInt(ord.getTotalFlowNo());

        // When the last step is reached but the description is not "已完成", progress is counted one
        // step short so the circle is not full: 5 of 5 gives (5 - 1) / 5 = 0.8 and ratio 80, while
        // 3 of 5 takes the else branch, giving 0.6 and ratio 60.
        if (nowState == totalState && !ord.getDesc().equals("已完成")) {
            cha = (float) ((nowState * 1.0 - 1) / totalState);
            // The int cast drops the fraction, so a progress of 2 of 3 (0.666…) becomes 66.
            ratio = (int) (cha * 100);
        } else {
            cha = (float) (nowState * 1.0 / totalState);
            ratio = (int) (cha * 100);
        }
        // A ratio of zero or below is passed as 0, so the progress view is never given a negative
        // value.
        if (ratio > 0) {
            holder.mRateImgv.setmSubCurProgress(ratio);
        } else {
            holder.mRateImgv.setmSubCurProgress(0);
        }
        holder.mWhichStageTv.setTextColor(Color.parseColor("#FFBD30"));
        holder.mWhichStageTv.setText(ord.getDesc());
        holder.mMonthlyTv.setText(ord.getMonthRate());
        if (type == 0) {
            holder.mCustomerNameTv.setText(ord.getLenderName());
            holder.mPriceTv.setText(ord.getMoneyAndPeriod());
            holder.mProductNameTv.setText(ord.getProductName());
        } else if (type == 1) {
            holder.mPriceTv.setText(ord.getMoneyAndPeriod());
            String lenderName = ord.getLenderName();
            String productName = ord.getProductName();
            // Empty or null search text puts each full name in its first view and clears the other
            // two; the clearing matters because a recycled row may still hold an earlier split.
            if (TextUtils.isEmpty(input)) {
                holder.mCustomerNameTv.setText(lenderName);
                holder.mCustomerNameTv1.setText("");
                holder.mCustomerNameTv2.setText("");
                holder.mProductNameTv.setText(productName);
                holder.mProductNameTv1.setText("");
                holder.mProductNameTv2.setText("");
            } else {

                // Only the first match is split out: for "abcde" with input "cd", indexOf gives 2,
                // so the three views show "ab", "cd" and "e".
                int mark_ln = lenderName.indexOf(input);
                if (mark_ln != -1) {
                    holder.mCustomerNameTv.setText(lenderName.substring(0, mark_ln));
                    holder.mCustomerNameTv1.setText(input);
                    holder.mCustomerNameTv2.setText(lenderName.substring(mark_ln + input.length()));

                } else {
                    holder.mCustomerNameTv.setText(lenderName);
                    holder.mCustomerNameTv1.setText("");
                    holder.mCustomerNameTv2.setText("");
                }

                // The product name is split on its own, so either name can match without the
                // other.
                int mark_pro = productName.indexOf(input);
                if (mark_pro != -1) {
                    holder.mProductNameTv.setText(productName.substring(0, mark_pro));
                    holder.mProductNameTv1.setText(input);
                    holder.mProductNameTv2.setText(productName.substring(mark_pro + input.length()));
                } else {
                    holder.mProductNameTv.setText(productName);
                    holder.mProductNameTv1.setText("");
                    holder.mProductNameTv2.setText("");
                }
            }

        }
        // A new listener is set on each bind, capturing this row's position and order id, so a
        // recycled row never reports the item it showed before.
        holder.item.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mOrderInfoClick.orderInfoClick(position,ord.getOrderId());
            }
        });

    }

    /**
     * Current search text; it starts empty, so rows show plain names until notifyData is called.
     */
    private String input = "";

    /**
     * Stores the search text and redraws the visible rows, so the split in initializeViews uses
     * the new text.
     */
    public void notifyData(String input) {
        this.input = input;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views once per inflated row, so rebinding a recycled row needs no
     * lookups.
     */
    protected class ViewHolder {
        private TextView mProductNameTv;
        private RelativeLayout mOrderListLine;
        private CircleProgress mRateImgv;
        private TextView mCustomerNameTv;
        private TextView mPriceTv;
        private TextView mWhichStageTv;
        private TextView mMonthlyTv;
        private RelativeLayout item;
        private TextView mProductNameTv1;
        private TextView mProductNameTv2;
        private TextView mCustomerNameTv1;
        private TextView mCustomerNameTv2;

        public ViewHolder(View view) {
            mProductNameTv = (TextView) view.findViewById(R.id.product_name_tv);
            mOrderListLine = (RelativeLayout) view.findViewById(R.id.order_list_line);
            mRateImgv = (CircleProgress) view.findViewById(R.id.rate_imgv);
            mCustomerNameTv = (TextView) view.findViewById(R.id.customer_name_tv);
            mPriceTv = (TextView) view.findViewById(R.id.price_tv);
            mWhichStageTv = (TextView) view.findViewById(R.id.which_stage_tv);
            mMonthlyTv = (TextView) view.findViewById(R.id.monthly_tv);
            item = (RelativeLayout) view.findViewById(R.id.item);
            mProductNameTv1 = (TextView) view.findViewById(R.id.product_name_tv1);
            mProductNameTv2 = (TextView) view.findViewById(R.id.product_name_tv2);
            mCustomerNameTv1 = (TextView) view.findViewById(R.id.customer_name_tv1);
            mCustomerNameTv2 = (TextView) view.findViewById(R.id.customer_name_tv2);
        }
    }

    private OrderInfoClick mOrderInfoClick;

    /**
     * Called when a row is tapped, with the list position and that row's order id.
     */
    public interface OrderInfoClick {
        void orderInfoClick(int position,String orderId);
    }

    public void setmOrderInfoClick(OrderInfoClick mOrderInfoClick) {
        this.mOrderInfoClick = mOrderInfoClick;
    }
}
