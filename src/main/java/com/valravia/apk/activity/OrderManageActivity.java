/*
 * Lists the orders for the lender named by the "lenderId" intent extra. onResume calls requestData
 * on the first start and on every return to the screen, and the KkdXlistView refresh and load-more
 * callbacks call it as well. The network callback stores the response in mOrdE and signals
 * mHandler, which copies its list into mCurOrde, the list the adapter was built over. Tapping a
 * row opens OrderDetailsActivity, and the add button opens NewAddOrderActivity.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.OrdersInfoAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.DtoListBean;
import com.valravia.apk.http.entity.OrderEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Acts both as the click handler for the back and add buttons and as the KkdXlistView listener for
 * refresh and load-more.
 */
public class OrderManageActivity extends BaseActivity implements View.OnClickListener, KkdXlistView.KKDScrollListener {

    private RelativeLayout mBackTitleImg, mAddRl;
    private TextView mTvTitle;
    private Context mContext;
    private KkdXlistView mOrdersInfoListv;
    private ListView mListView;
    private OrdersInfoAdapter infoAdapter;
    /**
     * Written by the request callback and read by mHandler's SUCCESS branch; the message itself
     * carries no data.
     */
    private OrderEntity<DtoListBean> mOrdE;
    private List<DtoListBean> mOrde = new ArrayList<DtoListBean>();
    /**
     * The adapter is constructed over this list, and notifyDataSetChanged is called after each
     * change to it.
     */
    private List<DtoListBean> mCurOrde = new ArrayList<DtoListBean>();
    private User user;
    private Intent intent;
    private String lenderId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
        mContext = this;
        initView();
        setListener();
    }

    private void setListener()
    {
        mBackTitleImg.setOnClickListener(this);
        mAddRl.setOnClickListener(this);
    }

    private void initView()
    {
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mAddRl = (RelativeLayout) findViewById(R.id.add_rl);
        mOrdersInfoListv = (KkdXlistView) findViewById(R.id.orders_info_listv);
        mOrdersInfoListv.setKKDScrollListener(this);
        mListView = mOrdersInfoListv.mListView;
        infoAdapter = new OrdersInfoAdapter(mCurOrde, this,0);
        infoAdapter.setmOrderInfoClick(new OrdersInfoAdapter.OrderInfoClick()
        {
            @Override
            public void orderInfoClick(int position, String orderId)
            {
                // A row tap passes that row's order id on to the detail screen.
                Intent intent = new Intent(mContext,OrderDetailsActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
            }
        });
        mListView.setAdapter(infoAdapter);
        mOrdersInfoListv.startRefresh();
        mOrdersInfoListv.stopLoadMore(0);
        mOrdersInfoListv.stopRefresh();
        // lenderId is read during onCreate, before onResume's first requestData, so even the first
        // request carries it; it is null if the extra is missing.
        intent = getIntent();
        lenderId = intent.getStringExtra("lenderId");
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_title_img:
                finish();
                break;
            case R.id.add_rl://新增订单
                Intent intent = new Intent(OrderManageActivity.this,NewAddOrderActivity.class);
                // The "kh" extra set to "new" is passed on to NewAddOrderActivity.
                intent.putExtra("kh","new");
                startActivity(intent);
                break;
        }
    }

    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    /**
     * handleMessage runs on the looper of the thread that created the activity, so the list and
     * its adapter are updated there and not in the network callback.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
                case SUCCESS:

                    if (mOrdE.getDtoList().size() > 0)
                    {
                        // pageNO is only ever set to 1 in this class, so each successful response
                        // replaces the whole list rather than appending to it.
                        if (pageNO == 1)
                        {
                            mCurOrde.clear();
                        }
                        mCurOrde.addAll(mOrdE.getDtoList());
                        infoAdapter.notifyDataSetChanged();
                        mOrdersInfoListv.stopLoadMore(1);
                        mOrdersInfoListv.stopRefresh();
                        dismissLoadingDialog();
                    }else
                    {
                        // An empty result clears the list, shows a toast and closes the screen
                        // instead of leaving an empty list on display.
                        mCurOrde.clear();
                        infoAdapter.notifyDataSetChanged();
                        showToast("\u6682\u65e0\u6570\u636e");
                        finish();
                    }
                    break;
                case FAIL:
                    // On failure the current rows stay, and both the load-more and refresh
                    // indicators are stopped.
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(OrderManageActivity.this,desc);
                    mOrdersInfoListv.stopLoadMore(1);
                    mOrdersInfoListv.stopRefresh();
                    break;
            }

        }
    };
    private boolean REFRESHFLAG = true;
    
    private int pageNO = 1;
    
    @Override
    public void onRefresh() {
        // A refresh resets pageNO to 1, so the SUCCESS branch clears the old rows before adding
        // new ones.
        pageNO = 1;
        REFRESHFLAG = true;
        requestData();
    }


    @Override
    public void onLoadMore() {
        REFRESHFLAG = false;
        requestData();
    }
    
    
    private void requestData()
    {
        // The dialog is shown before the user check, so the else branch below must dismiss it when
        // there is no current user.
        showLoadingDialog("\u52a0\u8f7d\u4e2d...");
        user = User.getCurUser();
        if(user!=null){
            //请求数据
            Call<BaseEntity<OrderEntity<DtoListBean>>> list_manage = KkdHttpClient.getService().list_manage(user.userId,user.token,lenderId);
            KkdHttpClient.getInstance().post(list_manage, new HttpCallBack()
            {
                @Override
                public void onSuccess(int statusCode, Object responseBody)
                {
                    // The response is stored in the field before the empty message is sent, so the
                    // handler reads this response once SUCCESS arrives.
                    mOrdE = (OrderEntity) responseBody;
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc)
                {
                    Message msg = new Message();
                    msg.what = FAIL;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                    System.out.println(desc + "\u62a5\u9519");
                }
            });
        }else{
            dismissLoadingDialog();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume also runs after returning from the detail or add screens, so the list is
        // fetched again each time the screen becomes visible.
        requestData();
    }
}
