/*
 * Shows a customer's related data: up to two addresses, two loan orders and two sales records,
 * each with a total count, plus buttons that add items or open full lists. onAttach stores the
 * context, and onCreateView inflates the layout, looks up the views and registers this fragment as
 * the click listener. setData then fills the views from the given lists. setData also stores the
 * lists and ids that onClick reads, so it must be called after onCreateView; clicks before it see
 * null lists and a null lender id.
 */
package com.valravia.apk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.activity.AddSaleRecordActivity;
import com.valravia.apk.activity.AddressManagerActivity;
import com.valravia.apk.activity.EditAddressActivity;
import com.valravia.apk.activity.NewAddOrderActivity;
import com.valravia.apk.activity.OrderManageActivity;
import com.valravia.apk.activity.SalesRecordActivity;
import com.valravia.apk.http.entity.AddressListBean;
import com.valravia.apk.http.entity.OrderArrayInfo;
import com.valravia.apk.http.entity.SalesRecord;
import com.valravia.apk.utils.AppUtil;

import java.util.List;

public class CustomerDetailAboutFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView finds every child view through it, so this field must
     * be set before initView runs.
     */
    private View mContentView;
    private ImageView mAddAddressBt;
    private TextView mCustomerNameOne;
    private TextView mVisitDateOne;
    private TextView mCompanyAddress;
    private TextView mHouseAddress;
    private TextView mCustomerNameTwo;
    private TextView mVisitDateTwo;
    private TextView mAddressCount;
    private ImageView mAddLoanOrder;
    private TextView mLoanOrderName;
    private TextView mLoanOrderState;
    private TextView mLoanOrderNameTwo;
    private TextView mLoanOrderStateTwo;
    private ImageView mAddSaleRecordBt;
    private TextView mDepartName;
    private TextView mTime;
    private TextView mContentOne;
    private TextView mNameTwo;
    private TextView mTimeTwo;
    private TextView mContentTwo;
    /**
     * Set in onAttach and used for intents, resource colors and toasts; it stays null until the
     * fragment is attached.
     */
    private Context mContext;
    /**
     * These lists are set only by setData; the view-all clicks read their sizes and treat a list
     * not yet set as empty.
     */
    List<AddressListBean> addresses;
    List<OrderArrayInfo> orders;
    List<SalesRecord.MemosBean> memos;
    private TextView mCompanyAddressTwo;
    private RelativeLayout mCompanyAddressTwoLl;
    private TextView mHouseAddressTwo;
    private RelativeLayout mHouseAddressLl;
    private LinearLayout mVisitInfoOne;
    private LinearLayout mVisitInfoTwo;
    private LinearLayout mAllSaleRecordLl;
    private LinearLayout mAskAllLl;
    private LinearLayout mLoanOrderOne;
    private LinearLayout mLoanOrderTwo;
    private LinearLayout mAskAllLoanOrder;
    private LinearLayout mSaleRecordOne;
    private LinearLayout mSaleRecordTwo;
    private TextView mVisitCount;
    private TextView mOrderCount;
    private TextView mPersonLiableOne;
    private TextView mPersonLiableTwo;
    private TextView mSaleRecordCount;
    private LinearLayout mAllVisitLl;
    private TextView mLoanOrderProfit;
    private TextView mLoanOrderProfitTwo;
    /**
     * Set only by setData and sent as intent extras; clicks made before setData runs send null
     * values.
     */
    private String mLenderId;
    private String mLoanerName;
    /**
     * Passed only to the new order screen, as the ownerId and ownerName extras.
     */
    private String ownerIds;
    private String ownerNames;
    private LinearLayout mCampanyAddressOneLl;
    private TextView mCompanyInfoAddress;
    private RelativeLayout mCampanyAddressOneHouse;
    private TextView mCompanyInfoAddressTwo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onClick, setData and showToast all need a context, and they run only after
        // the fragment is attached.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_customer_detail_about, container, false);
        // initView must run before setListener, which calls methods on the views initView assigns;
        // the reverse order throws a NullPointerException.
        initView();
        setListener();
        // The returned view becomes the fragment's view, and setData can safely touch the views
        // only after this point.
        return mContentView;
    }

    /**
     * 给控件添加点击事件
     */
    private void setListener() {
        // Seven views send their clicks to onClick, which tells them apart by id.
        mAddAddressBt.setOnClickListener(this);
        mAskAllLl.setOnClickListener(this);
        mAddLoanOrder.setOnClickListener(this);
        mAskAllLoanOrder.setOnClickListener(this);
        mAddSaleRecordBt.setOnClickListener(this);
        mAllSaleRecordLl.setOnClickListener(this);
        mAllVisitLl.setOnClickListener(this);
    }

    /**
     * 初始化布局文件中的控件
     */
    private void initView() {
        // Each cast must match the view type declared in the layout; a different type throws
        // ClassCastException when this line runs.
        mAddAddressBt = (ImageView) mContentView.findViewById(R.id.add_address_bt);
        mCompanyAddress = (TextView) mContentView.findViewById(R.id.company_address);
        mHouseAddress = (TextView) mContentView.findViewById(R.id.house_address);
        mCompanyAddressTwoLl = (RelativeLayout) mContentView.findViewById(R.id.company_address_two_ll);
        mCompanyAddressTwo = (TextView) mContentView.findViewById(R.id.company_address_two);
        mCompanyInfoAddressTwo = (TextView) mContentView.findViewById(R.id.company_info_address_two);
        mHouseAddressLl = (RelativeLayout) mContentView.findViewById(R.id.house_address_ll);
        mHouseAddressTwo = (TextView) mContentView.findViewById(R.id.house_address_two);
        mAskAllLl = (LinearLayout) mContentView.findViewById(R.id.ask_all_ll);
        mAddressCount = (TextView) mContentView.findViewById(R.id.address_count);
        mAddLoanOrder = (ImageView) mContentView.findViewById(R.id.add_loan_order);
        mLoanOrderOne = (LinearLayout) mContentView.findViewById(R.id.loan_order_one);
        mLoanOrderName = (TextView) mContentView.findViewById(R.id.loan_order_name);
        mLoanOrderState = (TextView) mContentView.findViewById(R.id.loan_order_state);
        mLoanOrderProfit = (TextView) mContentView.findViewById(R.id.loan_order_profit);
        mLoanOrderTwo = (LinearLayout) mContentView.findViewById(R.id.loan_order_two);
        mLoanOrderNameTwo = (TextView) mContentView.findViewById(R.id.loan_order_name_two);
        mLoanOrderStateTwo = (TextView) mContentView.findViewById(R.id.loan_order_state_two);
        mLoanOrderProfitTwo = (TextView) mContentView.findViewById(R.id.loan_order_profit_two);
        mAskAllLoanOrder = (LinearLayout) mContentView.findViewById(R.id.ask_all_loan_order);
        mOrderCount = (TextView) mContentView.findViewById(R.id.order_count);
        mAddSaleRecordBt = (ImageView) mContentView.findViewById(R.id.add_sale_record_bt);
        mSaleRecordOne = (LinearLayout) mContentView.findViewById(R.id.sale_record_one);
        mDepartName = (TextView) mContentView.findViewById(R.id.departName);
        mTime = (TextView) mContentView.findViewById(R.id.time);
        mContentOne = (TextView) mContentView.findViewById(R.id.content_one);
        mSaleRecordTwo = (LinearLayout) mContentView.findViewById(R.id.sale_record_two);
        mNameTwo = (TextView) mContentView.findViewById(R.id.name_two);
        mTimeTwo = (TextView) mContentView.findViewById(R.id.time_two);
        mContentTwo = (TextView) mContentView.findViewById(R.id.content_two);
        mAllSaleRecordLl = (LinearLayout) mContentView.findViewById(R.id.all_sale_record_ll);
        mVisitInfoOne = (LinearLayout) mContentView.findViewById(R.id.visit_info_one);
        mCustomerNameOne = (TextView) mContentView.findViewById(R.id.customer_name_one);
        mVisitDateOne = (TextView) mContentView.findViewById(R.id.visit_date_one);
        mPersonLiableOne = (TextView) mContentView.findViewById(R.id.person_liable_one);
        mVisitInfoTwo = (LinearLayout) mContentView.findViewById(R.id.visit_info_two);
        mCustomerNameTwo = (TextView) mContentView.findViewById(R.id.customer_name_two);
        mVisitDateTwo = (TextView) mContentView.findViewById(R.id.visit_date_two);
        mPersonLiableTwo = (TextView) mContentView.findViewById(R.id.person_liable_two);
        mAllVisitLl = (LinearLayout) mContentView.findViewById(R.id.all_visit_ll);
        mVisitCount = (TextView) mContentView.findViewById(R.id.visit_count);
        mCampanyAddressOneLl = (LinearLayout) mContentView.findViewById(R.id.campany_address_one_ll);
        mCompanyInfoAddress = (TextView) mContentView.findViewById(R.id.company_info_address);
        mCampanyAddressOneHouse = (RelativeLayout) mContentView.findViewById(R.id.campany_address_one_house);
        mSaleRecordCount = (TextView) mContentView.findViewById(R.id.sale_record_count);
    }

    /**
     *  点击事件
     */
    @Override
    public void onClick(View v) {
        // The add cases open their screens at once, while the view-all cases first check the
        // matching list.
        switch (v.getId()) {
            //新增地址
            case R.id.add_address_bt:
                Intent intent = new Intent(mContext, EditAddressActivity.class);
                intent.putExtra("titleName", "新增地址");
                intent.putExtra("lenderId", mLenderId);
                startActivity(intent);
                break;
            // 查看全部地址
            case R.id.ask_all_ll:
                // A null list, as before setData runs, and an empty list both show the toast
                // instead of opening the address list.
                if (addresses != null && addresses.size() > 0) {
                    Intent inTent = new Intent(mContext, AddressManagerActivity.class);
                    inTent.putExtra("lenderId", mLenderId);
                    startActivity(inTent);
                } else {
                    showToast("暂无数据");
                }
                break;
            //新增贷款订单
            case R.id.add_loan_order:
                // Unlike the view-all cases, no data check is made; the "kh" extra with its fixed
                // text goes along with the customer's lender id, name and owner values.
                Intent adIntent = new Intent(mContext, NewAddOrderActivity.class);
                adIntent.putExtra("kh", "客户详情");
                adIntent.putExtra("lenderId", mLenderId);
                adIntent.putExtra("loanerName", mLoanerName);
                adIntent.putExtra("ownerId", ownerIds);
                adIntent.putExtra("ownerName", ownerNames);
                startActivity(adIntent);
                break;
            // 查看全部贷款订单
            case R.id.ask_all_loan_order:
                // Same rule as for addresses: the order list opens only when setData supplied at
                // least one order.
                if (orders != null && orders.size() > 0) {
                    Intent lookList = new Intent(mContext, OrderManageActivity.class);
                    lookList.putExtra("lenderId", mLenderId);
                    startActivity(lookList);
                } else {
                    showToast("暂无数据");
                }
                break;
            //新增销售记录
            case R.id.add_sale_record_bt:
                Intent memoIntent = new Intent(mContext, AddSaleRecordActivity.class);
                memoIntent.putExtra("lenderId", mLenderId);
                startActivity(memoIntent);
                break;
            // 查看全部销售记录
            case R.id.all_sale_record_ll:
                // The sales record list opens only when setData supplied at least one memo;
                // otherwise the same toast shows.
                if (memos != null && memos.size() > 0) {
                    Intent memoList = new Intent(mContext, SalesRecordActivity.class);
                    memoList.putExtra("lenderId", mLenderId);
                    startActivity(memoList);
                } else {
                    showToast("暂无数据");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 给展示 地址、贷款、销售记录赋值
     */
    public void setData(List<AddressListBean> addresses, List<OrderArrayInfo> orders, List<SalesRecord.MemosBean> memos, String lenderIds, String loanerName, String ownerId, String ownerName) {
        // The lists are kept by reference, so later changes the caller makes to them show up in
        // the size checks in onClick. All three lists must be non-null because their sizes are
        // read below, and onCreateView must already have run because the views are used.
        this.addresses = addresses;
        this.orders = orders;
        this.memos = memos;
        mLenderId = lenderIds;
        mLoanerName = loanerName;
        this.ownerIds = ownerId;
        this.ownerNames = ownerName;

        //地址赋值
        if (addresses.size() == 0) {
            // The views mCampanyAddressOneLl, mCompanyInfoAddress, mCompanyAddressTwoLl and
            // mCompanyInfoAddressTwo are hidden in every branch, so addresses appear only in the
            // mCampanyAddressOneHouse and mHouseAddressLl rows.
            mCampanyAddressOneLl.setVisibility(View.GONE);
            mCompanyInfoAddress.setVisibility(View.GONE);
            mCampanyAddressOneHouse.setVisibility(View.GONE);
            mCompanyAddressTwoLl.setVisibility(View.GONE);
            mCompanyInfoAddressTwo.setVisibility(View.GONE);
            mHouseAddressLl.setVisibility(View.GONE);
            // Counts are passed as strings, because setText with a bare int is read as a string
            // resource id.
            mAddressCount.setText("0");
        } else if (addresses.size() == 1) {
            mCampanyAddressOneLl.setVisibility(View.GONE);
            mCompanyInfoAddress.setVisibility(View.GONE);
            // With one address, only the first row shows, holding that address's getEntireAddress
            // text.
            mCampanyAddressOneHouse.setVisibility(View.VISIBLE);
            mCompanyAddressTwoLl.setVisibility(View.GONE);
            mCompanyInfoAddressTwo.setVisibility(View.GONE);
            mHouseAddressLl.setVisibility(View.GONE);
            mHouseAddress.setText(addresses.get(0).getEntireAddress());
            mAddressCount.setText("1");
        } else if (addresses.size() >= 2) {
            mCampanyAddressOneLl.setVisibility(View.GONE);
            mCompanyInfoAddress.setVisibility(View.GONE);
            mCampanyAddressOneHouse.setVisibility(View.VISIBLE);
            mCompanyAddressTwoLl.setVisibility(View.GONE);
            mCompanyInfoAddressTwo.setVisibility(View.GONE);
            mHouseAddressLl.setVisibility(View.VISIBLE);
            mHouseAddress.setText(addresses.get(0).getEntireAddress());
            mHouseAddressTwo.setText(addresses.get(1).getEntireAddress());
            mAddressCount.setText(addresses.size() + "");
        }

        //贷款订单赋值
        if (orders.size() == 0) {
            // The profit views are shown and hidden together with their order rows in every
            // branch.
            mLoanOrderOne.setVisibility(View.GONE);
            mLoanOrderProfit.setVisibility(View.GONE);
            mLoanOrderTwo.setVisibility(View.GONE);
            mLoanOrderProfitTwo.setVisibility(View.GONE);
            mOrderCount.setText("0");
        } else if (orders.size() == 1) {
            mLoanOrderOne.setVisibility(View.VISIBLE);
            mLoanOrderProfit.setVisibility(View.VISIBLE);
            mLoanOrderTwo.setVisibility(View.GONE);
            mLoanOrderProfitTwo.setVisibility(View.GONE);
            // With one order, the first row shows its product name, status text and
            // money-and-period text, and the second row stays hidden.
            mLoanOrderName.setText(orders.get(0).getProductName());
            mLoanOrderState.setText(orders.get(0).getDesc());
            // Tints the status label's background drawable with color_faaf32 using SRC_ATOP, which
            // keeps the drawable's shape and replaces its color; every order gets this same color
            // whatever its status.
            mLoanOrderState.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);
            mLoanOrderProfit.setText(orders.get(0).getMoneyAndPeriod());
            mOrderCount.setText("1");
        } else if (orders.size() >= 2) {
            mLoanOrderOne.setVisibility(View.VISIBLE);
            mLoanOrderProfit.setVisibility(View.VISIBLE);
            mLoanOrderTwo.setVisibility(View.VISIBLE);
            mLoanOrderProfitTwo.setVisibility(View.VISIBLE);
            mLoanOrderName.setText(orders.get(0).getProductName());
            mLoanOrderState.setText(orders.get(0).getDesc());
            mLoanOrderState.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);
            mLoanOrderProfit.setText(orders.get(0).getMoneyAndPeriod());
            mLoanOrderNameTwo.setText(orders.get(1).getProductName());
            mLoanOrderStateTwo.setText(orders.get(1).getDesc());
            mLoanOrderStateTwo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);
            mLoanOrderProfitTwo.setText(orders.get(1).getMoneyAndPeriod());
            // The count shows the full size, for example "3" for three orders, even though only
            // two rows are filled.
            mOrderCount.setText(orders.size() + "");
        }

        // 销售记录赋值
        if (memos.size() == 0) {
            // The memo text views are hidden and shown together with their record rows.
            mSaleRecordOne.setVisibility(View.GONE);
            mContentOne.setVisibility(View.GONE);
            mSaleRecordTwo.setVisibility(View.GONE);
            mContentTwo.setVisibility(View.GONE);
            mSaleRecordCount.setText("0");
        } else if (memos.size() == 1) {
            mSaleRecordOne.setVisibility(View.VISIBLE);
            mContentOne.setVisibility(View.VISIBLE);
            mSaleRecordTwo.setVisibility(View.GONE);
            mContentTwo.setVisibility(View.GONE);
            // Each record row shows the memo's owner name, time text and remark; only memos 0 and
            // 1 are read.
            mDepartName.setText(memos.get(0).getOwnerName());
            mTime.setText(memos.get(0).getTimeDesc());
            mContentOne.setText(memos.get(0).getRemark());
            mSaleRecordCount.setText("1");
        } else if (memos.size() >= 2) {
            mSaleRecordOne.setVisibility(View.VISIBLE);
            mContentOne.setVisibility(View.VISIBLE);
            mSaleRecordTwo.setVisibility(View.VISIBLE);
            mContentTwo.setVisibility(View.VISIBLE);
            mDepartName.setText(memos.get(0).getOwnerName());
            mTime.setText(memos.get(0).getTimeDesc());
            mContentOne.setText(memos.get(0).getRemark());
            mNameTwo.setText(memos.get(1).getOwnerName());
            mTimeTwo.setText(memos.get(1).getTimeDesc());
            mContentTwo.setText(memos.get(1).getRemark());
            // As in the other sections, the count is the full list size, so ten memos show two
            // rows and "10".
            mSaleRecordCount.setText(memos.size() + "");
        }

    }

    /**
     * 弹出 提示消息
     */
    public void showToast(String message) {
        // Delegates to AppUtil.makeToastForCustomer with the stored context; onClick uses it for
        // the no-data message.
        AppUtil.makeToastForCustomer(mContext, message);
    }

}
