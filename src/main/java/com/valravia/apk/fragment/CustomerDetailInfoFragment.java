/*
 * Shows one lender's profile as a read-only panel of labelled rows. onCreateView inflates the
 * layout, and initView looks up every view once right after. So setData, the public entry point,
 * can fill the screen only after the view exists. setData copies each field of the given lender
 * record into its TextView. It then hides the optional rows (ID number, company, company address,
 * department, mail, company website, company phone) whose value is empty, so the panel shrinks to
 * what the record holds.
 */
package com.valravia.apk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.http.entity.CustomerInfo;

/**
 * 客户详细信息
 */

public class CustomerDetailInfoFragment extends Fragment {

    private Context mContext;

    /**
     * Root of the inflated layout. Every lookup in initView goes through it, so it must be set
     * before initView runs.
     */
    private View mContentView;


    /**
     * Value fields, one per record attribute. They stay null until initView binds them and are
     * written only by setData.
     */
    private TextView mLoanerId;
    private TextView mLoanerName;
    private TextView mIdCard;
    private TextView mPhoneNum;
    private TextView mLoanerType;
    private TextView mLoanerRank;
    private TextView mSourceTv;
    private TextView mCompanyTv;
    private TextView mCompanyAddressTv;
    private TextView mDepartmentTv;
    private TextView mMailTv;
    private TextView mCompanyNetTv;
    private TextView mCompanyPhoneTv;

    private TextView mOrdersPoolBelong;
    private TextView mLeaderName;
    private TextView mDepartmentWhere;

    /**
     * Row containers for the optional attributes. Hiding the container rather than its TextView
     * removes everything the layout places in that row.
     */
    private RelativeLayout mIdCardRl;
    private RelativeLayout mCompanyRl;
    private RelativeLayout mCompanyAddressRl;
    private RelativeLayout mDepartmentRl;
    private RelativeLayout mMailRl;
    private RelativeLayout mCompanyNetRl;
    private RelativeLayout mCompanyPhoneRl;
    private TextView mLfuTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would attach it twice.
        mContentView = inflater.inflate(R.layout.fragment_customer_detail_info, container, false);
        // Views are bound before onCreateView returns, so the fields are ready as soon as the
        // fragment has a view.
        initView();
        return mContentView;
    }


    /**
     * Looks up every view field by id in the inflated layout. The casts assume the layout's view
     * types match; a mismatch fails here with a ClassCastException rather than later in setData.
     */
    private void initView() {
        mLoanerId = (TextView) mContentView.findViewById(R.id.loaner_id);
        mLoanerName = (TextView) mContentView.findViewById(R.id.loaner_name);
        mIdCard = (TextView) mContentView.findViewById(R.id.id_card);
        mPhoneNum = (TextView) mContentView.findViewById(R.id.phone_num);
        mLoanerType = (TextView) mContentView.findViewById(R.id.loaner_type);
        mLoanerRank = (TextView) mContentView.findViewById(R.id.loaner_rank);
        mSourceTv = (TextView) mContentView.findViewById(R.id.source_tv);
        mCompanyTv = (TextView) mContentView.findViewById(R.id.company_tv);
        mCompanyAddressTv = (TextView) mContentView.findViewById(R.id.company_address_tv);
        mDepartmentTv = (TextView) mContentView.findViewById(R.id.department_tv);
        mMailTv = (TextView) mContentView.findViewById(R.id.mail_tv);
        mCompanyNetTv = (TextView) mContentView.findViewById(R.id.company_net_tv);
        mCompanyPhoneTv = (TextView) mContentView.findViewById(R.id.company_phone_tv);
        mOrdersPoolBelong = (TextView) mContentView.findViewById(R.id.orders_pool_belong);
        mLeaderName = (TextView) mContentView.findViewById(R.id.leader_name);
        mDepartmentWhere = (TextView) mContentView.findViewById(R.id.department_where);
        mIdCardRl = (RelativeLayout) mContentView.findViewById(R.id.id_card_rl);
        mCompanyRl = (RelativeLayout) mContentView.findViewById(R.id.company_rl);
        mCompanyAddressRl = (RelativeLayout) mContentView.findViewById(R.id.company_address_rl);
        mDepartmentRl = (RelativeLayout) mContentView.findViewById(R.id.department_rl);
        mMailRl = (RelativeLayout) mContentView.findViewById(R.id.mail_rl);
        mCompanyNetRl = (RelativeLayout) mContentView.findViewById(R.id.company_net_rl);
        mCompanyPhoneRl = (RelativeLayout) mContentView.findViewById(R.id.company_phone_rl);
        mLfuTime = (TextView) mContentView.findViewById(R.id.lfu_time);
    }

    /**
     * Fills the panel from one non-null lender record, and onCreateView must already have run,
     * since the view fields are null before that. Text is set even on rows that are then hidden,
     * so a later call with a value makes the row reappear showing current text.
     */
    public void setData(CustomerInfo.LenderBean lenderData) {
        mLoanerId.setText(lenderData.getLendeId());
        mLoanerName.setText(lenderData.getLenderName());
        mIdCard.setText(lenderData.getIdno());
        mPhoneNum.setText(lenderData.getLenderPhone());
        mLoanerType.setText(lenderData.getTypeDesc());
        mLoanerRank.setText(lenderData.getLevel());
        mSourceTv.setText(lenderData.getSource());
        mCompanyTv.setText(lenderData.getCompany());
        mCompanyAddressTv.setText(lenderData.getCompanyAddress());
        mDepartmentTv.setText(lenderData.getDepartment());
        mMailTv.setText(lenderData.getEmail());
        mCompanyNetTv.setText(lenderData.getCompanyWeb());
        mCompanyPhoneTv.setText(lenderData.getCompanyPhone());
        mOrdersPoolBelong.setText(lenderData.getPoolName());
        mLeaderName.setText(lenderData.getOwnerName());
        mLfuTime.setText(lenderData.getUpdateTime());
        // TextUtils.isEmpty counts both null and "" as empty. Each optional row is shown only
        // while it holds a value.
        mIdCardRl.setVisibility(TextUtils.isEmpty(lenderData.getIdno()) ? View.GONE : View.VISIBLE);
        mCompanyRl.setVisibility(TextUtils.isEmpty(lenderData.getCompany()) ? View.GONE : View.VISIBLE);
        mCompanyAddressRl.setVisibility(TextUtils.isEmpty(lenderData.getCompanyAddress()) ? View.GONE : View.VISIBLE);
        mDepartmentRl.setVisibility(TextUtils.isEmpty(lenderData.getDepartment()) ? View.GONE : View.VISIBLE);
        mMailRl.setVisibility(TextUtils.isEmpty(lenderData.getEmail()) ? View.GONE : View.VISIBLE);
        mCompanyNetRl.setVisibility(TextUtils.isEmpty(lenderData.getCompanyWeb()) ? View.GONE : View.VISIBLE);
        mCompanyPhoneRl.setVisibility(TextUtils.isEmpty(lenderData.getCompanyPhone()) ? View.GONE : View.VISIBLE);
        // Department name is the one field given an explicit null check. Null becomes an empty
        // string so the view clears text from an earlier call, and this row is never hidden.
        if(lenderData.getDepartName() == null){
            mDepartmentWhere.setText("");
        }else{
            mDepartmentWhere.setText(lenderData.getDepartName());
        }
    }
}
