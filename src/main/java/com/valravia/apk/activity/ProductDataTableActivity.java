/*
 * Shows a two-page product statistics screen and fills both pages from one network request.
 * onResume calls requestData, which shows a loading dialog and posts the call to the server. The
 * callback forwards the result or the error text to mHandler as a message. The handler closes the
 * dialog, then either splits the ProductData between the two fragments or shows a toast. The tab
 * headers and the ViewPager stay in step both ways: clicking a header selects a page, and
 * selecting a page restyles the headers.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.CrmFragmentPagerAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.fragment.ProductDataFragment;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ProductData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 数据列表页
 */
public class ProductDataTableActivity extends BaseActivity{
	
	/**
	 * The activity's own context, used for the loading dialog and for toasts from inside the
	 * handler.
	 */
	private Context mContext = this;
	/**
	 * Message codes that mHandler dispatches on.
	 */
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	
	private TextView tv_loan;
	private View line_loan;
	private View ll_loan;
	private TextView tv_order;
	private View line_order;
	private View ll_order;
	private View back;
	private ViewPager viewpager;
	/**
	 * Index 0 must be the loan page and index 1 the order page, because the success branch of
	 * mHandler casts and fills them by these positions.
	 */
	private List<Fragment> list_fragment = new ArrayList();
	private CrmFragmentPagerAdapter mAdapter;
	
	private Dialog loadDialog;
	
	/**
	 * Holds the call most recently started by requestData, so onDestroy can cancel it.
	 */
	private Call<BaseEntity<ProductData>> mCall;
	/**
	 * Set in onDestroy; handleMessage checks it so a late result never touches views or dialogs of
	 * a finished activity.
	 */
	private boolean mDestroyed;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_data_table);
		initView();
		initListener();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//加载数据并更新页面
		requestData();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		if(mCall != null){
			mCall.cancel();
			mCall = null;
		}
		// Drops results already queued but not yet handled, together with the mDestroyed flag that
		// guards against any still to come.
		mHandler.removeCallbacksAndMessages(null);
		if(loadDialog != null){
			loadDialog.cancel();
			loadDialog = null;
		}
	}
	
	private void initView(){
		back = findViewById(R.id.back);
		tv_loan = (TextView) findViewById(R.id.tv_loan);
		ll_loan = findViewById(R.id.ll_loan);
		line_loan = findViewById(R.id.line_loan);
		tv_order = (TextView) findViewById(R.id.tv_order);
		ll_order = findViewById(R.id.ll_order);
		line_order = findViewById(R.id.line_order);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// With only two pages, a limit of 3 keeps both fragments alive, so a switch between tabs
		// never destroys the fragment that updateData targets.
		viewpager.setOffscreenPageLimit(3);
		
		list_fragment.add(ProductDataFragment.newInstance(0));
		list_fragment.add(ProductDataFragment.newInstance(1));
		mAdapter = new CrmFragmentPagerAdapter(getSupportFragmentManager(), list_fragment);
		viewpager.setAdapter(mAdapter);
	}
	
	
	private void initListener(){
		
		back.setOnClickListener(mClickListener);
		ll_loan.setOnClickListener(mClickListener);
		ll_order.setOnClickListener(mClickListener);
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position 0 highlights the loan tab (dark text, blue underline) and dims the
				// order tab; any other position does the reverse.
				if (position == 0) {
					tv_loan.setTextColor(Color.parseColor("#FF4A4A4A"));
					line_loan.setBackgroundColor(Color.parseColor("#428FEA"));
					tv_order.setTextColor(Color.parseColor("#FF7D7D7D"));
					line_order.setBackgroundColor(Color.TRANSPARENT);
				}else {
					tv_loan.setTextColor(Color.parseColor("#FF7D7D7D"));
					line_loan.setBackgroundColor(Color.TRANSPARENT);
					tv_order.setTextColor(Color.parseColor("#FF4A4A4A"));
					line_order.setBackgroundColor(Color.parseColor("#428FEA"));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private OnSingleClickListener mClickListener = new OnSingleClickListener() {
		
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.ll_loan:
				// Selecting a page here also fires onPageSelected, which restyles the headers, so
				// the clicks need no styling code of their own.
				viewpager.setCurrentItem(0);
				break;
			case R.id.ll_order:
				viewpager.setCurrentItem(1);
				break;
			}
		}
	};
	
	/**
	 * 请求数据并更新页面
	 */
	private void requestData(){
		final User curUser = User.getCurUser();
		// Without a logged-in user no dialog appears and no request is made, so the pages keep
		// whatever data they already show.
		if(curUser != null){
			
			// Closes a dialog left over from an earlier request, so repeated resumes never stack
			// dialogs.
			if(loadDialog != null){
				loadDialog.cancel();
				loadDialog = null;
			}
			 loadDialog = DialogUtils.toLoadDialog(mContext, "加载中...");
			 Call<BaseEntity<ProductData>> call = KkdHttpClient.getService().productDataStat(curUser.userId, curUser.token);
			 mCall = call;
			 KkdHttpClient.getInstance().post(call, new HttpCallBack() {

				@Override
				public void onSuccess(int statusCode, Object responseBody) {
					// The result is passed through mHandler rather than used directly, so the
					// views are touched on the thread that owns the handler.
					Message msg = Message.obtain();
					msg.what = SUCCESS;
					msg.obj = responseBody;
					mHandler.sendMessage(msg);
				}

			@Override
			public void onFailure(int statusCode, String desc) {
				Message msg = Message.obtain();
				msg.what = FAIL;
				msg.obj = desc;
				mHandler.sendMessage(msg);
			}
		  });
		}
	}
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case SUCCESS:
				if(loadDialog != null){
					loadDialog.cancel();
					loadDialog = null;
				}
				// Cast to ProductData on success and to String on failure, matching what the two
				// callbacks put into msg.obj.
				ProductData data = (ProductData) msg.obj;
				ProductDataFragment loanFragment = (ProductDataFragment) list_fragment.get(0);
				loanFragment.updateData(data.getLoan());
				ProductDataFragment orderFragment = (ProductDataFragment) list_fragment.get(1);
				orderFragment.updateData(data.getOrder());
				break;
			case FAIL:
				if(loadDialog != null){
					loadDialog.cancel();
					loadDialog = null;
				}
				String desc = (String) msg.obj;
				AppUtil.makeToastForCustomer(mContext, desc);
				break;
			}
		}
	};
	
	
	
	

}
