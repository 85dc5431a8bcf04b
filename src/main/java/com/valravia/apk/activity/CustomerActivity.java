/*
 * Shows a customer list loaded from the server and lets the user narrow it by status, by ownership
 * or level, by a time order and by free search text. onResume, onRefresh and onLoadMore fetch
 * either the user's own customers or, when the intent's intentType is 3, a list scoped by extra
 * intent values; each response is stored in lendList and isLeader and posted to mHandler. The
 * handler fills mTotalList, and updateListData rebuilds myCusList, the list the adapter displays,
 * from mTotalList and three condition strings. When type is 0 a tapped row is returned to the
 * caller; otherwise it opens a detail screen.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.MyCustomerAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.Customers;
import com.valravia.apk.http.entity.LendListEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Acts as the pull list's scroll listener, supplying onRefresh and onLoadMore, and as the single
 * click listener for the header bar, the three popup roots and every popup item, with onClick
 * telling them apart by view id.
 */
public class CustomerActivity extends BaseActivity implements KkdXlistView.KKDScrollListener,
		View.OnClickListener {
	/**
	 * Handler message codes: REQ_SUCCESS is posted by both request callbacks after a response is
	 * stored, FAILED carries the failure text in msg.obj.
	 */
	private static final int REQ_SUCCESS = 1;// 网络请求成功
	private static final int FAILED = 2;// 网络请求失败
	/**
	 * Request code for the card-scanning screen; onActivityResult matches on it before reading the
	 * scanned fields.
	 */
	private static final int CUSTOMER = 4;
	private boolean REFRESHFLAG = true;
	/**
	 * Result code handed back through setResult when a row is picked in selection mode (type 0),
	 * together with the extras lenderId and name.
	 */
	public static final int RESULT_LENDERID = 3;
	/**
	 * Reset to 1 by onRefresh; the success handler clears myCusList only while it is 1.
	 */
	private int pageNO = 1;
	/**
	 * Intermediate list: the entries of mTotalList that pass the status condition, before the
	 * ownership and level condition is applied.
	 */
	private List<LendListEntity> myCustormerInfos = new ArrayList<LendListEntity>();
	/**
	 * The list the adapter was built with; it is refilled in place and never reassigned, so each
	 * rebuild is followed by a call to notifyData.
	 */
	private List<LendListEntity> myCusList = new ArrayList<LendListEntity>();
	/**
	 * Holds the entries of the latest response only, after the type 0 removal; each success clears
	 * it first, and updateListData reads from it.
	 */
	private List<LendListEntity> mTotalList = new ArrayList<LendListEntity>();
	/**
	 * Scratch list for text-search matches, later copied into myCusList.
	 */
	private List<LendListEntity> mSearchList = new ArrayList<LendListEntity>();
	/**
	 * Snapshot of myCusList after status, rank and time handling but before text search; the
	 * search watcher filters from it, so deleting the search text restores the filtered list
	 * without another request.
	 */
	private List<LendListEntity> mSaveList = new ArrayList<LendListEntity>();
	/**
	 * Scratch list for the selection-mode pass that drops void entries from a response.
	 */
	private List<LendListEntity> lendListFilter = new ArrayList<LendListEntity>();
	private KkdXlistView mCustomerInfoListv;
	private RelativeLayout mBackTitleImg, mAddRl,mStateRl, mRankRl, mTimeRl, mListViewRl;
	private ImageView mPoorMark;
	private ListView mListView;
	private MyCustomerAdapter myCustomerAdapter;
	private Context mContext;
	/**
	 * Header tab parts for status, rank and time; onClick restyles all three whenever one tab is
	 * tapped.
	 */
	private ImageView mStateIcon, mRankIcon, mTimeIcon;
	private TextView mStateTv, mRankTv, mTimeTv;
	private View mStateLine, mRankLine, mTimeLine;
	private LinearLayout three_type_ll;
	/**
	 * Popup content views, inflated once in onCreate and reused by every PopupWindow built for
	 * them, so item colours and tick marks persist between openings.
	 */
	private View addPopup, allPopup, rankPopup, timePopup;
	/**
	 * The PopupWindow last built for each popup view; each opener dismisses and replaces the old
	 * one.
	 */
	private PopupWindow addWin, allpop, timePop, rankPop;
	/**
	 * Status popup item views, assigned in addAllPop; onClick reaches them only through clicks on
	 * those items, which exist only after that assignment.
	 */
	private LinearLayout mAddLl, mWclLl, mGjzLl, mDcjLl, mYcjLl, mCsLl, mZfzLl;
	private ImageView mAllNike, mWclNike, mGjzNike, mDcjNike, mYcjNike, mCsNike,
			mZfzNike;
	private TextView mAllTv, mWclTv, mGjzTv, mDcjTv, mYcjTv, mCsTv, mZfzTv;

	/**
	 * Rank popup item views, assigned in addRankPop on each opening.
	 */
	private LinearLayout mMySubll, mZsxsCustomerLl, mXsTeamLl, mDefaultLl,mMyResponLl,mMyComLl,mMyImpLl;
	private ImageView mMySubNike, mZsxsCustomerNike, mXsTeamNike, mDefaultNike,mMyResponNike,mMyComNike,mMyImpNike;
	/**
	 * Screen mode from the intent extra type, 100 when absent; 0 means pick-a-customer mode, any
	 * other value browse mode.
	 */
	private int type;
	private TextView mMySubTv, mZsxsCustomerTv, mXsTeamTv, mDefaultTv,mMyResponTv,mMyComTv,mMyImpTv;
	/**
	 * Raw entries from the last successful response, written in the request callback and read when
	 * the handler processes REQ_SUCCESS.
	 */
	private List<LendListEntity> lendList;
	private Customers<LendListEntity> mCus;

	/**
	 * 1 when the server reports the user as a leader; it changes what the default rank filter
	 * keeps and whether the subordinate options show. It stays 0 until the first response arrives.
	 */
	private int isLeader;
	private com.valravia.apk.db.model.User curUser;
	/**
	 * One comparator instance per sort direction, created in initView and reused by
	 * updateListData.
	 */
	private CreateTimeComparator createTimeUp;
	private CreateTimeComparator createTimeDown;
	private UpdateTimeComparator updateTimeUp;
	private UpdateTimeComparator updateTimeDown;
	/**
	 * Time popup item views, assigned in addTimePop on each opening.
	 */
	private ImageView mFutSeqNike, mFutRevNike, mSeqNike, mRevNike,
			mDefaultNikeTime;
	private LinearLayout mFutSeqLl, mFutRevLl, mSeqLl, mRevLl, mDefaultLlTime;
	private TextView mFutSeqTv, mFutRevTv, mSeqTv, mRevTv, mDefaultTvTime;
	/**
	 * One-shot flags, all set true in initView: isInitCheck for the time popup, isInitCheckR for
	 * the rank popup and isInitCheckS for the status popup. On the first opening each forces the
	 * default item's highlight, then clears itself.
	 */
	private boolean isInitCheck, isInitCheckR, isInitCheckS;
	private TextView mAddCustomer,mScanningLcard;
	private Intent intent;
	private EditText mSearchContent;
	/**
	 * Extra query values read only when intentType is 3 and forwarded unchanged to jbListCustomer.
	 */
	private String mSdUserId,mDepartId,mMonth;
	private int mType,mYjType,mIntentType;
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there;
	 * the request callbacks post to it so list and view work stays on that thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REQ_SUCCESS:
				if (pageNO == 1) {
					myCusList.clear();
				}
				// mTotalList is replaced, not extended: only the latest response is kept.
				mTotalList.clear();
				if (lendList != null && lendList.size() > 0) {
					// In selection mode, entries whose filter description is either of the two
					// void states are dropped before anything else sees them; getFilterDesc must
					// not be null for any entry here.
					if (type == 0) {
						lendListFilter.clear();
						for (int i = 0; i < lendList.size(); i++) {
							if (!lendList.get(i).getFilterDesc()
									.equals("已作废")
									&& !lendList.get(i).getFilterDesc()
											.equals("作废中")) {
								lendListFilter.add(lendList.get(i));
							}
						}
						// Both lists get the same entries; updateListData then rebuilds myCusList
						// from mTotalList under the current conditions.
						mTotalList.addAll(lendListFilter);
						myCusList.addAll(lendListFilter);
					} else {
						mTotalList.addAll(lendList);
						myCusList.addAll(lendList);
					}
				}

				mCustomerInfoListv.stopLoadMore(1);

				// Reapplies the current status, rank, time and search settings to the new data, so
				// a reload keeps the user's choices.
				updateListData();
				dismissLoadingDialog();

				break;
			// msg.obj is the description put there by onFailure; it is shown as a toast once the
			// loading dialog is closed.
			case FAILED:
				dismissLoadingDialog();
				String desc = (String) msg.obj;
				showToast(desc);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Inflates the four popup content views once, before initView and setListener, because
	 * setListener registers click listeners on three of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		mContext = this;

		// 新增
		addPopup = getLayoutInflater().inflate(R.layout.customer_add_pop, null);
		// 全部
		allPopup = getLayoutInflater().inflate(R.layout.customer_state_pop,
				null);
		// 排序
		rankPopup = getLayoutInflater().inflate(R.layout.customer_rank_pop,
				null);
		// 时间
		timePopup = getLayoutInflater().inflate(R.layout.customer_time_pop,
				null);
		// initView must run first: it finds the views and creates myCustomerAdapter, both of which
		// setListener uses.
		initView();
		setListener();
	}

	/**
	 * Wires the header views and popup roots to onClick, the search field to a text watcher and
	 * the adapter's row callback. The popup item views are wired later, each time their popup
	 * opens.
	 */
	private void setListener() {
		mBackTitleImg.setOnClickListener(this);
		mPoorMark.setOnClickListener(this);
		mAddRl.setOnClickListener(this);
		mStateRl.setOnClickListener(this);
		mRankRl.setOnClickListener(this);
		mTimeRl.setOnClickListener(this);
		allPopup.setOnClickListener(this);
		rankPopup.setOnClickListener(this);
		timePopup.setOnClickListener(this);

		// Gives live search: every edit reruns the text match against mSaveList without a network
		// request.
		mSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear mark only while the trimmed text is non-empty; tapping it
				// empties the field through onClick, which in turn runs afterTextChanged with
				// empty text.
				String str = s.toString().trim();
				if (TextUtils.isEmpty(str)) {
					mPoorMark.setVisibility(View.GONE);
				} else {
					mPoorMark.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				// Empty or blank text restores the pre-search snapshot.
				if (TextUtils.isEmpty(content)) {
					mPoorMark.setVisibility(View.GONE);
					myCusList.clear();
					myCusList.addAll(mSaveList);
				} else {
					mSearchList.clear();
					// Matching is a case-sensitive substring test on lender name, phone or owner
					// name, e.g. typing 138 keeps an entry whose phone is 13800001111. Entries
					// lacking a phone or a name are skipped whatever they contain, and getOwerName
					// must be non-null whenever name and phone don't match, because it is only
					// reached then.
					for (int i = 0; i < mSaveList.size(); i++) {
						if (mSaveList.get(i).getLenderPhone() != null
								&& mSaveList.get(i).getLenderName() != null
								&& (mSaveList.get(i).getLenderName()
										.contains(content)
										|| mSaveList.get(i).getLenderPhone()
												.contains(content) || mSaveList
										.get(i).getOwerName().contains(content))) {
							mSearchList.add(mSaveList.get(i));
						}
					}
					myCusList.clear();
					myCusList.addAll(mSearchList);
				}
				// The trimmed search text goes to the adapter with the refresh, and the list
				// scrolls back to its first row.
				myCustomerAdapter.notifyData(content);
				mListView.setSelection(0);
				mCustomerInfoListv.stopLoadMore(1);
				mCustomerInfoListv.stopRefresh();
				// The toast fires whenever the result is empty, including when the text is cleared
				// and mSaveList itself holds nothing.
				if (myCusList == null || myCusList.size() == 0) {
					showToast("未搜索到相关客户信息");
				}
			}
		});
		myCustomerAdapter.setOnAdapterClickListener(new MyCustomerAdapter.OnAdapterClickListener() {

			@Override
			public void onAdapterClickListener(int position, String lenderId) {
				// Selection mode returns the choice to the caller; browse mode opens the detail
				// screen for that lender id.
				if (type == 0) {
					sendLenderID(position, lenderId);
				} else {// 跳转到经办的 客户详情
					Intent intent = new Intent(mContext, CustomerDetailsActivity.class);
					intent.putExtra("lenderId", lenderId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * position must index myCusList as currently shown, since the name is read from it while the
	 * id comes from the adapter; the activity finishes right after setting the result.
	 */
	private void sendLenderID(int position, String lenderId) {
		Intent intent = new Intent();
		intent.putExtra("lenderId", lenderId);
		intent.putExtra("name", myCusList.get(position).getLenderName());
		setResult(RESULT_LENDERID, intent);
		finish();
	}

	private void initView() {
		mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
		mSearchContent = (EditText) findViewById(R.id.search_content);
		mPoorMark = (ImageView) findViewById(R.id.poor_mark);
		mAddRl = (RelativeLayout) findViewById(R.id.add_rl);
		mStateRl = (RelativeLayout) findViewById(R.id.state_rl);
		mStateLine = findViewById(R.id.state_line);
		mRankRl = (RelativeLayout) findViewById(R.id.rank_rl);
		mRankLine = findViewById(R.id.rank_line);
		mTimeRl = (RelativeLayout) findViewById(R.id.time_rl);
		mTimeLine = findViewById(R.id.time_line);
		mCustomerInfoListv = (KkdXlistView) findViewById(R.id.customer_info_listv);
		mStateIcon = (ImageView) findViewById(R.id.state_icon);
		mRankIcon = (ImageView) findViewById(R.id.rank_icon);
		mTimeIcon = (ImageView) findViewById(R.id.time_icon);
		mStateTv = (TextView) findViewById(R.id.state_tv);
		mRankTv = (TextView) findViewById(R.id.rank_tv);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mListViewRl = (RelativeLayout) findViewById(R.id.list_view_rl);
		three_type_ll = (LinearLayout) findViewById(R.id.three_type_ll);

		mCustomerInfoListv.setKKDScrollListener(this);
		// The inner ListView is taken from KkdXlistView's public field, and the adapter is
		// attached to it rather than to the wrapper.
		mListView = mCustomerInfoListv.mListView;
		mListView.setDividerHeight(0);

		// The adapter receives myCusList itself, which every later step refills in place.
		myCustomerAdapter = new MyCustomerAdapter(myCusList, this);
		mListView.setAdapter(myCustomerAdapter);

		mCustomerInfoListv.startRefresh();

		intent = getIntent();
		type = intent.getIntExtra("type", 100);

		// Comparators and conditions are set here, before any response can reach updateListData,
		// which needs both.
		updateTimeUp = new UpdateTimeComparator(true);
		updateTimeDown = new UpdateTimeComparator(false);
		createTimeUp = new CreateTimeComparator(true);
		createTimeDown = new CreateTimeComparator(false);
		// Selection mode starts with status 非已作废, browse mode with 所有; in updateListData both keep
		// every entry except 已作废, so they differ only in label.
		if (type == 0) {
			condition = "非已作废";
			rankCondition = "默认";
			timeCondition = "默认";
			isInitCheck = true;
			isInitCheckR = true;
			isInitCheckS = true;
		} else {
			condition = "所有";
			rankCondition = "默认";
			timeCondition = "默认";
			isInitCheck = true;
			isInitCheckR = true;
			isInitCheckS = true;
		}

		// intentType 3 (default 111) switches every fetch to requestOtherCus with the extras
		// below. mType reads the same type extra as type, but falls back to 111 instead of 100.
		mIntentType = intent.getIntExtra("intentType", 111);
		if (mIntentType == 3) {
			mSdUserId = intent.getStringExtra("sdUserId");
			mDepartId = intent.getStringExtra("departId");
			mType = intent.getIntExtra("type", 111);
			mYjType = intent.getIntExtra("yjType", 111);
			mMonth = intent.getStringExtra("month");
		}
	}

	/**
	 * Current filter labels, holding the text of the chosen popup item. updateListData compares
	 * them with fixed literals: for condition and rankCondition a label matching none of them
	 * leaves the list empty, for timeCondition it only skips sorting.
	 */
	private String condition = "", rankCondition = "", timeCondition = "";

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; one listener serves the header, the popup backgrounds and every
		// popup item.
		switch (v.getId()) {
		case R.id.back_title_img:
			this.finish();
			break;
		case R.id.poor_mark:
			mSearchContent.setText("");
			break;
		case R.id.add_rl:
			// Any earlier add popup is dismissed before a new 81 by 103 dp one is built around the
			// same inflated view.
			if (addWin != null) {
				addWin.dismiss();
				addWin = null;
			}
			// 新增
			addWin = new PopupWindow(addPopup, SystemUtils.dip2px(this, 81),
					SystemUtils.dip2px(this, 103));

			addWin.setFocusable(true);
			addWin.setOutsideTouchable(true);
			// A background drawable is set so the focusable, outside-touchable popup closes when
			// the user touches outside it.
			addWin.setBackgroundDrawable(new BitmapDrawable());
			addWin.update();
			// Shown under the add button, shifted 20 pixels left.
			addWin.showAsDropDown(mAddRl, -20, 0);

			// The two item listeners are reattached each time the popup opens; both dismiss the
			// popup after starting their screen.
			mAddCustomer = (TextView) addPopup.findViewById(R.id.add_customer);
			mScanningLcard = (TextView) addPopup.findViewById(R.id.scanning_lcard);
			
			// 新增客户
			mAddCustomer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					 Intent intent=new Intent(CustomerActivity.this,NewAddCusInfoActivity.class);
					 startActivity(intent);
				
					if (addWin != null) {
						addWin.dismiss();
						addWin = null;
					}
				}
			});
			// 扫描名片
			mScanningLcard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(CustomerActivity.this,CameraActivity.class);
					// The scan result comes back in onActivityResult under request code CUSTOMER.
					startActivityForResult(intent, CUSTOMER);
					if (addWin != null) {
						addWin.dismiss();
						addWin = null;
					}
				}
			});
			
			break;
		// The three header tabs share one pattern: the tapped tab gets dark text, its underline
		// and an up arrow, the other two get grey text, no underline and a down arrow, then its
		// popup opens.
		case R.id.state_rl:
			mStateTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mStateLine.setVisibility(View.VISIBLE);
			mStateIcon.setImageResource(R.drawable.t3angel_top_icon);
			mRankTv.setTextColor(Color.parseColor("#FF7D7D7D"));
			mRankIcon.setImageResource(R.drawable.t3angel_down_icon);
			mRankLine.setVisibility(View.GONE);
			mTimeTv.setTextColor(Color.parseColor("#FF7D7D7D"));
			mTimeIcon.setImageResource(R.drawable.t3angel_down_icon);
			mTimeLine.setVisibility(View.GONE);
			// 全部
			addAllPop();
			break;
		case R.id.rank_rl:
			mRankTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mRankLine.setVisibility(View.VISIBLE);
			mRankIcon.setImageResource(R.drawable.t3angel_top_icon);
			mStateTv.setTextColor(Color.parseColor("#FF7D7D7D"));
			mStateIcon.setImageResource(R.drawable.t3angel_down_icon);
			mStateLine.setVisibility(View.GONE);
			mTimeTv.setTextColor(Color.parseColor("#FF7D7D7D"));
			mTimeIcon.setImageResource(R.drawable.t3angel_down_icon);
			mTimeLine.setVisibility(View.GONE);
			// 排序
			addRankPop();
			break;
		case R.id.time_rl:
			mTimeTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mTimeLine.setVisibility(View.VISIBLE);
			mTimeIcon.setImageResource(R.drawable.t3angel_top_icon);
			mStateTv.setTextColor(Color.parseColor("#FF7D7D7D"));
			mStateIcon.setImageResource(R.drawable.t3angel_down_icon);
			mStateLine.setVisibility(View.GONE);
			mRankTv.setTextColor(Color.parseColor("#FF7D7D7D"));
			mRankIcon.setImageResource(R.drawable.t3angel_down_icon);
			mRankLine.setVisibility(View.GONE);
			// 时间
			addTimePop();
			break;
		// Tap on the rank popup's own background, outside any item: just closes it.
		case R.id.rankPopup:
			if (rankPop != null) {
				rankPop.dismiss();
				rankPop = null;
			}
			break;

		// Each rank item repeats one pattern: highlight its text and tick, clear the others, copy
		// its label into rankCondition, refilter and close. rankPop is non-null here because these
		// items are only reachable inside it.
		case R.id.default_ll:// 默认
			mDefaultTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMySubTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyResponTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyComTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mXsTeamTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyImpTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.GONE);
			mDefaultNike.setVisibility(View.VISIBLE);
			mMySubNike.setVisibility(View.GONE);
			mMyResponNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.GONE);
			// Header labels longer than 3 characters are cut to 3 plus two dots, e.g. a
			// 6-character label shows its first 3 characters followed by ..; the default label
			// instead puts back the tab title 客户级别.
			rankCondition = mDefaultTv.getText().toString();
			if (rankCondition.length() > 3) {
				mRankTv.setText(rankCondition.substring(0, 3)+"..");
			} else {
				mRankTv.setText(rankCondition);
			}
			if (rankCondition.equals("默认")) {
				mRankTv.setText("客户级别");
			}
			updateListData();
			rankPop.dismiss();
			break;
		case R.id.my_respon_ll:
			mMyResponTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMySubTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyComTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyImpTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mXsTeamTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.GONE);
			mDefaultNike.setVisibility(View.GONE);
			mMyResponNike.setVisibility(View.VISIBLE);
			mMySubNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.GONE);
			
			// The label must equal one of the rank literals in updateListData for any row to pass.
			rankCondition = mMyResponTv.getText().toString();
			if (rankCondition.length() > 3) {
				mRankTv.setText(rankCondition.substring(0, 3)+"..");
			} else {
				mRankTv.setText(rankCondition);
			}
			updateListData();
			rankPop.dismiss();
			break;
		case R.id.my_com_ll:
			mMyComTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMySubTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyResponTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyImpTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mXsTeamTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.GONE);
			mDefaultNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.VISIBLE);
			mMySubNike.setVisibility(View.GONE);
			mMyResponNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.GONE);
			
			rankCondition = mMyComTv.getText().toString();
			if (rankCondition.length() > 3) {
				mRankTv.setText(rankCondition.substring(0, 3)+"..");
			} else {
				mRankTv.setText(rankCondition);
			}
			updateListData();
			rankPop.dismiss();
			break;
		case R.id.my_imp_ll:
			mMyImpTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMySubTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyResponTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyComTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mXsTeamTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.GONE);
			mDefaultNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.VISIBLE);
			mMySubNike.setVisibility(View.GONE);
			mMyResponNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.GONE);
			rankCondition = mMyImpTv.getText().toString();
			if (rankCondition.length() > 3) {
				mRankTv.setText(rankCondition.substring(0, 3)+"..");
			} else {
				mRankTv.setText(rankCondition);
			}
			updateListData();
			rankPop.dismiss();
			break;
		// This option and the two subordinate options below are visible only when isLeader is 1,
		// as set in addRankPop.
		case R.id.my_subll:// 我下属的客户
			mMySubTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMyResponTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyComTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyImpTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mXsTeamTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.GONE);
			mDefaultNike.setVisibility(View.GONE);
			mMySubNike.setVisibility(View.VISIBLE);
			mMyResponNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.GONE);
			rankCondition = mMySubTv.getText().toString();
			if (rankCondition.length() > 3) {
				mRankTv.setText(rankCondition.substring(0, 3)+"..");
			} else {
				mRankTv.setText(rankCondition);
			}
			updateListData();
			rankPop.dismiss();
			break;
		case R.id.zsxs_customer_ll:// 直属下属客户
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMySubTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyResponTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyComTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mXsTeamTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyImpTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.GONE);
			mZsxsCustomerNike.setVisibility(View.VISIBLE);
			mMySubNike.setVisibility(View.GONE);
			mMyResponNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.GONE);
			rankCondition = mZsxsCustomerTv.getText().toString();
			if (rankCondition.length() > 3) {
				mRankTv.setText(rankCondition.substring(0, 3)+"..");
			} else {
				mRankTv.setText(rankCondition);
			}
			updateListData();
			rankPop.dismiss();
			break;
		case R.id.xs_team_ll:// 下属团队客户
			mXsTeamTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMySubTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyResponTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyComTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyImpTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultNike.setVisibility(View.GONE);
			mZsxsCustomerNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.VISIBLE);
			mMySubNike.setVisibility(View.GONE);
			mMyResponNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.GONE);
			rankCondition = mXsTeamTv.getText().toString();
			if (rankCondition.length() > 3) {
				mRankTv.setText(rankCondition.substring(0, 3)+"..");
			} else {
				mRankTv.setText(rankCondition);
			}
			updateListData();
			rankPop.dismiss();
			break;

		// Tap on the status popup's background closes it.
		case R.id.allPopup:
			if (allpop != null) {
				allpop.dismiss();
				allpop = null;
			}
			break;
		// Status items follow the same pattern as the rank items; picking 所有 restores the tab
		// title 客户状态 instead of showing the label.
		case R.id.add_ll:// 所有
			mAllTv.setTextColor(Color.parseColor("#FF438FE9"));
			mWclTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mAllNike.setVisibility(View.VISIBLE);
			mWclNike.setVisibility(View.GONE);
			mGjzNike.setVisibility(View.GONE);
			mDcjNike.setVisibility(View.GONE);
			mYcjNike.setVisibility(View.GONE);
			mCsTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mCsNike.setVisibility(View.GONE);
			mZfzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZfzNike.setVisibility(View.GONE);
			// condition takes the item's displayed text, which updateListData matches against its
			// status literals.
			condition = mAllTv.getText().toString();
			if (condition.length() > 3) {
				mStateTv.setText(condition.substring(0, 3)+"..");
			} else {
				mStateTv.setText(condition);
			}
			if (condition.equals("所有")) {
				mStateTv.setText("客户状态");
			}
			updateListData();
			System.out.println("condition" + condition);
			allpop.dismiss();
			break;
		case R.id.wcl_ll:// 未处理
			mWclTv.setTextColor(Color.parseColor("#FF438FE9"));
			mAllTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mWclNike.setVisibility(View.VISIBLE);
			mAllNike.setVisibility(View.GONE);
			mGjzNike.setVisibility(View.GONE);
			mDcjNike.setVisibility(View.GONE);
			mYcjNike.setVisibility(View.GONE);
			mCsTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mCsNike.setVisibility(View.GONE);
			mZfzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZfzNike.setVisibility(View.GONE);
			condition = mWclTv.getText().toString();
			if (condition.length() > 3) {
				mStateTv.setText(condition.substring(0, 3)+"..");
			} else {
				mStateTv.setText(condition);
			}
			System.out.println("condition" + condition);
			updateListData();
			allpop.dismiss();
			break;
		case R.id.gjz_ll:// 跟进中
			mGjzTv.setTextColor(Color.parseColor("#FF438FE9"));
			mAllTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mWclTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzNike.setVisibility(View.VISIBLE);
			mAllNike.setVisibility(View.GONE);
			mWclNike.setVisibility(View.GONE);
			mDcjNike.setVisibility(View.GONE);
			mYcjNike.setVisibility(View.GONE);
			mCsTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mCsNike.setVisibility(View.GONE);
			mZfzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZfzNike.setVisibility(View.GONE);
			condition = mGjzTv.getText().toString();
			if (condition.length() > 3) {
				mStateTv.setText(condition.substring(0, 3)+"..");
			} else {
				mStateTv.setText(condition);
			}
			updateListData();
			allpop.dismiss();
			break;
		case R.id.dcj_ll:// 待成交
			mDcjTv.setTextColor(Color.parseColor("#FF438FE9"));
			mAllTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mWclTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjNike.setVisibility(View.VISIBLE);
			mAllNike.setVisibility(View.GONE);
			mWclNike.setVisibility(View.GONE);
			mGjzNike.setVisibility(View.GONE);
			mYcjNike.setVisibility(View.GONE);
			mCsTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mCsNike.setVisibility(View.GONE);
			mZfzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZfzNike.setVisibility(View.GONE);
			condition = mDcjTv.getText().toString();
			if (condition.length() > 3) {
				mStateTv.setText(condition.substring(0, 3)+"..");
			} else {
				mStateTv.setText(condition);
			}
			updateListData();
			allpop.dismiss();
			break;
		case R.id.ycj_ll:// 已成交
			mYcjTv.setTextColor(Color.parseColor("#FF438FE9"));
			mAllTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mWclTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjNike.setVisibility(View.VISIBLE);
			mAllNike.setVisibility(View.GONE);
			mWclNike.setVisibility(View.GONE);
			mGjzNike.setVisibility(View.GONE);
			mDcjNike.setVisibility(View.GONE);
			mCsTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mCsNike.setVisibility(View.GONE);
			mZfzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZfzNike.setVisibility(View.GONE);
			condition = mYcjTv.getText().toString();
			if (condition.length() > 3) {
				mStateTv.setText(condition.substring(0, 3)+"..");
			} else {
				mStateTv.setText(condition);
			}
			updateListData();
			allpop.dismiss();
			break;
		case R.id.cs_ll:// 超时
			mCsTv.setTextColor(Color.parseColor("#FF438FE9"));
			mCsNike.setVisibility(View.VISIBLE);
			mZfzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZfzNike.setVisibility(View.GONE);

			mYcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mAllTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mWclTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjNike.setVisibility(View.GONE);
			mAllNike.setVisibility(View.GONE);
			mWclNike.setVisibility(View.GONE);
			mGjzNike.setVisibility(View.GONE);
			mDcjNike.setVisibility(View.GONE);
			condition = mCsTv.getText().toString();
			if (condition.length() > 3) {
				mStateTv.setText(condition.substring(0, 3)+"..");
			} else {
				mStateTv.setText(condition);
			}
			updateListData();
			allpop.dismiss();
			break;

		case R.id.zfz_ll:// 作废中
			mCsTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mCsNike.setVisibility(View.GONE);
			mZfzTv.setTextColor(Color.parseColor("#FF438FE9"));
			mZfzNike.setVisibility(View.VISIBLE);

			mYcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mAllTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mWclTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjNike.setVisibility(View.GONE);
			mAllNike.setVisibility(View.GONE);
			mWclNike.setVisibility(View.GONE);
			mGjzNike.setVisibility(View.GONE);
			mDcjNike.setVisibility(View.GONE);
			condition = mZfzTv.getText().toString();
			if (condition.length() > 3) {
				mStateTv.setText(condition.substring(0, 3)+"..");
			} else {
				mStateTv.setText(condition);
			}
			updateListData();
			allpop.dismiss();
			break;
		// Tap on the time popup's background closes it.
		case R.id.timePopup:
			if (timePop != null) {
				timePop.dismiss();
				timePop = null;
			}
			break;
		// Time items follow the same pattern; the default item restores the tab title 时间排序 and
		// sorts like 最后跟进时间倒序 in updateListData.
		case R.id.default_ll_time:// 默认
			mRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mFutSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mFutRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mRevNike.setVisibility(View.GONE);
			mFutSeqNike.setVisibility(View.GONE);
			mFutRevNike.setVisibility(View.GONE);
			mSeqNike.setVisibility(View.GONE);
			mDefaultTvTime.setTextColor(Color.parseColor("#FF438FE9"));
			mDefaultNikeTime.setVisibility(View.VISIBLE);
			timeCondition = mDefaultTvTime.getText().toString();
			if (timeCondition.length() > 3) {
				mTimeTv.setText(timeCondition.substring(0, 3)+"..");
			} else {
				mTimeTv.setText(timeCondition);
			}
			if (timeCondition.equals("默认")) {
				mTimeTv.setText("时间排序");
			}
			updateListData();
			timePop.dismiss();
			break;
		case R.id.seq_ll:// 创建时间正序
			mSeqTv.setTextColor(Color.parseColor("#FF438FE9"));
			mFutSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mFutRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mSeqNike.setVisibility(View.VISIBLE);
			mFutSeqNike.setVisibility(View.GONE);
			mFutRevNike.setVisibility(View.GONE);
			mRevNike.setVisibility(View.GONE);
			mDefaultTvTime.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultNikeTime.setVisibility(View.GONE);
			// The label picks the comparator in updateListData; a label matching none of the four
			// sort literals leaves the filtered order unsorted.
			timeCondition = mSeqTv.getText().toString();
			if (timeCondition.length() > 3) {
				mTimeTv.setText(timeCondition.substring(0, 3)+"..");
			} else {
				mTimeTv.setText(timeCondition);
			}
			updateListData();
			timePop.dismiss();
			break;
		case R.id.rev_ll:// 创建时间倒序
			mRevTv.setTextColor(Color.parseColor("#FF438FE9"));
			mFutSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mFutRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mRevNike.setVisibility(View.VISIBLE);
			mFutSeqNike.setVisibility(View.GONE);
			mFutRevNike.setVisibility(View.GONE);
			mSeqNike.setVisibility(View.GONE);
			mDefaultTvTime.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultNikeTime.setVisibility(View.GONE);
			timeCondition = mRevTv.getText().toString();
			if (timeCondition.length() > 3) {
				mTimeTv.setText(timeCondition.substring(0, 3)+"..");
			} else {
				mTimeTv.setText(timeCondition);
			}
			updateListData();
			timePop.dismiss();
			break;
		case R.id.fut_seq_ll:// 最后跟进时间正序
			mFutSeqTv.setTextColor(Color.parseColor("#FF438FE9"));
			mFutRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultTvTime.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultNikeTime.setVisibility(View.GONE);
			mFutSeqNike.setVisibility(View.VISIBLE);
			mFutRevNike.setVisibility(View.GONE);
			mSeqNike.setVisibility(View.GONE);
			mRevNike.setVisibility(View.GONE);
			timeCondition = mFutSeqTv.getText().toString();
			if (timeCondition.length() > 3) {
				mTimeTv.setText(timeCondition.substring(0, 3)+"..");
			} else {
				mTimeTv.setText(timeCondition);
			}
			updateListData();
			timePop.dismiss();
			break;
		case R.id.fut_rev_ll:// 最后跟进时间倒序
			mFutRevTv.setTextColor(Color.parseColor("#FF438FE9"));
			mFutSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mFutRevNike.setVisibility(View.VISIBLE);
			mFutSeqNike.setVisibility(View.GONE);
			mSeqNike.setVisibility(View.GONE);
			mRevNike.setVisibility(View.GONE);
			mDefaultTvTime.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultNikeTime.setVisibility(View.GONE);
			timeCondition = mFutRevTv.getText().toString();
			if (timeCondition.length() > 3) {
				mTimeTv.setText(timeCondition.substring(0, 3)+"..");
			} else {
				mTimeTv.setText(timeCondition);
			}
			updateListData();
			timePop.dismiss();
			break;
		default:
			break;
		}

	}

	// 时间
	private void addTimePop() {
		// Builds a new full-size PopupWindow around the shared timePopup view, dropping down from
		// the three-tab bar, after dismissing any earlier one.
		if (timePop != null) {
			timePop.dismiss();
			timePop = null;
		}

		timePop = new PopupWindow(timePopup, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		timePop.setFocusable(true);
		timePop.setOutsideTouchable(true);
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setAnimationStyle(R.style.condiPopupAlpha);
		timePop.update();
		timePop.showAsDropDown(three_type_ll, 0, 0);

		// Item views are looked up and their listeners set again on every opening; the lookups
		// find the same views each time because the content view is reused.
		mFutSeqLl = (LinearLayout) timePopup.findViewById(R.id.fut_seq_ll);
		mFutSeqTv = (TextView) timePopup.findViewById(R.id.fut_seq_tv);
		mFutSeqNike = (ImageView) timePopup.findViewById(R.id.fut_seq_nike);
		mFutRevLl = (LinearLayout) timePopup.findViewById(R.id.fut_rev_ll);
		mFutRevTv = (TextView) timePopup.findViewById(R.id.fut_rev_tv);
		mFutRevNike = (ImageView) timePopup.findViewById(R.id.fut_rev_nike);
		mSeqLl = (LinearLayout) timePopup.findViewById(R.id.seq_ll);
		mSeqTv = (TextView) timePopup.findViewById(R.id.seq_tv);
		mSeqNike = (ImageView) timePopup.findViewById(R.id.seq_nike);
		mRevLl = (LinearLayout) timePopup.findViewById(R.id.rev_ll);
		mRevTv = (TextView) timePopup.findViewById(R.id.rev_tv);
		mRevNike = (ImageView) timePopup.findViewById(R.id.rev_nike);
		mDefaultLlTime = (LinearLayout) timePopup
				.findViewById(R.id.default_ll_time);
		mDefaultTvTime = (TextView) timePopup.findViewById(R.id.default_tv_time);
		mDefaultNikeTime = (ImageView) timePopup
				.findViewById(R.id.default_nike_time);

		mFutSeqLl.setOnClickListener(this);
		mFutRevLl.setOnClickListener(this);
		mSeqLl.setOnClickListener(this);
		mRevLl.setOnClickListener(this);
		mDefaultLlTime.setOnClickListener(this);
		// Only the first opening forces the default highlight; later openings keep whatever the
		// last item click in onClick set on these views.
		if (isInitCheck) {
			mDefaultTvTime.setTextColor(Color.parseColor("#FF438FE9"));
			mFutSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mFutRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mSeqTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mRevTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDefaultNikeTime.setVisibility(View.VISIBLE);
			mFutSeqNike.setVisibility(View.GONE);
			mFutRevNike.setVisibility(View.GONE);
			mSeqNike.setVisibility(View.GONE);
			mRevNike.setVisibility(View.GONE);
			isInitCheck = false;
		}
	}

	// 排序
	private void addRankPop() {
		// Same build-and-show steps as addTimePop, for the rank popup.
		if (rankPop != null) {
			rankPop.dismiss();
			rankPop = null;
		}
		rankPop = new PopupWindow(rankPopup, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rankPop.setFocusable(true);
		rankPop.setOutsideTouchable(true);
		rankPop.setBackgroundDrawable(new BitmapDrawable());
		rankPop.setAnimationStyle(R.style.condiPopupAlpha);
		rankPop.update();
		rankPop.showAsDropDown(three_type_ll, 0, 0);
		mMySubll = (LinearLayout) rankPopup.findViewById(R.id.my_subll);
		mMySubTv = (TextView) rankPopup.findViewById(R.id.my_sub_tv);
		mMySubNike = (ImageView) rankPopup.findViewById(R.id.my_sub_nike);
		
		mMyResponLl = (LinearLayout) rankPopup.findViewById(R.id.my_respon_ll);
		mMyResponTv = (TextView) rankPopup.findViewById(R.id.my_respon_tv);
		mMyResponNike = (ImageView) rankPopup.findViewById(R.id.my_respon_nike);
		
		mMyComLl = (LinearLayout) rankPopup.findViewById(R.id.my_com_ll);
		mMyComTv = (TextView) rankPopup.findViewById(R.id.my_com_tv);
		mMyComNike = (ImageView) rankPopup.findViewById(R.id.my_com_nike);
		
		mMyImpLl = (LinearLayout) rankPopup.findViewById(R.id.my_imp_ll);
		mMyImpTv = (TextView) rankPopup.findViewById(R.id.my_imp_tv);
		mMyImpNike = (ImageView) rankPopup.findViewById(R.id.my_imp_nike);

		mZsxsCustomerLl = (LinearLayout) rankPopup
				.findViewById(R.id.zsxs_customer_ll);
		mZsxsCustomerTv = (TextView) rankPopup
				.findViewById(R.id.zsxs_customer_tv);
		mZsxsCustomerNike = (ImageView) rankPopup
				.findViewById(R.id.zsxs_customer_nike);
		mXsTeamLl = (LinearLayout) rankPopup.findViewById(R.id.xs_team_ll);
		mXsTeamTv = (TextView) rankPopup.findViewById(R.id.xs_team_tv);
		mXsTeamNike = (ImageView) rankPopup.findViewById(R.id.xs_team_nike);
		mDefaultLl = (LinearLayout) rankPopup.findViewById(R.id.default_ll);
		mDefaultTv = (TextView) rankPopup.findViewById(R.id.default_tv);
		mDefaultNike = (ImageView) rankPopup.findViewById(R.id.default_nike);

		mDefaultLl.setOnClickListener(this);
		mMySubll.setOnClickListener(this);
		mMyResponLl.setOnClickListener(this);
		mMyComLl.setOnClickListener(this);
		mMyImpLl.setOnClickListener(this);
		mZsxsCustomerLl.setOnClickListener(this);
		mXsTeamLl.setOnClickListener(this);
		// isLeader comes from the latest response; before any response it is 0, so the three
		// subordinate options stay hidden.
		if (isLeader == 1) {
			mMySubll.setVisibility(View.VISIBLE);
			mZsxsCustomerLl.setVisibility(View.VISIBLE);
			mXsTeamLl.setVisibility(View.VISIBLE);
		} else {
			mMySubll.setVisibility(View.GONE);
			mZsxsCustomerLl.setVisibility(View.GONE);
			mXsTeamLl.setVisibility(View.GONE);
		}
		// First-opening default highlight, cleared after one use like the other popups' flags.
		if (isInitCheckR) {
			mDefaultTv.setTextColor(Color.parseColor("#FF438FE9"));
			mMySubTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyResponTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyComTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mXsTeamTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mMyImpTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZsxsCustomerNike.setVisibility(View.GONE);
			mXsTeamNike.setVisibility(View.GONE);
			mMyImpNike.setVisibility(View.GONE);
			mDefaultNike.setVisibility(View.VISIBLE);
			mMySubNike.setVisibility(View.GONE);
			mMyResponNike.setVisibility(View.GONE);
			mMyComNike.setVisibility(View.GONE);
			isInitCheckR = false;
		}

	}

	// 全部
	private void addAllPop() {
		// Same build-and-show steps again, for the status popup.
		if (allpop != null) {
			allpop.dismiss();
			allpop = null;
		}

		allpop = new PopupWindow(allPopup, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		allpop.setFocusable(true);
		allpop.setOutsideTouchable(true);
		allpop.setBackgroundDrawable(new BitmapDrawable());
		allpop.setAnimationStyle(R.style.condiPopupAlpha);
		allpop.update();
		allpop.showAsDropDown(three_type_ll, 0, 0);

		mAddLl = (LinearLayout) allPopup.findViewById(R.id.add_ll);
		mAllNike = (ImageView) allPopup.findViewById(R.id.all_nike);
		mWclLl = (LinearLayout) allPopup.findViewById(R.id.wcl_ll);
		mWclNike = (ImageView) allPopup.findViewById(R.id.wcl_nike);
		mGjzLl = (LinearLayout) allPopup.findViewById(R.id.gjz_ll);
		mGjzNike = (ImageView) allPopup.findViewById(R.id.gjz_nike);
		mDcjLl = (LinearLayout) allPopup.findViewById(R.id.dcj_ll);
		mDcjNike = (ImageView) allPopup.findViewById(R.id.dcj_nike);
		mYcjLl = (LinearLayout) allPopup.findViewById(R.id.ycj_ll);
		mYcjNike = (ImageView) allPopup.findViewById(R.id.ycj_nike);

		mAllTv = (TextView) allPopup.findViewById(R.id.all_tv);
		mWclTv = (TextView) allPopup.findViewById(R.id.wcl_tv);
		mGjzTv = (TextView) allPopup.findViewById(R.id.gjz_tv);
		mDcjTv = (TextView) allPopup.findViewById(R.id.dcj_tv);
		mYcjTv = (TextView) allPopup.findViewById(R.id.ycj_tv);

		mCsLl = (LinearLayout) allPopup.findViewById(R.id.cs_ll);
		mCsTv = (TextView) allPopup.findViewById(R.id.cs_tv);
		mCsNike = (ImageView) allPopup.findViewById(R.id.cs_nike);
		mZfzLl = (LinearLayout) allPopup.findViewById(R.id.zfz_ll);
		mZfzTv = (TextView) allPopup.findViewById(R.id.zfz_tv);
		mZfzNike = (ImageView) allPopup.findViewById(R.id.zfz_nike);

		mCsLl.setOnClickListener(this);
		mZfzLl.setOnClickListener(this);
		mAddLl.setOnClickListener(this);
		mWclLl.setOnClickListener(this);
		mGjzLl.setOnClickListener(this);
		mDcjLl.setOnClickListener(this);
		mYcjLl.setOnClickListener(this);
		// The first opening highlights the all item; later openings keep the last selection made
		// in onClick.
		if (isInitCheckS) {
			mAllTv.setTextColor(Color.parseColor("#FF438FE9"));
			mWclTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mGjzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mDcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mYcjTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mAllNike.setVisibility(View.VISIBLE);
			mWclNike.setVisibility(View.GONE);
			mGjzNike.setVisibility(View.GONE);
			mDcjNike.setVisibility(View.GONE);
			mYcjNike.setVisibility(View.GONE);
			mCsTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mCsNike.setVisibility(View.GONE);
			mZfzTv.setTextColor(Color.parseColor("#FF4A4A4A"));
			mZfzNike.setVisibility(View.GONE);
			isInitCheckS = false;
		}

	}

	/**
	 * Rebuilds myCusList from mTotalList in four stages: status filter into myCustormerInfos, rank
	 * filter into myCusList, sort by timeCondition, then text search. The handler and every popup
	 * item go through it to change the shown list.
	 */
	private void updateListData() {
		myCusList.clear();
		myCustormerInfos.clear();
		for (int i = 0; i < mTotalList.size(); i++) {
			// 所有 and 非已作废 both keep everything but 已作废; every other status keeps exact matches on
			// getFilterDesc, which must be non-null for each entry. A condition matching no branch
			// keeps nothing.
			if ("所有".equals(condition)) {
				if (!mTotalList.get(i).getFilterDesc().equals("已作废")) {
					myCustormerInfos.add(mTotalList.get(i));
				}
			} else if ("未处理".equals(condition)) {
				if (mTotalList.get(i).getFilterDesc().equals("未处理")) {
					myCustormerInfos.add(mTotalList.get(i));
					System.out.println(mTotalList.get(i).getStatusDesc());
				}
			} else if ("跟进中".equals(condition)) {
				if (mTotalList.get(i).getFilterDesc().equals("跟进中")) {
					myCustormerInfos.add(mTotalList.get(i));

				}

			} else if ("待成交".equals(condition)) {
				if (mTotalList.get(i).getFilterDesc().equals("待成交")) {
					myCustormerInfos.add(mTotalList.get(i));
				}

			} else if ("历史客户".equals(condition)) {
				if (mTotalList.get(i).getFilterDesc().equals("历史客户")) {
					myCustormerInfos.add(mTotalList.get(i));
				}

			} else if ("超时".equals(condition)) {
				if (mTotalList.get(i).getFilterDesc().equals("超时")) {
					myCustormerInfos.add(mTotalList.get(i));
				}

			} else if ("作废中".equals(condition)) {
				if (mTotalList.get(i).getFilterDesc().equals("作废中")) {
					myCustormerInfos.add(mTotalList.get(i));
				}
			} else if ("非已作废".equals(condition)) {
				if (!mTotalList.get(i).getFilterDesc().equals("已作废"))
					myCustormerInfos.add(mTotalList.get(i));
			}
		}

		System.out.println(rankCondition + "rankCondition");
		for (int i = 0; i < myCustormerInfos.size(); i++) {
			// The default depends on isLeader: a leader sees entries with isOwner 0, others see
			// entries with isOwner 1. With 3 own and 5 other entries, a leader sees 5 and a
			// non-leader 3.
			if ("默认".equals(rankCondition)) {
				if (isLeader == 1) {//是主管，所有下属中排除本人
					if (myCustormerInfos.get(i).getIsOwner() == 0) {
						myCusList.add(myCustormerInfos.get(i));
					}
				} else {//不是主管，本人的客户
					if (myCustormerInfos.get(i).getIsOwner() == 1) {
						myCusList.add(myCustormerInfos.get(i));
					}
				}
			} else if ("我下属的客户".equals(rankCondition)) {
				if (myCustormerInfos.get(i).getIsOwner() == 0) {
					myCusList.add(myCustormerInfos.get(i));
				}
			} else if ("我的客户".equals(rankCondition)) {
				if (myCustormerInfos.get(i).getIsOwner() == 1) {
					myCusList.add(myCustormerInfos.get(i));
				}
			} else if ("我的一般客户".equals(rankCondition)) {
				// getLenderLevel is only read for entries with isOwner 1, and must be non-null for
				// them.
				if (myCustormerInfos.get(i).getIsOwner() == 1 && myCustormerInfos.get(i).getLenderLevel().equals("一般客户")) {
					myCusList.add(myCustormerInfos.get(i));
				}
			} else if ("我的重要客户".equals(rankCondition)) {
				if (myCustormerInfos.get(i).getIsOwner() == 1 && myCustormerInfos.get(i).getLenderLevel().equals("重要客户")) {
					myCusList.add(myCustormerInfos.get(i));
				}
			} else if ("直属下属客户".equals(rankCondition)) {
				// Other people's entries split by getIsDirectFollower: 1 for the
				// direct-subordinate option, 0 for the team option.
				if (myCustormerInfos.get(i).getIsOwner() == 0 && myCustormerInfos.get(i).getIsDirectFollower() == 1) {
					myCusList.add(myCustormerInfos.get(i));
				}
			} else if ("下属团队客户".equals(rankCondition)) {
				if (myCustormerInfos.get(i).getIsOwner() == 0 && myCustormerInfos.get(i).getIsDirectFollower() == 0) {
					myCusList.add(myCustormerInfos.get(i));
				}
			}
		}

		// 默认 shares the descending last-update order. Collections.sort is stable, so entries with
		// equal times keep their server order.
		if ("最后跟进时间正序".equals(timeCondition)) {
			Collections.sort(myCusList, updateTimeUp);
		} else if ("最后跟进时间倒序".equals(timeCondition) || "默认".equals(timeCondition)) {
			Collections.sort(myCusList, updateTimeDown);
		} else if ("创建时间正序".equals(timeCondition)) {
			Collections.sort(myCusList, createTimeUp);
		} else if ("创建时间倒序".equals(timeCondition)) {
			Collections.sort(myCusList, createTimeDown);
		}

		// Snapshot taken before search; the text watcher filters from it on later edits.
		mSaveList.clear();
		mSaveList.addAll(myCusList);

		// Same matching rule as the text watcher: substring on name, phone or owner name, skipping
		// entries missing a name or a phone.
		if (myCusList.size() > 0 && !TextUtils.isEmpty(mSearchContent.getText().toString().trim())) {
			mSearchList.clear();
			for (int i = 0; i < mSaveList.size(); i++) {
				if (mSaveList.get(i).getLenderPhone() != null && mSaveList.get(i).getLenderName() != null
						&& (mSaveList.get(i).getLenderName().contains(mSearchContent.getText().toString().trim())
								|| mSaveList.get(i).getLenderPhone().contains(mSearchContent.getText().toString().trim())
								|| (mSaveList.get(i).getOwerName().contains(mSearchContent.getText().toString().trim())))) {
					System.out.println(mSaveList.get(i).getLenderName() + "name");
					System.out.println(mSaveList.get(i).getLenderPhone() + "电话++++");
					mSearchList.add(mSaveList.get(i));
				}
			}
			myCusList.clear();
			myCusList.addAll(mSearchList);
		}

		// Refreshes the adapter with the search text, returns to the top and stops the list's
		// loading indicators, whether or not anything matched.
		myCustomerAdapter.notifyData(mSearchContent.getText().toString().trim());
		mListView.setSelection(0);
		mCustomerInfoListv.stopLoadMore(1);
		mCustomerInfoListv.stopRefresh();

		if (myCusList == null || myCusList.size() == 0) {
			showToast("未搜索到相关客户信息");
		}
	}

	/**
	 * Pull to refresh: resets pageNO and reloads from whichever endpoint intentType selects.
	 */
	@Override
	public void onRefresh() {
		pageNO = 1;
		REFRESHFLAG = true;
		if (mIntentType==3) {
			requestOtherCus();
		}else{
			requestData();
		}
	}

	/**
	 * Orders entries by getUpdateTime; up true puts the oldest first, false the newest first.
	 */
	class UpdateTimeComparator implements Comparator<LendListEntity> {
		boolean up;

		public UpdateTimeComparator(boolean up) {
			this.up = up;
		}

		@Override
		public int compare(LendListEntity o1, LendListEntity o2) {
			int i;
			if (up) {
				// Compares with < and > instead of subtracting, so the result is -1, 0 or 1 with
				// no overflow; e.g. times 100 and 200 give -1 when up, so 100 sorts first, and 1
				// when down, so 200 sorts first.
				i = o1.getUpdateTime() < o2.getUpdateTime() ? -1 : (o1.getUpdateTime() > o2.getUpdateTime() ? 1 : 0);
			} else {
				i = o1.getUpdateTime() > o2.getUpdateTime() ? -1 : (o1.getUpdateTime() < o2.getUpdateTime() ? 1 : 0);
			}
			return i;
		}

	}

	/**
	 * Same scheme as UpdateTimeComparator, on getCreateTime.
	 */
	class CreateTimeComparator implements Comparator<LendListEntity> {
		boolean up;

		public CreateTimeComparator(boolean up) {
			this.up = up;
		}

		@Override
		public int compare(LendListEntity o1, LendListEntity o2) {
			int i;
			if (up) {
				i = o1.getCreateTime() < o2.getCreateTime() ? -1 : (o1.getCreateTime() > o2.getCreateTime() ? 1 : 0);
			} else {
				i = o1.getCreateTime() > o2.getCreateTime() ? -1 : (o1.getCreateTime() < o2.getCreateTime() ? 1 : 0);
			}
			return i;
		}

	}

	/**
	 * Fetches the signed-in user's customers with the stored userId and token; User.getCurUser
	 * must return a user here. The callback only stores the result and posts to mHandler, which
	 * does the list and view work.
	 */
	private void requestData() {
		curUser = User.getCurUser();
		showLoadingDialog("加载中...");
		Call<BaseEntity<Customers<LendListEntity>>> myCustomer = KkdHttpClient.getService().myCustomer(curUser.userId, curUser.token);
		KkdHttpClient.getInstance().post(myCustomer, new HttpCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Object responseBody) {
				mCus = (Customers<LendListEntity>) responseBody;
				// isLeader is updated before the handler rebuilds the list, so the default rank
				// filter uses the fresh value.
				isLeader = mCus.getIsLeader();

				lendList = mCus.getLendList();
				System.out.println((lendList == null ? 0 : lendList.size()) + "111111111111111111111");
				mHandler.sendEmptyMessage(REQ_SUCCESS);

			}

			@Override
			public void onFailure(int statusCode, String desc) {
				// A new Message carries the failure text to the handler, which closes the loading
				// dialog and shows it.
				Message msg = new Message();
				msg.what = FAILED;
				msg.obj = desc;
				mHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * Fetch used for intentType 3, sending the five extras read in initView; the response handling
	 * matches requestData's.
	 */
	private void requestOtherCus(){
		curUser = User.getCurUser();
		showLoadingDialog("加载中...");
		Call<BaseEntity<Customers<LendListEntity>>> jbListCustomer = KkdHttpClient.getService().jbListCustomer(curUser.userId, curUser.token,mSdUserId,mDepartId,mType,mYjType,mMonth);
		KkdHttpClient.getInstance().post(jbListCustomer, new HttpCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Object responseBody) {
				mCus = (Customers<LendListEntity>) responseBody;
				isLeader = mCus.getIsLeader();

				lendList = mCus.getLendList();
				mHandler.sendEmptyMessage(REQ_SUCCESS);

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
	 * Load-more issues the same request as refresh; neither request carries a page number and
	 * pageNO is left unchanged, so the handler rebuilds from the whole new response.
	 */
	@Override
	public void onLoadMore() {
		REFRESHFLAG = false;
		if (mIntentType==3) {
			requestOtherCus();
		}else{
			requestData();
		}
	}

	/**
	 * Refetches each time the screen returns to the foreground, so customers added in
	 * NewAddCusInfoActivity show up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume____requestData");
		if (mIntentType==3) {
			requestOtherCus();
		}else{
			requestData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * A successful scan returns its fields as a serializable String map under infoMap, which is
	 * forwarded under the same key to a new NewAddCusInfoActivity; data must be non-null when the
	 * result is RESULT_OK.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == CUSTOMER && resultCode == RESULT_OK) {
	        HashMap<String, String> infoMap = (HashMap<String, String>) data.getSerializableExtra("infoMap");
	        Intent intent = new Intent(mContext,NewAddCusInfoActivity.class);
	        intent.putExtra("infoMap", infoMap);
	        startActivity(intent);
	    }
	}
	
}
