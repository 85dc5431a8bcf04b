/*
 * Shows a pull-to-refresh list of effect orders for the current user. newInstance stores a type in
 * the arguments, which onAttach reads back. onCreateView binds the list to an adapter over
 * totalList and then requests data; the refresh and load-more callbacks update the page state and
 * request again. The HTTP callback wraps each result in a Message for mHandler. On success the
 * handler replaces the contents of totalList and notifies the adapter; on failure it shows a
 * toast. In both cases it stops the refresh and load-more indicators.
 */
package com.valravia.apk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.OrderEffcetAdapter;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.EffectOrderData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrderEffectFragment extends Fragment implements KkdXlistView.KKDScrollListener {
    private View mContentView;
    private KkdXlistView mXListView;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled in place,
     * never reassigned.
     */
    private List<EffectOrderData.DtoListBean> totalList = new ArrayList<>();
    private OrderEffcetAdapter mAdapter;
    private Activity mCurActivity;

    /**
     * Set to true by onRefresh and false by onLoadMore.
     */
    private boolean REFRESHFLAG = true;
    /**
     * Reset to 1 by onRefresh and increased by one on each onLoadMore.
     */
    private int pageNO = 1;//页码
    private int pageCount;
    private int type;
    private int pageSize = 20;//每页数量

    /**
     * These values go in Message.what so that handleMessage can tell success from failure.
     */
    private final static int SUCCESS = 0;
    private final static int FAIL = 1;

    private ListView mListView;

    /**
     * Putting the type in the arguments lets it survive when the system recreates the fragment.
     */
    public static Fragment newInstance(int type) {
        OrderEffectFragment orderEffectFragment = new OrderEffectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        orderEffectFragment.setArguments(bundle);
        return orderEffectFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurActivity = activity;
        // getArguments() is non-null only when the fragment was built through newInstance.
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_effect_order, container, false);
        initView();
        requestData();
        return mContentView;
    }

    private void initView() {
        mXListView = (KkdXlistView) mContentView.findViewById(R.id.XListView);
        mXListView.setKKDScrollListener(this);
        mListView = mXListView.mListView;
        // A divider height of 0 removes the separators between rows.
        mListView.setDividerHeight(0);
        mAdapter = new OrderEffcetAdapter(mCurActivity, totalList);
        mListView.setAdapter(mAdapter);
        mXListView.startRefresh();
    }

    @Override
    public void onRefresh() {
        pageNO = 1;
        REFRESHFLAG = true;
        requestData();
    }

    @Override
    public void onLoadMore() {
        pageNO = pageNO + 1;
        REFRESHFLAG = false;
        requestData();

    }

    private void requestData() {
        User curUser = User.getCurUser();
        // With no stored user, no request is sent, so the handler gets no message for that
        // attempt.
        if (curUser != null) {
            Call<BaseEntity<EffectOrderData>> call = KkdHttpClient.getService().effectOrder(curUser.userId, curUser.token, 1);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // The result goes through mHandler, so list and adapter changes happen on the
                    // thread that owns the handler rather than in the HTTP callback.
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    // The status code goes in arg1 and the error text in obj, and handleMessage
                    // reads only obj.
                    msg.arg1 = statusCode;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, the handler uses the looper of the thread that
     * builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    EffectOrderData data = (EffectOrderData) msg.obj;
                    // Clearing and then refilling keeps the list instance the adapter holds, and
                    // notifyDataSetChanged makes it redraw from the new contents.
                    totalList.clear();
                    totalList.addAll(data.getDtoList());
                    mAdapter.notifyDataSetChanged();
                    mXListView.stopLoadMore(1);
                    mXListView.stopRefresh();
                    break;
                case FAIL:
                    String desc= (String)msg.obj;
                    AppUtil.makeToastForCustomer(mCurActivity,desc);
                    // Failure stops the same indicators as success, so a failed request does not
                    // leave the list stuck in a loading state.
                    mXListView.stopLoadMore(1);
                    mXListView.stopRefresh();
                    break;
            }
        }
    };
}
