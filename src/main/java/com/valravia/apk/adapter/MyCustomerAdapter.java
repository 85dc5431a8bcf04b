/*
 * Fills a list of lender customer rows from a list of LendListEntity, reusing each inflated row
 * through a ViewHolder stored in the view's tag. getView binds each item through initializeViews,
 * which sets a VIP badge, a status label whose color follows the status text, an overdue marker,
 * and the name and phone split around the current search text. notifyData stores that search text
 * in the shared input field and redraws the rows, so highlighting changes only after that call.
 * Row taps go to the listener set through setOnAdapterClickListener, with the position and the
 * lender id.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.LendListEntity;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.List;

public class MyCustomerAdapter extends BaseAdapter {
    /**
     * Backing list held by reference, not copied; changes to it show only after
     * notifyDataSetChanged or notifyData.
     */
    private List<LendListEntity> mCustormerInfo;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAdapterClickListener onAdapterClickListener;
    /**
     * Current search text, read by initializeViews for every row; an empty string means no
     * highlighting.
     */
    private String input = "";

    /**
     * May be set at any time; taps made before it is set are dropped by the null check in the
     * click handler.
     */
    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }

    public MyCustomerAdapter(List<LendListEntity> mCustormerInfo, Context context) {
        this.mCustormerInfo = mCustormerInfo;
        this.context=context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCustormerInfo.size();
    }

    @Override
    public LendListEntity getItem(int position) {
        return mCustormerInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is offered; the ViewHolder is built once per inflated
        // row and kept in its tag, so later binds skip the view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.customer_info_lsiterm, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Every reused row is rebound in full, so each branch below sets visibility and text in
        // both cases; otherwise values from the row's previous item would remain.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(),position);
        // The divider is hidden only under the last item. It must be set back to visible in the
        // other case, because a recycled last row can be reused higher up the list.
        if (position==mCustormerInfo.size()-1){
            ((ViewHolder) convertView.getTag()).mListLine.setVisibility(View.INVISIBLE);
        }else {
            ((ViewHolder) convertView.getTag()).mListLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private void initializeViews(final LendListEntity mCus, final ViewHolder holder,final int pos) {

        // The badge shows only when the level equals "重要客户"; a null level or any other value hides
        // it.
        if (mCus.getLenderLevel() != null) {
            if (mCus.getLenderLevel().equals("重要客户")) {
                holder.mVipImg.setVisibility(View.VISIBLE);
            } else {
                holder.mVipImg.setVisibility(View.GONE);
            }
        } else {
            holder.mVipImg.setVisibility(View.GONE);
        }

        // The label's background drawable is tinted in place by the color filters below; SRC_ATOP
        // keeps the shape's alpha but takes the status color.
        Drawable drawable = holder.mStateImgv.getBackground();

        // The status text picks one color for both the label text and its background. "待分配" and
        // "已分配" share color_faaf32, while "作废中", "已作废" and any unmatched status all fall to
        // color_a0a0a0.
        holder.mStateImgv.setText(mCus.getStatusDesc());
        //进度 步骤
        if (mCus.getStatusDesc().equals("跟进中")) {//蓝
            //跟进中
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_49A2FF));
            drawable.setColorFilter(context.getResources().getColor(R.color.color_49A2FF), PorterDuff.Mode.SRC_ATOP);

        } else if (mCus.getStatusDesc().equals("待成交")) {//橙
            //待成交
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_fbaf33));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_fbaf33), PorterDuff.Mode.SRC_ATOP);

        } else if (mCus.getStatusDesc().equals("未处理")) {//红色
            //未处理
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_ff607f));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_ff607f), PorterDuff.Mode.SRC_ATOP);

        } else if (mCus.getStatusDesc().equals("历史客户")) {//紫色
            //历史客户
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_878dd1));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_878dd1), PorterDuff.Mode.SRC_ATOP);

        } else if (mCus.getStatusDesc().equals("作废中")) {//深灰
            //作废中
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_a0a0a0));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_a0a0a0), PorterDuff.Mode.SRC_ATOP);
        } else if (mCus.getStatusDesc().equals("待分配")) {//橙
            //待分配
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_faaf32));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);

        } else if (mCus.getStatusDesc().equals("已分配")) {//橙
            //已分配
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_faaf32));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);

        } else if (mCus.getStatusDesc().equals("已作废")) {//深灰
            //已作废
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_a0a0a0));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_a0a0a0), PorterDuff.Mode.SRC_ATOP);
        }else {
            holder.mStateImgv.setTextColor(context.getResources().getColor(R.color.color_a0a0a0));

            drawable.setColorFilter(context.getResources().getColor(R.color.color_a0a0a0), PorterDuff.Mode.SRC_ATOP);
        }

        // The overdue icon shows only when the filter text equals "超时".
        if (mCus.getFilterDesc().equals("超时")){
            holder.mOverTimeState.setVisibility(View.VISIBLE);
        }else {
            holder.mOverTimeState.setVisibility(View.GONE);
        }

        String lenderName = mCus.getLenderName();
        String lenderPhone = mCus.getLenderPhone();

        // Name and phone are each split over three TextViews: text before the match, the match
        // itself, and text after it, so the match sits in its own view.
        if (TextUtils.isEmpty(input)){
            holder.mNameTv.setText(lenderName);
            holder.mNameTv1.setText("");
            holder.mNameTv2.setText("");

            holder.mPhoneNumTv.setText(lenderPhone);
            holder.mPhoneNumTv1.setText("");
            holder.mPhoneNumTv2.setText("");
        }else {
            // indexOf finds only the first match. For name "abcde" and input "bc", mark_ln is 1,
            // which gives "a", "bc" and substring(3) = "de".
            int mark_ln = lenderName.indexOf(input);
            if (mark_ln!=-1){
                holder.mNameTv.setText(lenderName.substring(0,mark_ln));
                holder.mNameTv1.setText(input);
                // The tail starts at the match index plus the input length, so an input at the
                // very end leaves an empty tail.
                holder.mNameTv2.setText(lenderName.substring(input.length()+mark_ln));

            }else {
                // With no match, the whole name goes in the first view and the other two are
                // cleared, so text from a recycled row does not linger.
                holder.mNameTv.setText(lenderName);
                holder.mNameTv1.setText("");
                holder.mNameTv2.setText("");

            }
            // The phone gets the same three-part split on its own, so the input may match the
            // name, the phone, both or neither.
            int mark_lp = lenderPhone.indexOf(input);
            if (mark_lp!=-1)
            {
                holder.mPhoneNumTv.setText(lenderPhone.substring(0, mark_lp));
                holder.mPhoneNumTv1.setText(input);
                holder.mPhoneNumTv2.setText(lenderPhone.substring(input.length()+ mark_lp));
            }else {
                holder.mPhoneNumTv.setText(lenderPhone);
                holder.mPhoneNumTv1.setText("");
                holder.mPhoneNumTv2.setText("");
            }
        }

        holder.mAdressInfo.setText(mCus.getAddress());

        // A fresh listener is set on each bind so that it captures this row's position and entity;
        // a reused row drops the listener from its previous item.
        holder.mItem.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (onAdapterClickListener!=null){
                    onAdapterClickListener.onAdapterClickListener(pos,mCus.getLenderId());
                }
            }
        });
    }

    /**
     * Sets the search text and redraws; passing an empty string turns highlighting off.
     */
    public void notifyData(String input) {
        this.input=input;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's child views, found once in the constructor.
     */
    protected class ViewHolder {
        private TextView mNameTv;
        private TextView mNameTv1;
        private TextView mNameTv2;
        private ImageView mVipImg;
        private TextView mPhoneNumTv;
        private TextView mPhoneNumTv1;
        private TextView mPhoneNumTv2;
        private TextView mStateImgv;
        private TextView mAdressInfo;
        private View mListLine;
        private RelativeLayout mItem;
        private ImageView mOverTimeState;

        public ViewHolder(View view) {

            mNameTv = (TextView) view.findViewById(R.id.name_tv);
            mVipImg = (ImageView) view.findViewById(R.id.vip_img);
            mPhoneNumTv = (TextView) view.findViewById(R.id.phone_num_tv);
            mStateImgv = (TextView) view.findViewById(R.id.state_imgv);
            mAdressInfo = (TextView) view.findViewById(R.id.adress_info);
            mListLine = view.findViewById(R.id.list_line);
            mItem = (RelativeLayout) view.findViewById(R.id.item);
            mOverTimeState = (ImageView) view.findViewById(R.id.over_time_state);
            mNameTv1 = (TextView) view.findViewById(R.id.name_tv1);
            mNameTv2 = (TextView) view.findViewById(R.id.name_tv2);
            mPhoneNumTv1 = (TextView) view.findViewById(R.id.phone_num_tv1);
            mPhoneNumTv2 = (TextView) view.findViewById(R.id.phone_num_tv2);
        }
    }

    /**
     * Receives the tapped row's position and its lender id.
     */
    public interface OnAdapterClickListener {
        public void onAdapterClickListener(int pos,String id);
    }
}
