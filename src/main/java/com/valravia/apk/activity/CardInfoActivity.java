/*
 * Shows a colleague's card fetched from the server: photo, name, role, phone, department and
 * direct leader. The user shown comes from the "id" extra, or from the company id in preferences
 * when that extra is empty, and every request is signed with the current user's id and token. HTTP
 * callbacks update the views and post message ids to mHandler, which closes the shared loading
 * dialog or shows toasts. Starring switches the two star views at once and sends a request that
 * switches them back on failure. Taps open the department, the leader's own card, customers,
 * orders, achievements or a call dialog.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CardInfoEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.view.RoundImageView;

import retrofit2.Call;

public class CardInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message ids handled by mHandler: REQ_SUCCESS closes the loading dialog, REQ_FAILED shows the
	 * String in obj, and MARK_SUCCESS and CANCEL_SUCCESS confirm star changes.
	 */
	private static final int REQ_FAILED = 2;
	private static final int REQ_SUCCESS = 1;
	private static final int MARK_SUCCESS = 3;
	private static final int CANCEL_SUCCESS = 4;
	/**
	 * Set from the card response; when it is empty, tapping rt_ll only shows a toast.
	 */
	private String myLeaderId;
	private User user;
	// title include back
	private RelativeLayout back_title_img;
	private RelativeLayout mark_star;
	private ImageView head_star_mark;
	private TextView user_nickname;
	private TextView position_tv;

	// 所属部门
	private RelativeLayout department_ll;
	private TextView department_name;
	// 直属主管
	private LinearLayout rt_ll;
	private TextView rt_name;
	/**
	 * Id of the user whose card is shown; the star and achievement actions also target this user.
	 */
	private String cUserId;
	private String departId;
	private RoundImageView head_portrait;
	private TextView phone_num;
	private LinearLayout phone_number_ll;

	private LinearLayout customer_ls_ll;
	private LinearLayout order_ls_ll;
	private LinearLayout achievement_ls_ll;

	/**
	 * Keeps at most one call confirmation dialog: callPhone cancels any previous one before
	 * building a new one.
	 */
	private Dialog mCallDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_info);

		initView();
		setListener();
		reqData();
	}

	private void reqData() {
		// The current user's userId and token sign this request and both star requests, so a
		// signed-in user is expected here.
		user = User.getCurUser();
		Intent intent = getIntent();
		if(!TextUtils.isEmpty(intent.getStringExtra("id"))) {
			cUserId = intent.getStringExtra("id");
		} else {
			cUserId = PreferenceUtils.getInstance().getCompanyFZId(this);
		}
		Call<BaseEntity<CardInfoEntity>> myCardInfo = KkdHttpClient.getService().myCardInfo(user.userId, user.token, cUserId);
		// The loading dialog is shared through the static AppUtil.mDialog; it is created only if
		// none exists, and REQ_SUCCESS dismisses and clears it.
		if(AppUtil.mDialog == null){
			AppUtil.mDialog = DialogUtils.toLoadDialog(this, "正在加载...");
		}
		KkdHttpClient.getInstance().post(myCardInfo, new HttpCallBack() {
			// 0 means not starred and shows the mark_star button; 1 means starred and shows
			// head_star_mark. Any other value leaves both views as the layout set them.
			private int isMyStar;
			@Override
			public void onSuccess(int statusCode, Object responseBody) {
				CardInfoEntity mCIE = (CardInfoEntity) responseBody;
				ImageLoader.getInstance().displayImage(mCIE.getImageUrl(), head_portrait, ImageUtils.options(R.drawable.no_head_icon_gray));
				myLeaderId = mCIE.getMyLeaderId();
				user_nickname.setText(mCIE.getNickname());
				// The role line is hidden when empty, so no blank row is left.
				if(TextUtils.isEmpty(mCIE.getRoleDepartDesc())){
					position_tv.setVisibility(View.GONE);
				} else {
					position_tv.setVisibility(View.VISIBLE);
				}
				position_tv.setText(mCIE.getRoleDepartDesc());
				phone_num.setText(mCIE.getPhone());
				department_name.setText(mCIE.getDepartName());
				rt_name.setText(mCIE.getMyLeader());
				departId = mCIE.getDepartId();
				isMyStar = mCIE.getIsMyStar();
				if(isMyStar == 0){
					head_star_mark.setVisibility(View.GONE);
					mark_star.setVisibility(View.VISIBLE);
				} else if(isMyStar ==1){
					head_star_mark.setVisibility(View.VISIBLE);
					mark_star.setVisibility(View.GONE);
				}
				// REQ_SUCCESS closes the loading dialog.
				mHandler.sendEmptyMessage(REQ_SUCCESS);
			}
			@Override
			public void onFailure(int statusCode, String desc) {
				// REQ_SUCCESS is sent first so the dialog closes, then REQ_FAILED toasts desc; the
				// handler processes them in the order sent.
				mHandler.sendEmptyMessage(REQ_SUCCESS);
				Message msg=new Message();
				msg.what = REQ_FAILED;
				msg.obj = desc;
				mHandler.sendMessage(msg);
			}
			
	});
	}

	/**
	 * Every clickable view goes to onClick, which dispatches on the view id.
	 */
	private void setListener() {
		back_title_img.setOnClickListener(this);
		mark_star.setOnClickListener(this);
		department_ll.setOnClickListener(this);
		rt_ll.setOnClickListener(this);
		customer_ls_ll.setOnClickListener(this);
		order_ls_ll.setOnClickListener(this);
		achievement_ls_ll.setOnClickListener(this);
		
		head_star_mark.setOnClickListener(this);
		phone_number_ll.setOnClickListener(this);
	}

	private void initView() {
		back_title_img = (RelativeLayout) findViewById(R.id.back_title_img);
		mark_star = (RelativeLayout) findViewById(R.id.mark_star);
		head_portrait = (RoundImageView) findViewById(R.id.head_portrait);
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		position_tv = (TextView) findViewById(R.id.position_tv);
		head_star_mark = (ImageView) findViewById(R.id.head_star_mark);
		department_ll = (RelativeLayout) findViewById(R.id.department_ll);
		department_name = (TextView) findViewById(R.id.department_name);
		rt_ll = (LinearLayout) findViewById(R.id.rt_ll);
		rt_name = (TextView) findViewById(R.id.rt_name);
		customer_ls_ll = (LinearLayout) findViewById(R.id.customer_ls_ll);
		order_ls_ll = (LinearLayout) findViewById(R.id.order_ls_ll);
		achievement_ls_ll = (LinearLayout) findViewById(R.id.achievement_ls_ll);
		phone_num = (TextView) findViewById(R.id.phone_num);
		phone_number_ll = (LinearLayout) findViewById(R.id.phone_number_ll);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_number_ll:
			// Dials whatever number is displayed, which is still the layout's text if the card has
			// not loaded.
			callPhone(phone_num.getText().toString());
			break;
		case R.id.back_title_img:
			finish();
			break;
		case R.id.mark_star:
			// The star views are switched before the request returns. A failure shows a toast
			// and switches them back.
			head_star_mark.setVisibility(View.VISIBLE);
			mark_star.setVisibility(View.GONE);
			addStarMark(cUserId);
			break;
		case R.id.head_star_mark:
			head_star_mark.setVisibility(View.GONE);
			mark_star.setVisibility(View.VISIBLE);
			cancelStarMark(cUserId);
			break;
		case R.id.department_ll:
			Intent intent = new Intent(this, DepartmentFrameActivity.class);
			intent.putExtra("departType", 2);
			// departId stays null until the card response arrives.
			intent.putExtra("departId", departId);
			startActivity(intent);
			break;
		case R.id.rt_ll:
			if(!TextUtils.isEmpty(myLeaderId)){
				// Opens another instance of this screen for the leader, stacked on top of the
				// current card.
				Intent intentLe = new Intent(this, CardInfoActivity.class);
				intentLe.putExtra("id", myLeaderId);
				startActivity(intentLe);
			} else {
				showToast("没有直属主管");
			}
			break;
		case R.id.customer_ls_ll:
			startActivity(new Intent(this,CustomerActivity.class));
			break;
		case R.id.order_ls_ll:
			startActivity(new Intent(this,MyOrdersActivity.class));
			break;
		case R.id.achievement_ls_ll:
			System.out.println(cUserId + "???????????????");
			Intent form = new Intent(this,PersonalAchActivity.class);
			// The achievement screen gets type 0 and the id of the user shown.
			form.putExtra("type", 0);
			form.putExtra("id", cUserId);
			startActivity(form);
			break;

		}
	}

	private void callPhone(final String phoneNum) {
		if (mCallDialog != null) {
			mCallDialog.cancel();
			mCallDialog = null;
		}

		mCallDialog = DialogUtils.callPhoneDialogC(this, phoneNum, new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
				// permission, so this dialog is the only confirmation step.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
				startActivity(intent);
				if (mCallDialog != null) {
					mCallDialog.cancel();
					mCallDialog = null;
				}
			}
		});
		mCallDialog.show();

	}

	private void cancelStarMark(String cUserId) {
		// On failure the views go back to the starred state that onClick had already switched away
		// from.
		Call<BaseEntity<String>> cancelUserStar = KkdHttpClient.getService().cancelUserStar(user.userId, user.token, cUserId);
		KkdHttpClient.getInstance().post(cancelUserStar, new HttpCallBack() {
			
			@Override
			public void onSuccess(int statusCode, Object responseBody) {
				mHandler.sendEmptyMessage(CANCEL_SUCCESS);
				
			}
			
			@Override
			public void onFailure(int statusCode, String desc) {
				head_star_mark.setVisibility(View.VISIBLE);
				mark_star.setVisibility(View.GONE);
				Message msg=new Message();
				msg.what = REQ_FAILED;
				msg.obj = desc;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void addStarMark(String cUserId) {
		// On failure the views go back to the unstarred state shown before the tap.
		Call<BaseEntity<String>> createUserStar = KkdHttpClient.getService().createUserStar(user.userId, user.token, cUserId);
		KkdHttpClient.getInstance().post(createUserStar, new HttpCallBack() {
			
			@Override
			public void onSuccess(int statusCode, Object responseBody) {
				mHandler.sendEmptyMessage(MARK_SUCCESS);
				
			}
			
			@Override
			public void onFailure(int statusCode, String desc) {
				head_star_mark.setVisibility(View.GONE);
				mark_star.setVisibility(View.VISIBLE);
				Message msg=new Message();
				msg.what = REQ_FAILED;
				msg.obj = desc;
				mHandler.sendMessage(msg);
			}
		});
		
	}
	/**
	 * Created with the activity on the main thread, so toasts and the dialog dismissal requested
	 * from the HTTP callbacks run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_SUCCESS:
				// The null check makes a repeated REQ_SUCCESS do nothing once the shared dialog
				// has been cleared.
				if(AppUtil.mDialog != null){
					AppUtil.mDialog.dismiss();
					AppUtil.mDialog = null;
				}
				break;
			case REQ_FAILED:
				String text = (String) msg.obj;
				showToast(text);
				break;
			case MARK_SUCCESS:
				showToast("标记成功");
				break;
			case CANCEL_SUCCESS:
				showToast("取消标记成功");
				break;
			}
		}
	};
	private Boolean isMark = true;

}
