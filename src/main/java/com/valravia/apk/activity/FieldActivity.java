/*
 * Shows a field check-in form and submits it as a sign-in request. onCreate reads cached home
 * data, wires the views, starts a location client that reports every second, and creates a POI
 * search. The first location fix runs a nearby search, and the nearest result fills the address
 * fields; the user can also pick a place on a map screen. Photos from the camera or an album
 * screen fill a two-column grid, and a customer can optionally be chosen. singn() reads the shared
 * fields isGotPoi, mPics and Customer, and the screen closes one second after a successful
 * submission.
 */
package com.valravia.apk.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.PoiInfoSerializable;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.google.gson.Gson;
import com.valravia.apk.Album.AlbumActivity;
import com.valravia.apk.Album.ImageItem;
import com.valravia.apk.R;
import com.valravia.apk.adapter.FieldPicAdapter;
import com.valravia.apk.adapter.PicModel;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.http.entity.CustomerEntity;
import com.valravia.apk.http.entity.HomeData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.HttpManager;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.FileUtils;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.KKdDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the POI search listener so that results of searchNearbyProcess() arrive in
 * onGetPoiResult on this activity.
 */
public class FieldActivity extends BaseActivity implements OnGetPoiSearchResultListener {

	private RelativeLayout my_field_rl, other_field_rl, customer_rl,
			address_rl;
	private TextView finish, date_tv, address_name, address, customer_tv,
			del_img;
	private ImageView back;
	private GridView pic_grid;
	private EditText desc_et;

	private FieldPicAdapter mGridAdapter;
	private ArrayList<PicModel> mPics = new ArrayList<PicModel>();

