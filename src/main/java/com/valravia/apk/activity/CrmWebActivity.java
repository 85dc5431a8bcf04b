/*
 * Shows a web page in a WebView and lets its script open app screens, log in and close the
 * activity through a bridge named KKD_Control. onCreate reads the url and display flags from the
 * intent, sets up the title bar, city selector and report mode, then calls initWeb to install the
 * clients and the bridge. Loading goes through loadweb, which may add the current user's id,
 * token, channel and app version to the query string. loadweb runs from onCreate in report mode,
 * from onResume whenever isNeedRefresh is true, and again after login in onActivityResult. The
 * url, isPost, isLogin, isNeedRefresh and titleName fields are shared by all of these.
 */
package com.valravia.apk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.LogUtil;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置java-javascript接口
 **/

public class CrmWebActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener {
	private WebView mWebView;
	private RelativeLayout treat_top_img, rel_selectCity;
	private View ll_title;
	private TextView title_tv, tv_selectCity;
	/**
	 * loadweb always loads whatever url holds at call time; onCreate, onResume and setUrl rewrite
	 * it.
	 */
	private String titleName, url;
	private ImageView title_iv;
	private Dialog mCityDialog, mDialog;

	private MediaPlayer mediaPlayer;
	private String shareUrl;
	private ProgressBar web_increase;
	/**
	 * isNeedRefresh makes onResume reload on every resume; isPost makes loadweb add user
	 * parameters to the URL.
	 */
	private boolean isNeedRefresh = true, isPost = false;
	/**
	 * Always replaced in onCreate by the desc extra, which is null when the extra is absent.
	 */
	private String desc = "[\u5feb\u5feb\u91d1\u878d]APP,\u5feb\u5feb\u8d37\u81f4\u529b\u4e8e\u6253\u9020\u4e2d\u56fd\u6700\u5177\u4e13\u4e1a\u6027\u7684\u521b\u65b0\u578b\u4e92\u8054\u7f51\u91d1\u878d\u7efc\u5408\u501f\u8d37\u670d\u52a1\u5e73\u53f0 ";
	private boolean isNeedSelectCity = false;
	private boolean isShowPhoneButton = false;
	private List<String> list_city = new ArrayList<String>();

