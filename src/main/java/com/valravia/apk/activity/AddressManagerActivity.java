/*
 * Shows a lender's address list, lets the user delete entries through swipe-revealed delete
 * controls, and opens EditAddressActivity to add or edit an address. requestData loads the list,
 * and mHandler refills mData and refreshes the adapter on the main thread; a successful delete
 * reloads the list the same way. The adapter shares mData and slideDeleteArrayList with this
 * activity, so the scroll listener can close open swipe items through that list. requestData also
 * sets user, which deleteAddress relies on, and it runs again on every onResume.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valravia.apk.R;
import com.valravia.apk.adapter.AddressItemAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.AddressList;
import com.valravia.apk.http.entity.AddressListBean;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.view.SlideDelete;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackTitleRl;
    private RelativeLayout mAddRl;
    private ListView mLv;
    private Context mContext;
    private Dialog mDelDialog;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private List<AddressListBean> mData = new ArrayList<>();
    /**
     * Shared with the adapter; closeOtherItem closes every entry in it and then empties it.
     */
    private List<SlideDelete> slideDeleteArrayList = new ArrayList<>();
    private AddressItemAdapter mAIAdapter;
    private String lenderId;
    private User user;
    public static final int ADD_ADDRESS = 10010;
    public static final int EDIT_ADDRESS = 10086;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int DELETE_SUCCESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        mContext = this;
        initView();
        setListener();
        requestData();
    }

    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mAddRl.setOnClickListener(this);
    }

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mAddRl = (RelativeLayout) findViewById(R.id.add_rl);
        mLv = (ListView) findViewById(R.id.mLv);
        // The edit listener passes the tapped row's fields as extras. "ssq" is the province, city
        // and district joined without separators.
        mAIAdapter = new AddressItemAdapter(this, mData, slideDeleteArrayList);
        mAIAdapter.setOnEditClickListener(new AddressItemAdapter.OnEditClickListener() {
            @Override
            public void onEditClickListener(int position, String itemId, AddressListBean alb) {
                    Intent intent = new Intent(AddressManagerActivity.this, EditAddressActivity.class);
                    intent.putExtra("titleName", "编辑地址");
                    intent.putExtra("lenderId", lenderId);
                    intent.putExtra("itemId", itemId);
                    intent.putExtra("ssq", alb.getProvince()+alb.getCity()+alb.getDistrict());
                    intent.putExtra("province", alb.getProvince());
                    intent.putExtra("city", alb.getCity());
                    intent.putExtra("district", alb.getDistrict());
                    intent.putExtra("location", alb.getLocation());
                    intent.putExtra("addInfo", alb.getAddr());
                    intent.putExtra("postCode", alb.getPostCode());
                    intent.putExtra("remark", alb.getRemark());
                    startActivity(intent);
            }
        });
        mAIAdapter.setOnDeleteListener(new AddressItemAdapter.OnDeleteListener() {
            @Override
            public void onDeleteListener(int position) {
                showDeleteDialog(position);
            }
        });
        mLv.setAdapter(mAIAdapter);
        // Any drag or fling closes open swipe items, so a revealed delete control does not stay
        // open while rows scroll.
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING
                        || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // 当开始滑动且之前有item被打开时，关闭这个打开的item
                    closeOtherItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Read before requestData runs in onCreate, so the first request already has the id.
        lenderId = getIntent().getStringExtra("lenderId");
    }
    /**
     * Any earlier dialog is cancelled first, so only one delete dialog exists and mDelDialog
     * always refers to the one on screen. The position is captured when the dialog opens and used
     * when the user confirms.
     */
    private void showDeleteDialog(final int position) {
        if (mDelDialog != null) {
            mDelDialog.cancel();
            mDelDialog = null;
        }
        mDelDialog = DialogUtils.salesRecordDelDialog(mContext, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                deleteAddress(position);
                if (mDelDialog != null) {
                    mDelDialog.cancel();
                    mDelDialog = null;
                }
            }
        });
        mDelDialog.show();
    }
    /**
     * Uses user, which requestData sets, so requestData must have run first; onCreate ensures
     * this. The address id is looked up in mData at confirm time, using the position captured when
     * the dialog opened.
     */
    private void deleteAddress(int position) {
        showLoadingDialog("加载中...");
        Call<BaseEntity<Object>> deleteAddress = KkdHttpClient.getService().deleteAddress(
                user.userId, user.token,mData.get(position).getId(),"0");
        KkdHttpClient.getInstance().post(deleteAddress, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(DELETE_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 关闭所有打开的item
     *
     */
    private void closeOtherItem() {
        // Closes each tracked item, then clears the list so later calls start empty.
        ListIterator<SlideDelete> slideDeleteListIterator = slideDeleteArrayList
                .listIterator();
        while (slideDeleteListIterator.hasNext()) {
            slideDeleteListIterator.next().isShowDelete(false);
        }
        slideDeleteArrayList.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_rl:
                finish();
                break;
            // A new address passes only the title and lenderId, while an edit also passes itemId
            // and the row's fields.
            case R.id.add_rl:
                Intent mIntent = new Intent(this, EditAddressActivity.class);
                mIntent.putExtra("titleName", "新增地址");
                mIntent.putExtra("lenderId", lenderId);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
    private void requestData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<AddressList<AddressListBean>>> addrList = KkdHttpClient.getService().addrList(
                user.userId, user.token,lenderId);
        KkdHttpClient.getInstance().post(addrList, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // The list is handed to the handler rather than used here, so mData changes only
                // on the main thread.
                AddressList<AddressListBean> mAddressList = (AddressList<AddressListBean>) responseBody;
                Message msg = new Message();
                msg.what = SUCCESS;
                msg.obj = mAddressList.getAddressList();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    mData.clear();
                    List<AddressListBean> mDatas = (List<AddressListBean>) msg.obj;
                    // An empty result shows a toast and closes the screen. For example, after the
                    // last address is deleted, the reload returns zero items and the manager
                    // finishes.
                    if (mDatas.size() > 0) {
                        mData.addAll(mDatas);
                        mAIAdapter.notifyDataSetChanged();
                    }else{
                        mAIAdapter.notifyDataSetChanged();
                        showToast("暂无数据");
                        finish();
                    }
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String message = (String) msg.obj;
                    showToast(message);
                    break;
                case DELETE_SUCCESS:
                    dismissLoadingDialog();
                    // After a delete, mData is rebuilt from the server rather than by removing the
                    // row locally.
                    requestData();
                    break;
            }
        }
    };

    /**
     * Reloads each time the screen returns to the foreground, such as after EditAddressActivity
     * closes, so changes made there appear. On first start this runs right after the request from
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }
}