	/**
	 * These four request codes let onActivityResult tell apart results from the customer picker,
	 * the map, the camera and the album.
	 */
	private static final int SELECTE_CUSTOMER = 10086;
	private static final int SELECTE_MAP = 10087;
	private static final int TAKE_PIC = 10088;
	private static final int PICK_PIC = 10089;
	private HomeData homeData;
	/**
	 * Stays null when no customer is chosen or after it is deleted, and singn() then sends an
	 * empty id and name.
	 */
	private CustomerEntity Customer;
	/**
	 * Set just before the camera is launched and read back for TAKE_PIC, so it holds only the most
	 * recent capture path.
	 */
	private String filePath;
	/**
	 * Filled either from the nearest search result or from the map screen's result. It is also
	 * sent to the map screen, where it is null until one of those has happened.
	 */
	private PoiInfoSerializable mPoiInfo;
	private TextView dimis;
	private KKdDialog ppw;

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationData locData;
	/**
	 * Tracks whether the delete button is slid in, so many ACTION_MOVE events start at most one
	 * show or hide animation.
	 */
	boolean isShow = false;
	/**
	 * The client keeps reporting fixes every 1000 ms, and this flag makes only the first fix
	 * trigger a nearby search.
	 */
	private boolean isLocaled = false;
	/**
	 * Becomes true once a place is known from search or map, and singn() refuses to submit until
	 * then.
	 */
	private boolean isGotPoi = false;
	private float mCurrentAccracy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initUi because initUi reads homeData to decide whether the team records row
		// is visible.
		parseHomeData();
		setContentView(R.layout.activity_field);
		initUi();
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll"); //设置坐标类型
		option.setIsNeedAddress(true);
		option.setScanSpan(1000);
		option.setIsNeedLocationPoiList(true);
		mLocClient.setLocOption(option);
		mLocClient.start();


		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and releases the search module that onCreate started.
		mLocClient.stop();
		mPoiSearch.destroy();
	}

	/**
	 * A single listener shared by the top-level views, which dispatches on the clicked view id.
	 */
	private OnSingleClickListener click = new OnSingleClickListener() {

		@Override
		public void onSingleClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.back:
				FieldActivity.this.finish();
				break;
			case R.id.finish:
				singn();
				break;
			case R.id.my_field_rl:// 我的外勤
				Intent intentMy = new Intent(FieldActivity.this,
						MyFieldRecodeActivity.class);
				startActivity(intentMy);
				break;
			case R.id.other_field_rl:// 团队外勤
				Intent intentOther = new Intent(FieldActivity.this,
						OtherFieldRecodeActivity.class);
				startActivity(intentOther);
				break;
			case R.id.address_rl:
				Intent intentMap = new Intent(FieldActivity.this,
						MapActivity.class);
				intentMap.putExtra("mPoiInfo", mPoiInfo);
				startActivityForResult(intentMap, SELECTE_MAP);
				break;
			case R.id.customer_rl:// 拜访客户
				intent = new Intent(FieldActivity.this,
						SelecteCustomerActivity.class);
				startActivityForResult(intent, SELECTE_CUSTOMER);
				break;
			}

		}

	};

	private void initUi() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(click);
		finish = (TextView) findViewById(R.id.finish);
		finish.setOnClickListener(click);

		my_field_rl = (RelativeLayout) findViewById(R.id.my_field_rl);
		my_field_rl.setOnClickListener(click);
		other_field_rl = (RelativeLayout) findViewById(R.id.other_field_rl);
		other_field_rl.setOnClickListener(click);
		// The team field records entry shows only when cached home data exists and its leader flag
		// is non-zero.
		other_field_rl.setVisibility(homeData == null || homeData.getIsLeader() == 0 ? View.GONE
				: View.VISIBLE);

		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		address_rl.setOnClickListener(click);
		del_img = (TextView) findViewById(R.id.del_img);
		// Clears the chosen customer, resets the label and slides the row back, which also hides
		// the delete button.
		del_img.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Customer = null;
				customer_tv.setText("拜访客户  ");
				recover(0);
			}
		});

		customer_rl = (RelativeLayout) findViewById(R.id.customer_rl);

		customer_rl.setOnClickListener(click);
		// Swipe-to-delete on the customer row, where the row follows the finger and 80 dp is the
		// threshold. For example, if 80 dp is 160 px, a drag from 500 px to 300 px is 200 px left,
		// so the delete button appears. A drag to 380 px is only 120 px, so the row is recovered.
		// Returning false on ACTION_DOWN lets the click listener still receive the tap.
		customer_rl.setOnTouchListener(new View.OnTouchListener() {
			float downX;
			float lastX;
			float curX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					return false;
				case MotionEvent.ACTION_MOVE:
					customer_rl.setX(event.getRawX() - downX);
					if (downX - event.getRawX() > SystemUtils.dip2px(FieldActivity.this, 80)) {
						showDel();
						return true;
					} else if (event.getRawX() - downX > SystemUtils.dip2px(FieldActivity.this, 80)) {
						hideDel();
						return true;
					}
					// 未超过滑动阈值时归位
					recover(0);
					return false;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
					// On release, a left swipe past the threshold parks the row 20 dp left with
					// the delete button showing, and a right swipe past it puts the row back at 0.
					// Anything shorter snaps the row back and returns false so the tap can open
					// customer selection.
					if (downX - event.getRawX() > SystemUtils.dip2px(FieldActivity.this, 80)) {
						recover(1);
					} else if (event.getRawX() - downX > SystemUtils.dip2px(FieldActivity.this,80)) {
						recover(2);
					}else{
						recover(0);
						return false;
					}
					return true;
				}
				return false;
			}
		});
		desc_et = (EditText) findViewById(R.id.desc_et);
		date_tv = (TextView) findViewById(R.id.date_tv);
		Date date = new Date();
		// The displayed time is taken once, when the screen is built, not when the check-in is
		// submitted.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		date_tv.setText(df.format(date));
		address_name = (TextView) findViewById(R.id.address_name);
		address = (TextView) findViewById(R.id.address);
		customer_tv = (TextView) findViewById(R.id.customer_tv);

		pic_grid = (GridView) findViewById(R.id.pic_grid);
		int w = SystemUtils.getScreenWidth(this);
		// Splits the screen width minus 40 dp between two columns.
		pic_grid.setColumnWidth((w - SystemUtils.dip2px(this, 40)) / 2);
		mGridAdapter = new FieldPicAdapter(this, mPics);
		pic_grid.setAdapter(mGridAdapter);
		pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past mPics.size() are treated as the add cell and open the photo
				// source dialog.
				if (position < mPics.size()) {
					// 状态2：上传失败，点击重新上传
					if (mPics.get(position).status == 2) {
						mGridAdapter.uploadPic(mPics.get(position));
						mGridAdapter.notifyDataSetChanged();
					} else {
						Intent intent = new Intent(FieldActivity.this,
								FinalPicActivity.class);
						intent.putExtra("pos", position);
						ArrayList<String> pics = new ArrayList<String>();
						// Passes the viewer the remote URL for uploaded photos and a local file
						// URI for the rest, in grid order.
						for (PicModel pm : mPics) {
							if (!TextUtils.isEmpty(pm.url)) {
								pics.add(pm.url);
							} else {
								pics.add("file:///" + pm.localPath);
							}
						}
						intent.putExtra("pics", pics);
						startActivity(intent);
					}
				} else {
					showPopupWindow();
				}
			}
		});

	}

	private void showDel() {
		if (!isShow) {
			isShow = true;
			ObjectAnimator anim = ObjectAnimator.ofFloat(del_img, "x",
					SystemUtils.getScreenRealWidth(this),
					SystemUtils.getScreenRealWidth(this) - SystemUtils.dip2px(this, 80));
			anim.start();
		}
	}

	private void hideDel() {
		if (isShow) {
			isShow = false;
			ObjectAnimator anim = ObjectAnimator.ofFloat(del_img, "x",
					SystemUtils.getScreenRealWidth(this) - SystemUtils.dip2px(this, 80),
					SystemUtils.getScreenRealWidth(this) + 2);
			anim.start();
		}
	}

	/**
	 * State 0 animates the row back to x 0 and hides delete, state 1 holds it 20 dp left, and
	 * state 2 sets it to 0 without animating.
	 */
	private void recover(int state) {// 0:归位 1：左 2：右
		switch (state) {
		case 0:
			ObjectAnimator anim = ObjectAnimator.ofFloat(customer_rl, "x",
					0);
			anim.start();
			hideDel();
			break;
		case 1:
			customer_rl.setX(-SystemUtils.dip2px(this, 20));
			break;
		case 2:
			customer_rl.setX(0);
			break;
		}
	}

	public void showPopupWindow() {
		// Cancels any earlier dialog so that only one photo source dialog exists at a time.
		if (ppw != null) {
			ppw.cancel();
			ppw = null;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.setportraitpopupwindow, null);
		dimis = (TextView) view.findViewById(R.id.dimis);
		RelativeLayout dimiss_rl = (RelativeLayout) view
				.findViewById(R.id.dimiss_rl);
		dimiss_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ppw.isShowing()) {
					ppw.dismiss();
				}
			}
		});
		TextView photograph = (TextView) view.findViewById(R.id.photograph);
		photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// Each capture gets a file named by the current milliseconds, so successive photos
				// do not overwrite each other.
				filePath = FileUtils.getKKDHeadIconPath()
						+ System.currentTimeMillis() + ".png";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(filePath)));
				startActivityForResult(intent, TAKE_PIC);
				ppw.dismiss();
			}
		});

		TextView photo = (TextView) view.findViewById(R.id.photo);
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FieldActivity.this,
						AlbumActivity.class);
				startActivityForResult(intent, PICK_PIC);
				ppw.dismiss();
			}
		});

		dimis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ppw.isShowing()) {
					ppw.dismiss();
				}
			}
		});

		ppw = new KKdDialog(this, R.style.TransparentDialog);
		ppw.setContentView(view);
		ppw.setCanceledOnTouchOutside(true);
		// The dialog was just created, so in practice this branch reaches show().
		if (ppw.isShowing()) {
			ppw.dismiss();
		} else {
			ppw.show();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// New photos are inserted at index 0, so the newest appear first. Album picks end up in
		// reverse of the returned order.
		if (requestCode == TAKE_PIC && resultCode == Activity.RESULT_OK) {
			PicModel pm = new PicModel(filePath, mGridAdapter);
			mPics.add(0, pm);
			onPicsChanged();
		}
		if (requestCode == PICK_PIC && resultCode == Activity.RESULT_OK) {
			ArrayList<ImageItem> pics = (ArrayList<ImageItem>) data
					.getSerializableExtra("pics");
			for (ImageItem imagePath : pics) {
				PicModel pm = new PicModel(imagePath.sourcePath, mGridAdapter);
				mPics.add(0, pm);
			}
			onPicsChanged();
		}
		if (requestCode == SELECTE_CUSTOMER
				&& resultCode == Activity.RESULT_OK) {
			Customer = (CustomerEntity) data.getSerializableExtra("customer");
			customer_tv.setText("拜访客户  " + Customer.getName());
		}

		if (requestCode == SELECTE_MAP && resultCode == Activity.RESULT_OK) {
			mPoiInfo = (PoiInfoSerializable) data.getSerializableExtra("poi");
			address_name.setText(mPoiInfo.getName());
			address.setText(mPoiInfo.getAddress());
			isGotPoi = true;
		}
	}

	private void onPicsChanged() {
		// Counts rows for the photos plus the add cell, in two columns. With 3 photos there are 4
		// cells, giving 2 + 0 = 2 rows; with 4 photos there are 5 cells, giving 2 + 1 = 3 rows,
		// for a height of 3 × 123 dp.
		int lines = (mPics.size() + 1) / 2 + (mPics.size() + 1) % 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic_grid
				.getLayoutParams();
		params.height = SystemUtils.dip2px(this, 123) * lines;
		pic_grid.setLayoutParams(params);
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Leaves homeData null when nothing is cached, which initUi treats as a non-leader.
	 */
	private void parseHomeData() {
		String homeDataString = PreferenceUtils.getInstance().getHomeData(this);
		if (!TextUtils.isEmpty(homeDataString)) {
			Gson mGson = new Gson();
			homeData = mGson.fromJson(homeDataString, HomeData.class);
		}
	}

	/**
	 * 签到
	 */
	private void singn() {
		String id = "", name = "";
		if (Customer != null) {
			id = Customer.getLenderId();
			name = Customer.getName();
		}
		// The checks run in order: known place, then one to six photos, then every photo uploaded.
		if (!isGotPoi) {
			showToast("尚未定位成功");
			return;
		}
		if (mPics.size() <= 0) {
			showToast("请上传签到照片");
			return;
		}

		if (mPics.size() > 6) {
			showToast("最多上传6张照片");
			return;
		}

		// Joins the uploaded URLs with commas, so URLs a and b give "a,b". A single photo without
		// a URL aborts the whole submission.
		String imgs = "";
		for (PicModel pm : mPics) {
			if (TextUtils.isEmpty(pm.url)) {
				showToast("有图片未完成上传");
				return;
			}
			if (TextUtils.isEmpty(imgs)) {
				imgs = pm.url;
			} else {
				imgs += "," + pm.url;
			}
		}
		System.out.println("imgs" + imgs);
		showLoadingDialog("正在签到...");
		HttpManager.getInstance().signin(
				address_name.getText().toString(),
				address.getText().toString(), id, name,
				desc_et.getText().toString(), imgs,
				new HttpCallBack() {

					@Override
					public void onSuccess(int statusCode, Object responseBody) {
						dismissLoadingDialog();
						showToast("签到成功");
						// Message 1 to mHandle finishes the activity one second after success.
						mHandle.sendEmptyMessageDelayed(1, 1000);
					}

					@Override
					public void onFailure(int statusCode, String desc) {
						dismissLoadingDialog();
						showToast(desc);
					}
				});
	}

	Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FieldActivity.this.finish();
				break;

			}
		}
	};
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 只处理第一次定位结果
			if (location == null || isLocaled)
				return;

			mCurrentLat = location.getLatitude();
			mCurrentLon = location.getLongitude();
			mCurrentAccracy = location.getRadius();
			// Replaces the default center so the nearby search runs around the actual position.
			center = new LatLng(mCurrentLat, mCurrentLon);
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mCurrentDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			isLocaled = true;
			searchNearbyProcess();
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * center starts at fixed coordinates until the first fix replaces it, and the direction stays
	 * 0.
	 */
	private int mCurrentDirection = 0;
	private double mCurrentLat = 0.0;
	private double mCurrentLon = 0.0;
	LatLng center = new LatLng(39.922350, 116.380338);
	private PoiSearch mPoiSearch = null;

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A not-found result is ignored, which leaves isGotPoi false unless a place is picked on
		// the map.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getAllPoi().size() > 0) {
				// 查询到的第一个POI为离中心点最近的POI
				mPoiInfo = new PoiInfoSerializable(result.getAllPoi().get(0));
				address_name.setText(mPoiInfo.getName());
				address.setText(mPoiInfo.getAddress());
				isGotPoi = true;
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Builds a toast that lists the suggested cities, each followed by a comma.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(FieldActivity.this, strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}

	public void searchNearbyProcess() {
		// 固定的搜索关键词：公司
		String key = "公司";
		// Searches one page for the fixed keyword within a 100 m radius of center.
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption()
				.keyword(key).sortType(PoiSortType.distance_from_near_to_far)
				.location(center).radius(100).pageNum(0);
		mPoiSearch.searchNearby(nearbySearchOption);
	}

}