	private boolean isLogin = false;
	private boolean isRefresh = true;
	private boolean isDataTable = false;
	/**
	 * Request code used by loadweb and gotoLogin and checked in onActivityResult.
	 */
	private final static int TO_LOGIN = 1000;
	private boolean isTeam = true;
	/**
	 * Filled only for leaders; selectDataTable returns early while it is empty.
	 */
	private List<String> list_type_datatable = new ArrayList<String>();
	private OptionPicker picker;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_web);
		inflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		// The url extra is required, because the next line calls startsWith on it.
		url = intent.getStringExtra("url");
		// 用户信息只随本应用自己服务器上的页面发送，别家页面带上 isPost 也不发
		isPost = url.startsWith(Environment.getH5Url()) || url.indexOf("isPost") > 0 && url.startsWith(Environment.getServerUrl());
		// indexOf(...) > 0 means the marker counts only when it appears after the first character;
		// a login-required page sends a signed-out user to LoginActivity before loading.
		isLogin = url.indexOf("isLogin") > 0;
		titleName = intent.getStringExtra("titleName");
		shareUrl = intent.getStringExtra("shareUrl");
		desc = intent.getStringExtra("desc");
		isNeedSelectCity = intent.getBooleanExtra("isNeedSelectCity", false);
		isShowPhoneButton = intent.getBooleanExtra("isShowPhoneButton", false);
		isDataTable = intent.getBooleanExtra("isDataTable", false);
		mWebView = (WebView) findViewById(R.id.treaty_web);
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		treat_top_img = (RelativeLayout) findViewById(R.id.treat_top_img);
		ll_title = findViewById(R.id.ll_title);
		title_tv = (TextView) findViewById(R.id.treat_top_tv);
		title_iv = (ImageView) findViewById(R.id.title_iv);
		web_increase = (ProgressBar) findViewById(R.id.web_increase);
		rel_selectCity = (RelativeLayout) findViewById(R.id.rel_selectCity);
		tv_selectCity = (TextView) findViewById(R.id.tv_selectCity);
		// 是否需要显示选择城市的下拉框
		if (isNeedSelectCity) {
			list_city.add("上海");
			list_city.add("北京");
			list_city.add("郑州");
			rel_selectCity.setVisibility(View.VISIBLE);
			rel_selectCity.setOnClickListener(this);
		} else {
			rel_selectCity.setVisibility(View.GONE);

		}
		// 是否需要显示 下拉的图片
		if (isDataTable) {
			// Report mode always sends user parameters and loads once here instead of on each
			// resume.
			isPost = true;
			isNeedRefresh = false;
			// Leaders (value 1) get a tappable title that opens the team/personal picker; other
			// users get the personal report with no title listener.
			if (PreferenceUtils.getInstance().getIsLeader(this) == 1) {
				list_type_datatable.add("团队报告");
				list_type_datatable.add("我的报告");
				titleName = "团队报告";
				title_tv.setText("团队报告");
				title_iv.setVisibility(View.VISIBLE);
				ll_title.setOnClickListener(this);
				url = Environment.getH5Url() + "teamreportlist.ftl";
			} else {
				titleName = "我的报告";
				title_iv.setVisibility(View.GONE);
				url = Environment.getH5Url() + "reportlist.ftl";
			}

		} else {
			title_iv.setVisibility(View.GONE);
		}

		treat_top_img.setOnClickListener(this);
		mWebView.setOnKeyListener(this);
		initWeb();
		// Otherwise the first load happens in onResume, which runs right after onCreate.
		if (!isNeedRefresh) {
			loadweb();
		}

	}

	@SuppressLint("JavascriptInterface")
	private void initWeb() {
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript must be on for the KKD_Control bridge; LOAD_NO_CACHE makes every load fetch
		// from the network.
		webSettings.setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links start a call; in report mode any other link opens a new
				// CrmWebActivity carrying only the url, so that instance is not in report mode;
				// http and https links load here; other schemes are dropped. Returning true keeps
				// the WebView from loading anything by itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse(url));
					startActivity(intent);
				} else if (isDataTable) {
					Intent intent_table = new Intent(CrmWebActivity.this,
							CrmWebActivity.class);
					intent_table.putExtra("url", url);
					startActivity(intent_table);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Any certificate error aborts the load.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A fixed titleName always wins over the page title; onReceivedTitle applies the
				// same rule.
				if (TextUtils.isEmpty(titleName))
					title_tv.setText(view.getTitle());
				else
					title_tv.setText(titleName);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
				super.onProgressChanged(view, newProgress);
				LogUtil.e("newProgress", newProgress + "");
				// The bar is shown only when progress is 0 and hidden at 100.
				if (newProgress == 0) {// 开始载入页面时才显示进度条
					web_increase.setVisibility(View.VISIBLE);
				}
				web_increase.setProgress(newProgress);// 设置进度值
				if (newProgress == 100) {// 载入完页面进度条消失
					web_increase.setVisibility(View.GONE);
					System.out.println("这是个宝宝" + view.getUrl());
				}

			};

			@Override
			public void onReceivedTitle(WebView view, String title) {// 当WebView的标题改变时回调此方法
				super.onReceivedTitle(view, title);
				if (TextUtils.isEmpty(titleName))
					title_tv.setText(title);
				else
					title_tv.setText(titleName);
			};

		});

		// 添加js监听
		mWebView.addJavascriptInterface(new JsInteration(), "KKD_Control");
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		super.onResume();
		// While isNeedRefresh holds, each resume reloads, and an empty url closes the activity.
		// With isPost, everything from the first "userId" on is replaced by fresh values, e.g.
		// "p.ftl?a=1&userId=5&token=x" becomes
		// "p.ftl?a=1&userId=7&token=abc&channel=Android&version=" plus the version name, for user
		// 7 with token abc.
		if (isNeedRefresh) {
			if (TextUtils.isEmpty(url))
				finish();
			else {
				if (isPost && url.contains("userId")) {
					int start = url.indexOf("userId");
					User user = User.getCurUser();
					if (null != user) {
						url = url.substring(0, start) + "userId=" + user.userId
								+ "&token=" + user.token + "&channel=Android"
								+ "&version="
								+ SystemUtils.getVersionName(this);
					} else {
						url = url.substring(0, start) + "userId=&token="
								+ "&channel=Android" + "&version="
								+ SystemUtils.getVersionName(this);
					}
				}
				loadweb();
			}
		}
	}

	@SuppressWarnings("static-access")
	public void loadweb() {
		// Drops back history so going back cannot return to pages from before this load.
		mWebView.clearHistory();
		User user = User.getCurUser();
		// After login, onActivityResult either loads the page or finishes.
		if (isLogin && null == user) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, TO_LOGIN);
		} else if (isPost) {
			String postdata = "";
			if (null != user) {
				postdata = "userId=" + user.userId + "&token=" + user.token
						+ "&channel=Android" + "&version="
						+ SystemUtils.getVersionName(this);
			} else {
				postdata = "userId=&token=" + "&channel=Android" + "&version="
						+ SystemUtils.getVersionName(this);
			}

			// The separator depends on whether a query already exists, e.g. "list.ftl" becomes
			// "list.ftl?userId=7&token=abc&channel=Android&version=" plus the version name.
			if (url.contains("?"))
				mWebView.loadUrl(url + "&" + postdata);
			else
				mWebView.loadUrl(url + "?" + postdata);
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.treat_top_img:
			// In city and report mode the top button closes the screen at once rather than
			// stepping back through web history.
			if (isNeedSelectCity || isDataTable) {
				finish();
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.ll_title:
			if (isDataTable) {
				if (PreferenceUtils.getInstance().getIsLeader(this) == 1) {
					selectDataTable();
				}
			}
			break;
		case R.id.rel_selectCity:
			// The dialog is kept so onDestroy can cancel it.
			mCityDialog = DialogUtils.selectDialogForJianwei(this, list_city,
					tv_selectCity);
			break;
		default:
			break;
		}

	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player, dialogs and picker so none outlive the activity.
		web_increase.setProgress(0);
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (null != mCityDialog) {
			mCityDialog.cancel();
			mCityDialog = null;
		}
		if (null != mDialog) {
			mDialog.cancel();
			mDialog = null;
		}
		if (null != picker) {
			picker.dismiss();
			picker = null;
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only a back key-down on the WebView is handled, using the same rule as the top button;
		// returning true consumes it, and every other key falls through with false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.treaty_web:
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isNeedSelectCity || isDataTable) {
						finish();
					} else if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
					return true;
				}
				break;

			default:
				break;
			}
		}
		return false;
	}

	/** 桥对网页里的任何页面都可见，只有本应用的 H5 页面能用它打开组件 */
	private void startFromOwnPage(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String page = mWebView.getUrl();
				if (page != null && page.startsWith(Environment.getH5Url()))
					startActivity(intent);
			}
		});
	}

	public class JsInteration {

		/**
		 * 跳转WebActivity
		 **/
		@JavascriptInterface
		public void jumptoWebActivity(String url) {
			// The new instance gets only the url, so its isPost and isLogin come from that URL
			// alone.
			Intent intent = new Intent(CrmWebActivity.this,
					CrmWebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);

		}

		/**
		 * finish当前视图
		 **/
		@JavascriptInterface
		public void finishThis() {
			finish();

		}

		/**
		 * 弹出一个提示框 在一些特殊页面使用
		 **/
		@JavascriptInterface
		public void toastMessage(String message) {
			Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_LONG).show();

		}

		/**
		 * 去登陆
		 **/
		@JavascriptInterface
		public void gotoLogin() {
			Intent intent = new Intent(CrmWebActivity.this, LoginActivity.class);
			// The result returns to onActivityResult, which reloads the page with the new
			// credentials.
			startActivityForResult(intent, TO_LOGIN);

		}

		/**
		 * 跳转 能用别名的都用别名 bug用activity跳转
		 **/
		@JavascriptInterface
		public void jumpto(String pkg, String cls) {
			// Builds an explicit intent for the given package and class, with NEW_TASK;
			// jumptoWithIntent does the same.
			ComponentName componet = new ComponentName(pkg, cls);
			Intent intent = new Intent();
			intent.setComponent(componet);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startFromOwnPage(intent);

		}

		/**
		 * 跳转 能用别名的都用别名 bug用activity跳转
		 **/
		@JavascriptInterface
		public void jumptoWithIntent(String pkg, String cls) {
			ComponentName componet = new ComponentName(pkg, cls);
			Intent intent = new Intent();
			intent.setComponent(componet);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startFromOwnPage(intent);

		}

		/**
		 * 用户是否已经登陆
		 **/
		@JavascriptInterface
		public boolean isLogin() {
			// True whenever a current user is stored.
			User user = User.getCurUser();
			if (null != user) {
				return true;
			} else {
				return false;
			}

		}

		/**
		 * 分享
		 **/
		@JavascriptInterface
		public void toShare(String inviteFriendUrl, String title,
				String content, String logo) {

		}

		/**
		 * 跳转地图
		 **/
		@JavascriptInterface
		public void startMap(String address, String city, String title) {
			Intent intent = new Intent(CrmWebActivity.this,
					NaviMapActivity.class);
			intent.putExtra("address", address);
			intent.putExtra("city", city);
			intent.putExtra("title", title);
			startActivity(intent);

		}

		/**
		 * 是否刷新view
		 **/
		@JavascriptInterface
		public void isNeedRefresh(boolean isNeedRefresh) {
			// Affects only later resumes; false stops onResume from reloading.
			CrmWebActivity.this.isNeedRefresh = isNeedRefresh;

		}

		/**
		 * 是否显示spinner
		 **/
		@JavascriptInterface
		public void isNeedSelectCity(boolean isNeedSelectCity) {
			// Changes only the flag, which makes the back key and top button close the screen; the
			// selector's visibility set in onCreate stays as it is.
			CrmWebActivity.this.isNeedSelectCity = isNeedSelectCity;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored. On a login-required page with still no user the screen
		// closes; in every other case the page reloads.
		if (requestCode == TO_LOGIN) {
			if (isLogin) {
				if (null == User.getCurUser())
					finish();
				else {
					loadweb();
				}
			} else {
				loadweb();
			}

		}
	}

	/**
	 * 选择团队报告还是我的报告
	 */
	private void selectDataTable() {
		// The wheel preselects the entry matching the current title, or index 0 if none matches,
		// and any open picker is dismissed and replaced.
		if (null == list_type_datatable || list_type_datatable.size() == 0)
			return;
		int position = 0;
		for (int i = 0; i < list_type_datatable.size(); i++) {
			if (list_type_datatable.get(i).equals(title_tv.getText().toString())) {
				position = i;
				break;
			}
		}
		if (null != picker) {
			picker.dismiss();
			picker = null;
		}
		picker = new OptionPicker(this, list_type_datatable);
		View head = inflater.inflate(R.layout.head_selsctteam, null);
		final View tv_cancel = head.findViewById(R.id.tv_cancel);
		final View tv_sure = head.findViewById(R.id.tv_sure);
		picker.setHeaderView(head);
		picker.setAnimationStyle(R.style.Animation_CustomPopup);
		picker.setTopLineVisible(false);
		picker.setBackgroundColor(Color.WHITE);
		// Full screen width minus a 30dp margin.
		picker.setWidth(SystemUtils.getScreenWidth(this)
				- SystemUtils.dip2px(this, 30f));
		// Turning off cycling stops the two-item wheel from wrapping around.
		picker.setCycleDisable(true);
		WheelView.DividerConfig config = new WheelView.DividerConfig();
		config.setColor(0xff979797);
		config.setAlpha(140);
		config.setRatio(1.0f);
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
				// Picking the report already shown does nothing; otherwise the title, titleName
				// and url are updated together before loadweb, because loadweb reads url and the
				// page callbacks read titleName.
				if (picker.getSelectedItem().equals(
						title_tv.getText().toString())) {
					return;
				}
				title_tv.setText(picker.getSelectedItem());
				if ("团队报告".equals(picker.getSelectedItem())) {
					titleName = "团队报告";
					setUrl(Environment.getH5Url() + "teamreportlist.ftl");
					loadweb();
				} else if ("我的报告".equals(picker.getSelectedItem())) {
					titleName = "我的报告";
					setUrl(Environment.getH5Url() + "reportlist.ftl");
					loadweb();
				}
			}
		});
		picker.show();

	}
}
