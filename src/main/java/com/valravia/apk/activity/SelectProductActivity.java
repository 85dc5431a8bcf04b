/*
 * Lets the user browse the product list fetched from the server and narrow it with a name filter.
 * dataList holds the full fetch, searchList holds the name matches, and curList is the list the
 * adapter shows. Fetches run on create and on the refresh and load-more callbacks of KkdXlistView.
 * The HTTP callbacks post to mHandler, which rebuilds the lists, flags the product whose id
 * matches the "id" extra as selected, and reapplies any search text still in the box. An empty
 * list shows an image and text that depend on the reason: no data, no search match, no network, or
 * a service error.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.SelectProductAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ProductInfo;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 选择产品界面
 */

public class SelectProductActivity extends BaseActivity implements KkdXlistView.KKDScrollListener {

    private Context mContext;
    private EditText et_search;
    private View rel_delete_search;
    private KkdXlistView mXListView;
    private ListView mListView;
    private SelectProductAdapter mAdapter;
    private ImageView img_null;
    private TextView tv_null;

    private List<ProductInfo.ListBean> dataList = new ArrayList<>(); //所有产品
    /**
     * Given to the adapter in initView, so it is only ever cleared and refilled in place.
     */
    private List<ProductInfo.ListBean> curList = new ArrayList<>(); //当前显示产品
    private List<ProductInfo.ListBean> searchList = new ArrayList<>(); //搜索结果
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    public static final int CODE_TOORDERDETAIL = 10001;
    /**
     * Overwritten by the "id" intent extra in onCreate; if the extra is missing it becomes null,
     * equals(null) is false, and no product is flagged.
     */
    private String id = "";


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    ProductInfo data = (ProductInfo) msg.obj;
                    dataList.clear();
                    curList.clear();
                    // A null or empty product list leaves both dataList and curList empty, which
                    // leads to the empty-state branch below.
                    if (data.getList() != null && data.getList().size() > 0) {
                        dataList.addAll(data.getList());
                        for (int i = 0;i < dataList.size() ;i++) {
                            // Every item's flag is reset on each fetch; with id "7", only the
                            // product whose id is "7" ends up selected.
                            dataList.get(i).setSelected(dataList.get(i).getId().equals(id));
                        }
                        curList.addAll(dataList);
                    }
                    // 如果搜索过，保留本次搜索
                    if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        searchList.clear();
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getName().contains(et_search.getText().toString().trim())) {
                                searchList.add(dataList.get(i));
                            }
                        }
                        curList.clear();
                        curList.addAll(searchList);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Both indicators are stopped because either a refresh or a load-more may have
                    // started this request.
                    mXListView.stopLoadMore(1);
                    mXListView.stopRefresh();
                    if (curList == null || curList.size() == 0) {
                        img_null.setImageResource(R.drawable.img_null);
                        // The text depends on the search box: empty text means there is no data,
                        // otherwise the search found nothing.
                        tv_null.setText(TextUtils.isEmpty(et_search.getText().toString().trim()) ? "暂无" : "未搜索到相关产品信息");
                        img_null.setVisibility(View.VISIBLE);
                        tv_null.setVisibility(View.VISIBLE);
                    } else {
                        img_null.setVisibility(View.GONE);
                        tv_null.setVisibility(View.GONE);
                    }
                    break;
                case FAIL:
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(mContext, desc);
                    mXListView.stopLoadMore(1);
                    mXListView.stopRefresh();
                    // On failure the list already shown is kept, and the error empty state appears
                    // only when nothing is listed.
                    if (curList == null || curList.size() == 0) {
                        img_null.setImageResource(R.drawable.img_null_net);
                        // A status of NO_NET from the callback selects the network-error text; any
                        // other code gets the service-error text.
                        if (msg.arg1 == KkdHttpClient.NO_NET) {
                            tv_null.setText("网络错误，请稍候下拉刷新重试");
                        } else {
                            tv_null.setText("服务异常，请稍候下拉刷新重试");
                        }
                        img_null.setVisibility(View.VISIBLE);
                        tv_null.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rel_delete_search:
                    // Clearing the text fires afterTextChanged, which restores the full list.
                    et_search.setText("");
                    break;
            }
        }
    };

    // 查询产品列表
    private void requestData() {
        final User curUser = User.getCurUser();
        // Without a current user no request is sent; the indicators are still stopped so they
        // don't keep spinning.
        if (curUser != null) {
            Call<BaseEntity<ProductInfo>> call = KkdHttpClient.getService().productList(curUser.userId, curUser.token);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    // The status code goes in arg1 so the handler can tell a missing network
                    // (NO_NET) from other failures.
                    msg.arg1 = statusCode;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            mXListView.stopLoadMore(1);
            mXListView.stopRefresh();
            if (curList.size() == 0) {
                img_null.setImageResource(R.drawable.img_null);
                tv_null.setText("暂无");
                img_null.setVisibility(View.VISIBLE);
                tv_null.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        initView();
        initListener();
        requestData();
    }

    private void initView() {

        et_search = (EditText) findViewById(R.id.et_search);
        rel_delete_search = findViewById(R.id.rel_delete_search);
        mContext = SelectProductActivity.this;
        img_null = (ImageView) findViewById(R.id.img_null);
        tv_null = (TextView) findViewById(R.id.tv_null);
        mXListView = (KkdXlistView) findViewById(R.id.XListView);
        mXListView.setKKDScrollListener(this);
        // The inner ListView of KkdXlistView receives the adapter and the selection calls.
        mListView = mXListView.mListView;
        mListView.setDividerHeight(0);
        mAdapter = new SelectProductAdapter(mContext, curList);
        mListView.setAdapter(mAdapter);
        mXListView.startRefresh();
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(onSingleClickListener);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matching always runs against dataList, not the previous results, so deleting
                // characters widens the list again.
                String result = editable.toString().trim();
                if (TextUtils.isEmpty(result)) {
                    rel_delete_search.setVisibility(View.GONE);
                    curList.clear();
                    curList.addAll(dataList);
                } else {
                    rel_delete_search.setVisibility(View.VISIBLE);
                    searchList.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        // This is a plain substring test on the name, so "ab" matches "cab" but
                        // not "AB".
                        if (dataList.get(i).getName().contains(result)) {
                            searchList.add(dataList.get(i));
                        }
                    }
                    curList.clear();
                    curList.addAll(searchList);
                }
                mAdapter.notifyDataSetChanged();
                // Jumps back to the top so the first match is visible after the filter changes.
                mListView.setSelection(0);
                mXListView.stopLoadMore(1);
                // Typing does not load anything, but this stops any indicator left running by an
                // earlier refresh or load-more.
                mXListView.stopRefresh();
                if (curList == null || curList.size() == 0) {
                    img_null.setImageResource(R.drawable.img_null);
                    tv_null.setText(TextUtils.isEmpty(result) ? "暂无" : "未搜索到相关产品信息");
                    img_null.setVisibility(View.VISIBLE);
                    tv_null.setVisibility(View.VISIBLE);
                } else {
                    img_null.setVisibility(View.GONE);
                    tv_null.setVisibility(View.GONE);
                }

            }
        });
        rel_delete_search.setOnClickListener(onSingleClickListener);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        // A load-more fetches the whole list again, so the handler replaces the data instead of
        // appending a page.
        requestData();
    }

}
