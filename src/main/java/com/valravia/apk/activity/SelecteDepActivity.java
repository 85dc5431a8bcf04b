/*
 * Shows the department list fetched by HttpManager.getDepTree and returns the tapped entry to the
 * caller. The HTTP callback only posts a Message to mHandler, so the list, the adapter and the
 * loading dialog are all handled in handleMessage. mDeps is shared by the handler, the adapter and
 * the click listener. A click at position n returns mDeps.get(n), which matches the row shown
 * because the adapter is built over the same list object and is refreshed after every reload.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.http.entity.DepEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Department picker: returns RESULT_OK with the chosen DepEntity as "dep". An entry with an empty
 * id and text stands for all departments.
 */
public class SelecteDepActivity extends BaseActivity {

    /**
     * Backing list of the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing it.
     */
    private List<DepEntity> mDeps = new ArrayList<>();
    private ArrayAdapter<DepEntity> mAdapter;

    /**
     * Created with the activity, so handleMessage runs on that thread's looper. SUCCESS carries
     * the response body and FAILTURE a message text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            if (msg.what == SUCCESS) {
                // The body is cast to a PageEntity of DepEntity. A null data list leaves only the
                // blank entry.
                List<DepEntity> deps = ((PageEntity<DepEntity>) msg.obj).getDataList();
                mDeps.clear();
                if (deps != null) {
                    mDeps.addAll(deps);
                }
                // The blank entry is added after the server list, at index 0, so it is the first
                // row after every load. Its empty text makes getView show 全部部门, and it returns
                // with id "".
                DepEntity all = new DepEntity();
                all.setId("");
                all.setText("");
                mDeps.add(0, all);
                mAdapter.notifyDataSetChanged();
            } else {
                showToast((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_dep);
        findViewById(R.id.back_title_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.dep_lv);
        mAdapter = new ArrayAdapter<DepEntity>(this, android.R.layout.simple_list_item_1, mDeps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                String text = getItem(position).getText();
                // Null or empty text shows the all-departments label instead of a blank row.
                tv.setText(TextUtils.isEmpty(text) ? "全部部门" : text);
                return tv;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // DepEntity is Serializable, which lets it travel as an Intent extra.
                data.putExtra("dep", mDeps.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Closed in handleMessage for both outcomes.
        showLoadingDialog("加载中...");
        HttpManager.getInstance().getDepTree(new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // Only posts the result; handleMessage does the list and UI work.
                mHandler.obtainMessage(SUCCESS, responseBody).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                mHandler.obtainMessage(FAILTURE, desc).sendToTarget();
            }
        });
    }
}
