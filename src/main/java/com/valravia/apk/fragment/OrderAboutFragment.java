/*
 * Shows up to two addresses and two sales memos of an order, with their full counts, and opens
 * screens that list or add addresses and memos. onAttach keeps the context, and onCreateView
 * inflates the layout, binds the views, then routes four clickable views to onClick. setData fills
 * the views from a DetailBean and stores the address list, memo list and lenderId that onClick
 * reads later. So setData must run after onCreateView, because it writes to the views bound there.
 * The two list-opening clicks also depend on setData having run, since they read the stored lists.
 */
package com.valravia.apk.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.valravia.apk.activity.SalesRecordActivity;
import com.valravia.apk.http.entity.OrderDetailData;
import com.valravia.apk.utils.AppUtil;

import java.util.List;

public class OrderAboutFragment extends Fragment implements View.OnClickListener {
    private View mContentView;
    private LinearLayout mSaleRecordLlOne;
    private TextView mContent;
    private TextView mTimeTwo;
    private TextView mContentTwo;
    private RelativeLayout mHouseAddressLl;

    private TextView mDepartName;
    private TextView mTime;
    private TextView mNameTwo;
    private TextView mHouseAddress;
    private TextView mHouseAddressTwo;
    private TextView mSaleRecordCount;
    private TextView mAddressCount;
    private RelativeLayout mHouseAddressLlTwo;
    private LinearLayout mAllSaleRecordLl;
    private TextView mCompanyAddress;
    private TextView mCompanyInfoAddress;
    private Context mContext;
    private ImageView mAddAddressBt;
    private ImageView mAddSaleRecordBt;
    private LinearLayout mSaleRecordLlTwo;
    private LinearLayout mAskAllLl;
    /**
     * Filled by setData; onClick checks its size to choose between opening the address list and
     * showing a toast.
     */
    private List<OrderDetailData.DetailBean.AddressesBean> addresses;
    /**
     * Filled by setData; onClick checks its size to choose between opening the memo list and
     * showing a toast.
     */
    private List<OrderDetailData.DetailBean.MemosBean> memos;
    /**
     * Sent as the "lenderId" extra to every activity this fragment starts.
     */
    private String lenderId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building intents and showing toasts, since both need a Context after
        // attachment.
        this.mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_order_about, container, false);
        // initView must come before setListener, because setListener uses the views that initView
        // looks up.
        initView();
        setListener();
        return mContentView;
    }

    /**
     * All four views share this fragment as their listener, and onClick tells them apart by view
     * id.
     */
    private void setListener() {
        mAddAddressBt.setOnClickListener(this);
        mAskAllLl.setOnClickListener(this);
        mAddSaleRecordBt.setOnClickListener(this);
        mAllSaleRecordLl.setOnClickListener(this);
    }

    private void initView() {
        mAddAddressBt = (ImageView) mContentView.findViewById(R.id.add_address_bt);
        mCompanyAddress = (TextView) mContentView.findViewById(R.id.company_address);
        mCompanyInfoAddress = (TextView) mContentView.findViewById(R.id.company_info_address);
        mHouseAddress = (TextView) mContentView.findViewById(R.id.house_address);
        mAskAllLl = (LinearLayout) mContentView.findViewById(R.id.ask_all_ll);
        mAddressCount = (TextView) mContentView.findViewById(R.id.address_count);
        mAddSaleRecordBt = (ImageView) mContentView.findViewById(R.id.add_sale_record_bt);
        mDepartName = (TextView) mContentView.findViewById(R.id.departName);
        mTime = (TextView) mContentView.findViewById(R.id.time);
        mContent = (TextView) mContentView.findViewById(R.id.content);
        mNameTwo = (TextView) mContentView.findViewById(R.id.name_two);
        mTimeTwo = (TextView) mContentView.findViewById(R.id.time_two);
        mContentTwo = (TextView) mContentView.findViewById(R.id.content_two);
        mAllSaleRecordLl = (LinearLayout) mContentView.findViewById(R.id.all_sale_record_ll);
        mSaleRecordCount = (TextView) mContentView.findViewById(R.id.sale_record_count);

        mHouseAddressLl = (RelativeLayout) mContentView.findViewById(R.id.house_address_ll);
        mHouseAddressLlTwo = (RelativeLayout) mContentView.findViewById(R.id.house_address_ll_two);
        mHouseAddressTwo = (TextView) mContentView.findViewById(R.id.house_address_two);

        mSaleRecordLlOne = (LinearLayout) mContentView.findViewById(R.id.sale_record_ll_one);
        mSaleRecordLlTwo = (LinearLayout) mContentView.findViewById(R.id.sale_record_ll_two);

    }

    /**
     * Only two display slots exist per section, so only entries 0 and 1 are shown while the count
     * shows the full size. For example, three addresses make both address rows visible with
     * entries 0 and 1, and the count reads "3".
     */
    public void setData(OrderDetailData.DetailBean detail) {
        addresses = detail.getAddresses();//地址
        memos = detail.getMemos();//备注
        lenderId = detail.getLenderId();

        //地址
        if (addresses.size() == 0) {
            mHouseAddressLl.setVisibility(View.GONE);
            mHouseAddressLlTwo.setVisibility(View.GONE);
            mAddressCount.setText("0");
        } else if (addresses.size() == 1) {
            mHouseAddressLl.setVisibility(View.VISIBLE);
            mHouseAddressLlTwo.setVisibility(View.GONE);
            mHouseAddress.setText(addresses.get(0).getEntireAddress());
            mAddressCount.setText("1");
        } else if (addresses.size() >= 2) {
            mHouseAddressLl.setVisibility(View.VISIBLE);
            mHouseAddressLlTwo.setVisibility(View.VISIBLE);
            mHouseAddress.setText(addresses.get(0).getEntireAddress());
            mHouseAddressTwo.setText(addresses.get(1).getEntireAddress());
            // The size is joined to "" to make a String, because TextView.setText(int) would treat
            // the number as a string resource id.
            mAddressCount.setText("" + addresses.size());
        }


        //销售记录
        if (memos.size() == 0) {

            // Each memo's content text view sits apart from its header row, so it gets its own
            // visibility setting here and in the other branches.
            mSaleRecordLlOne.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            mSaleRecordLlTwo.setVisibility(View.GONE);
            mContentTwo.setVisibility(View.GONE);
            mSaleRecordCount.setText("0");
        } else if (memos.size() == 1) {
            mSaleRecordLlOne.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            mSaleRecordLlTwo.setVisibility(View.GONE);
            mContentTwo.setVisibility(View.GONE);
            mDepartName.setText(memos.get(0).getOwnerName());
            mTime.setText(memos.get(0).getTimeDesc());
            mContent.setText(memos.get(0).getRemark());
            mSaleRecordCount.setText("1");
        } else if (memos.size() >= 2) {
            mSaleRecordLlOne.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            mSaleRecordLlTwo.setVisibility(View.VISIBLE);
            mContentTwo.setVisibility(View.VISIBLE);
            mDepartName.setText(memos.get(0).getOwnerName());
            mTime.setText(memos.get(0).getTimeDesc());
            mContent.setText(memos.get(0).getRemark());
            mNameTwo.setText(memos.get(1).getOwnerName());
            mTimeTwo.setText(memos.get(1).getTimeDesc());
            mContentTwo.setText(memos.get(1).getRemark());
            mSaleRecordCount.setText("" + memos.size());
        }
    }



    @Override
    public void onClick(View view) {
        // The ids match the four views registered in setListener.
        switch (view.getId()){
            case R.id.ask_all_ll:
                // The address list opens only when setData found at least one address; otherwise
                // the user gets a toast.
                if (addresses.size() > 0) {
                    Intent inTent = new Intent(mContext, AddressManagerActivity.class);
                    inTent.putExtra("lenderId", lenderId);
                    startActivity(inTent);
                } else {
                    showToast("暂无数据");
                }
                break;

            // Adding an address works whatever the list size, and the screen title is passed in
            // the "titleName" extra.
            case R.id.add_address_bt:
                Intent intent = new Intent(mContext, EditAddressActivity.class);
                intent.putExtra("titleName", "新增地址");
                intent.putExtra("lenderId", lenderId);
                startActivity(intent);
                break;
            case R.id.add_sale_record_bt:
                Intent memoIntent = new Intent(mContext, AddSaleRecordActivity.class);
                memoIntent.putExtra("lenderId",lenderId);
                startActivity(memoIntent);
                break;
            case R.id.all_sale_record_ll:
                // This mirrors the address case: the memo list opens only when at least one memo
                // exists.
                if (memos.size() > 0) {
                    Intent memoList = new Intent(mContext, SalesRecordActivity.class);
                    memoList.putExtra("lenderId", lenderId);
                    startActivity(memoList);
                } else {
                    showToast("暂无数据");
                }
                break;
        }
    }

    /**
     * All user messages here go through the app's shared toast helper with the attached context.
     */
    private void showToast(String str) {
        AppUtil.makeToastForCustomer(mContext, str);
    }
}
