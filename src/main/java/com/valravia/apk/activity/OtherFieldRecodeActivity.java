/*
 * Shows a paged list of field records for other users, filtered by department and by date range,
 * with pull-to-refresh and load-more. onResume, refresh, load-more and the date picker all call
 * getRecode with the current page, department and date index. The HTTP callback updates the shared
 * mRecodes list, then sends mHandle a message that refreshes the adapter and stops the list's
 * loading indicators. The department comes back from SelecteDepActivity through onActivityResult,
 * and the list is reloaded by the onResume that follows.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.OtherRecodeAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.http.entity.DepEntity;
import com.valravia.apk.http.entity.FieldRecodEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.HttpManager;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.pulllistView.SapPullListView;

import java.util.ArrayList;
import java.util.List;

public class OtherFieldRecodeActivity extends BaseActivity{

	
	private TextView dep_tv;
	private TextView date_tv;
	private LinearLayout date_line;
	private LinearLayout dep_line;
	private ImageView back;
	
	private SapPullListView mKkdXlistView;
	private OtherRecodeAdapter mRecodeAdapter;
	/**
	 * Backing list for mRecodeAdapter: page 1 replaces its contents and later pages are appended
	 * to it.
	 */
	private List<FieldRecodEntity> mRecodes = new ArrayList<FieldRecodEntity>();
	
	private static final int SELECTE_DEP = 10001;
	
	/**
	 * One-based page number sent to the server; refresh resets it to 1 and load-more increments
	 * it.
	 */
	private int curPage = 1;
	private int pageSize = 200;
	

	/**
	 * what 1 means new data is in mRecodes, so the adapter is notified before the indicators stop;
	 * what 2 only stops the indicators and leaves the list as it is.
	 */
	Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mRecodeAdapter.notifyDataSetChanged();
				mKkdXlistView.stopRefresh();
				mKkdXlistView.stopLoadMore(1);
				break;
				
			case 2:
				mKkdXlistView.stopLoadMore(1);
				mKkdXlistView.stopRefresh();
				break;
				
			default:
				break;
			}
		};
	};
	
	
	OnSingleClickListener onClick = new OnSingleClickListener() {
		
			@Override
			public void onSingleClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					finish(); 
					break;
				case R.id.dep_line:
					
					Intent intentDep = new Intent(OtherFieldRecodeActivity.this,SelecteDepActivity.class);
					startActivityForResult(intentDep, SELECTE_DEP);
					
					break;
				case R.id.date_line:
					selectTeam(); 
					break;
				}
					
			}
		}; 
	/**
	 * Null until a department is chosen, and while it is null getRecode sends an empty department
	 * id.
	 */
	DepEntity mCurDep ;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SELECTE_DEP && resultCode == RESULT_OK)
		{
			// A department with empty text is shown with the all-departments label; the list
			// reloads at page 1 when onResume runs after the result is delivered.
			mCurDep = (DepEntity) data.getSerializableExtra("dep");
			dep_tv.setText( TextUtils.isEmpty(mCurDep.getText())?"全部部门":mCurDep.getText());
		}
		
	}
		
		
	
	/**
	 * The position of each label is the curDateType sent to the server: the first label is 0, the
	 * second 1 and the third 2.
	 */
	private ArrayList<String> list_teams = new ArrayList<String>();
	private OptionPicker picker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		list_teams.add("今日");
		list_teams.add("本周");
		list_teams.add("本月");
		
		setContentView(R.layout.activity_other_field_recode);
		
		dep_tv = (TextView) findViewById(R.id.dep_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		
		
		date_line= (LinearLayout) findViewById(R.id.date_line);
		dep_line = (LinearLayout) findViewById(R.id.dep_line);
		
		back = (ImageView) findViewById(R.id.back);
		
		back.setOnClickListener(onClick);
		dep_line.setOnClickListener(onClick);
		date_line.setOnClickListener(onClick);
		
		mKkdXlistView = (SapPullListView) findViewById(R.id.listview);
		
		mRecodeAdapter = new OtherRecodeAdapter(this, mRecodes);
		mKkdXlistView.setAdapter(mRecodeAdapter);
		mKkdXlistView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(OtherFieldRecodeActivity.this,MyFieldRecodeActivity.class);
				// The clicked row's position indexes mRecodes directly to get the user id passed
				// to MyFieldRecodeActivity.
				intent.putExtra("sdUserId", mRecodes.get(position).getSdUserId());
				startActivity(intent);
			}
		});
		mKkdXlistView.setSapScrollListener(new SapPullListView.SapScrollListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				getRecode();
			}

			@Override
			public void onLoadMore() {
				curPage ++;
				getRecode();
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		curPage = 1;
		getRecode();
		
	}
	

	
	public void getRecode() {
		
		String depid = "";
		if(mCurDep != null)
		{
			depid = mCurDep.getId();
		}
		
		HttpManager.getInstance().getOtherRecode(curDateType, depid, curPage, pageSize,
				new HttpCallBack() {

					@Override
					public void onSuccess(int statusCode, Object responseBody) {
							
						PageEntity<FieldRecodEntity> data = (PageEntity<FieldRecodEntity>)  responseBody;
							
						int pageCount = data.getTotalCount();
						int nPageNo = data.getPageNO();
						// The page is dropped when the returned page number is above the total
						// count and is not the page that was asked for. For example, asking for
						// page 3 and getting pageNO 5 with a total of 4 only stops the indicators.
						if (nPageNo > pageCount && nPageNo != curPage) {// 超出最大页数
							mHandle.sendEmptyMessage(2);
							return;
						}
						
						// A first page replaces the list, so a refresh or a filter change doesn't
						// leave stale rows behind.
						if (nPageNo == 1) {
							mRecodes.clear();
						}
						mKkdXlistView.setNoMore(false);
						mRecodes.addAll(data.getDataList());
						mHandle.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(int statusCode, String desc) {
						// Undoes the increment from onLoadMore so the next load-more asks for the
						// same page again; the page never drops below 1.
						if (curPage > 1) {
							curPage--;
						}
						mHandle.sendEmptyMessage(2);
						
					}
				});
	}
	
	
	/**
	 * Index into list_teams for the chosen date range; 0 until the picker confirms a choice.
	 */
	private int curDateType = 0;
	
	
	/** 选择日期范围的选择器 */
	private void selectTeam() {
		// Preselects the wheel at the label shown in date_tv, or at 0 if no label matches.
		int position = 0;
		for (int i = 0; i < list_teams.size(); i++) {
			if (date_tv.getText().toString().trim().equals(list_teams.get(i))) {
				position = i;
				break;
			}
		}

		
		// Dismisses any earlier picker so only one is open, since the button listeners below refer
		// to the picker field.
		if (picker != null) {
			picker.dismiss();
			picker = null;
		}

		picker = new OptionPicker(this, list_teams);
		View head = RelativeLayout.inflate(OtherFieldRecodeActivity.this, R.layout.head_selsctteam, null);
		View tv_cancel = head.findViewById(R.id.tv_cancel);
		View tv_sure = head.findViewById(R.id.tv_sure);
		picker.setHeaderView(head);
		picker.setAnimationStyle(R.style.Animation_CustomPopup);
		picker.setTopLineVisible(false);
		picker.setBackgroundColor(Color.WHITE);
		picker.setWidth(SystemUtils.getScreenWidth(OtherFieldRecodeActivity.this)- SystemUtils.dip2px(OtherFieldRecodeActivity.this, 30));
		picker.setCycleDisable(true);
		WheelView.DividerConfig config = new WheelView.DividerConfig();
		config.setColor(0xff979797);
		config.setAlpha(0x8c);
		config.setRatio(1);
		picker.setDividerConfig(config);
		picker.setTextColor(0xff4a4a4a);
		picker.setSelectedIndex(position);
		picker.setCanceledOnTouchOutside(true);
		tv_cancel.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				picker.dismiss();
			}
		});
		tv_sure.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				picker.dismiss();
				date_tv.setText(picker.getSelectedItem());
				
				// Maps the chosen label back to its index, with 0 if none matches, then reloads
				// using the current curPage.
				curDateType = 0;
				for(int i = 0 ; i <  list_teams.size();i++){
					if(picker.getSelectedItem().equals(list_teams.get(i)))
					{
						curDateType = i;
						break;
					}
				}
				
				getRecode();
				
			}
		});
		
		
		picker.show();
	}
	
}
