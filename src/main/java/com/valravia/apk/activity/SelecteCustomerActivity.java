/*
 * Lists my customers a page at a time from HttpManager.getCustomer, filtered by the search text. A
 * refresh, run at start, on every edit of the search box, or from the list's refresh callback,
 * resets pageNO to 1; loading more increments it. Each request is numbered, so mHandler ignores
 * answers that a later request has overtaken. Page 1 replaces the list and later pages append to
 * it, and tapping a customer returns it and finishes.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.http.entity.CustomerEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.HttpManager;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of my customers for a field visit, searched by name on the server and paged; returns
 * RESULT_OK with the CustomerEntity as "customer".
 */
public class SelecteCustomerActivity extends BaseActivity implements KkdXlistView.KKDScrollListener {

    /**
     * Sent as the page size and compared with each answer's row count to decide whether more pages
     * remain.
     */
    private static final int PAGE_SIZE = 20;
    private EditText et_search;
    private TextView tv_null;
    private KkdXlistView mXListView;
    private List<CustomerEntity> mList = new ArrayList<>();
    private ArrayAdapter<CustomerEntity> mAdapter;
    /**
     * 1-based number of the page in flight or last answered.
     */
    private int pageNO = 1;
    /** Numbers the requests so that only the answer to the latest one (the current search) is shown. */
    private int reqNo;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, typing two letters quickly sends requests 1 and 2; if request 1 answers
            // last it is dropped, because reqNo is already 2.
            if (msg.arg1 != reqNo) {
                return;
            }
            if (msg.what == SUCCESS) {
                List<CustomerEntity> rows = ((PageEntity<CustomerEntity>) msg.obj).getDataList();
                // Page 1 replaces the rows, so a new search never shows the old search's
                // customers.
                if (pageNO == 1) {
                    mList.clear();
                }
                if (rows != null) {
                    mList.addAll(rows);
                }
                mAdapter.notifyDataSetChanged();
                mXListView.setNoMore(false);
                // A short page is the last one.
                mXListView.stopLoadMore(rows == null || rows.size() < PAGE_SIZE ? 1 : 0);
            } else {
                showToast((String) msg.obj);
                // A failed load-more steps back, so the next onLoadMore asks for the same page
                // again; if page 3 fails, pageNO returns to 2.
                if (pageNO > 1) {
                    pageNO--;
                }
                mXListView.stopLoadMore(1);
            }
            mXListView.stopRefresh();
            // The empty-state text depends on whether a search is active, not on the request's
            // result.
            tv_null.setText(TextUtils.isEmpty(et_search.getText().toString().trim()) ? "暂无客户" : "未搜索到相关客户信息");
            tv_null.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_customer);
        findViewById(R.id.back_title_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        tv_null = (TextView) findViewById(R.id.tv_null);
        mXListView = (KkdXlistView) findViewById(R.id.XListView);
        mXListView.setKKDScrollListener(this);
        mAdapter = new ArrayAdapter<CustomerEntity>(this, android.R.layout.simple_list_item_1, mList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // The row shows getName rather than the entity's toString.
                tv.setText(getItem(position).getName());
                return tv;
            }
        };
        mXListView.setAdapter(mAdapter);
        mXListView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a footer row, which is past the end of mList.
                if (position < mList.size()) {
                    Intent data = new Intent();
                    data.putExtra("customer", mList.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts over from page 1 with the new text.
                onRefresh();
            }
        });
        mXListView.startRefresh();
        // The first page is requested at start, before any text is typed.
        onRefresh();
    }

    private void requestData() {
        // Incremented before sending, so this request's number is the newest until another request
        // is made; the callbacks carry it in arg1.
        final int no = ++reqNo;
        // The search text is read now, so the answer matches the text as it was when this request
        // was made.
        HttpManager.getInstance().getCustomer(et_search.getText().toString().trim(), pageNO, PAGE_SIZE, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.obtainMessage(SUCCESS, no, 0, responseBody).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                mHandler.obtainMessage(FAILTURE, no, 0, desc).sendToTarget();
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNO = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // pageNO moves before the answer arrives and is stepped back in handleMessage if that page
        // fails.
        pageNO++;
        requestData();
    }
}
