/*
 * Fills the text views of an order's detail page from a DetailBean and hides two rows when their
 * values are empty. onAttach keeps the context, and onCreateView inflates the layout and binds
 * every view. setData then writes each field and toggles the two rows, so it must be called after
 * the view exists. A null detail is ignored, and the views keep whatever they showed before.
 */
package com.valravia.apk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.OrderDetailData;

public class OrderDetailInfoFragment extends Fragment {
    private View mContentView;
    private TextView mOrderNumTv;//单号
    private TextView mLendingProcess;
    private TextView mProductApTvTwo;
    private TextView mProductMonrefTv;
    private TextView mProductRepaymentMethod;
    private TextView mAdvanceDepositTv;
    private TextView mReqSpecTv;//详情说明
    private TextView mTvFuzheren;
    private TextView mTvSuozai;
    private TextView mTvLasttime;
    private TextView mLendingProcessTwo;
    private TextView mProductMonrefTvTwo;
    private TextView mProductRepaymentMethodTwo;
    private TextView mBaseApplyProductTv;
    private TextView mBaseApTv;
    private Context mContext;
    /**
     * This row is shown only when the remark text is non-empty.
     */
    private RelativeLayout mXqsmRl;
    /**
     * This row is shown only when getYongjinAmount() is non-empty.
     */
    private RelativeLayout mYfyjRl;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        mContentView = inflater.inflate(R.layout.fragment_order_detail_info, container, false);
        initView();
        return mContentView;
    }

    private void initView() {
        mOrderNumTv = (TextView) mContentView.findViewById(R.id.order_num_tv);
        mLendingProcess = (TextView) mContentView.findViewById(R.id.lending_process);
        mProductApTvTwo = (TextView) mContentView.findViewById(R.id.product_ap_tv_two);
        mProductMonrefTv = (TextView) mContentView.findViewById(R.id.product_monref_tv);
        mProductRepaymentMethod = (TextView) mContentView.findViewById(R.id.product_repayment_method);
        mAdvanceDepositTv = (TextView) mContentView.findViewById(R.id.advance_deposit_tv);
        mReqSpecTv = (TextView) mContentView.findViewById(R.id.req_spec_tv);
        mTvFuzheren = (TextView) mContentView.findViewById(R.id.tv_fuzheren);
        mTvSuozai = (TextView) mContentView.findViewById(R.id.tv_suozai);
        mTvLasttime = (TextView) mContentView.findViewById(R.id.tv_lasttime);
        mLendingProcessTwo = (TextView) mContentView.findViewById(R.id.lending_process_two);
        mProductMonrefTvTwo = (TextView) mContentView.findViewById(R.id.product_monref_tv_two);
        mProductRepaymentMethodTwo = (TextView) mContentView.findViewById(R.id.product_repayment_method_two);
        mBaseApplyProductTv = (TextView) mContentView.findViewById(R.id.base_apply_product_tv);
        mBaseApTv = (TextView) mContentView.findViewById(R.id.base_ap_tv);

        mYfyjRl = (RelativeLayout) mContentView.findViewById(R.id.yfyj_rl);
        mXqsmRl = (RelativeLayout) mContentView.findViewById(R.id.xqsm_rl);

    }


    /**
     * This relies on initView having run, because every view field used here is assigned there.
     */
    public void setData(OrderDetailData.DetailBean data) {
        if (data != null) {
            mOrderNumTv.setText(data.getSerialId());
            // The product name is written here and again into mBaseApplyProductTv, so both places
            // show the same value.
            mLendingProcess.setText(data.getProductName());
            mLendingProcessTwo.setText(data.getProductTypeDesc());
            mProductApTvTwo.setText(data.getProductMoneyAndPeriod());
            mProductMonrefTv.setText(data.getMonthRate());
            mProductMonrefTvTwo.setText(data.getProductMonthRate());
            mProductRepaymentMethod.setText(data.getReturnType());
            mProductRepaymentMethodTwo.setText(data.getReturnMode());
            mAdvanceDepositTv.setText(data.getYongjinAmount());
            mBaseApplyProductTv.setText(data.getProductName());
            mReqSpecTv.setText(data.getRemark());
            mTvFuzheren.setText(data.getOwnerName());
            mTvSuozai.setText(data.getDepartName());
            mTvLasttime.setText(data.getUpdateTime());
            mBaseApTv.setText(data.getMoneyAndPeriod());

            // TextUtils.isEmpty is true for both null and "", so the row is hidden in either case.
            // For example, an amount of "500" keeps it visible.
            if (TextUtils.isEmpty(data.getYongjinAmount())) {
                mYfyjRl.setVisibility(View.GONE);
            } else {
                mYfyjRl.setVisibility(View.VISIBLE);
            }

            //详情说明
            if (TextUtils.isEmpty(data.getRemark())) {
                mXqsmRl.setVisibility(View.GONE);
            } else {
                mXqsmRl.setVisibility(View.VISIBLE);
            }
        }
    }
}
