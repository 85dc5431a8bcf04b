/*
 * Hub screen with four entries, each opening another screen when tapped: the funnel, customer
 * data, product data, or the web screen in data-table mode. onCreate looks up the views and then
 * binds one shared click listener to them. That listener picks the action by view id, and the back
 * view closes the screen.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.listener.OnSingleClickListener;

/**
 * 数据表
 */
public class DataTableActivity extends BaseActivity {
    private Context mContext = this;
    // UI
    private View back;
    private View rel_loudou;
    private View rel_data_customer;
    private View rel_data_product;
    private View rel_data_table;

    /**
     * 快速点击监听
     */
    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back: {
                    // 返回
                    finish();
                }
                break;
                case R.id.rel_loudou: {
                    // 漏斗
                    startActivity(new Intent(mContext, FunnelActivity.class));
                }
                break;
                case R.id.rel_data_customer: {
                    // 客户数据
                    startActivity(new Intent(mContext, CustomerDataActivity.class));
                }
                break;
                case R.id.rel_data_product: {
                    // 产品数据
                    startActivity(new Intent(mContext, ProductDataTableActivity.class));
                }
                break;
                case R.id.rel_data_table: {
                    // 数据详情
                    Intent intent_table = new Intent(mContext, CrmWebActivity.class);
                    intent_table.putExtra("url", "");
                    intent_table.putExtra("isDataTable", true);
                    startActivity(intent_table);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_table);
        // initView must run before initListener, because initListener sets listeners on the fields
        // that initView fills; reversing the order would leave them null.
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 返回按钮
        back = findViewById(R.id.back);
        // 漏斗
        rel_loudou = findViewById(R.id.rel_loudou);
        // 客户数据
        rel_data_customer = findViewById(R.id.rel_data_customer);
        // 产品数据
        rel_data_product = findViewById(R.id.rel_data_product);
        // 数据详情
        rel_data_table = findViewById(R.id.rel_data_table);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        back.setOnClickListener(mClickListener);
        rel_loudou.setOnClickListener(mClickListener);
        rel_data_customer.setOnClickListener(mClickListener);
        rel_data_product.setOnClickListener(mClickListener);
        rel_data_table.setOnClickListener(mClickListener);
    }
}
