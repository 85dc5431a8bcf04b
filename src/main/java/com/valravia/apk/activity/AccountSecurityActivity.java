/*
 * Account security screen: shows the stored phone number and opens the password screen and the
 * phone-number screen from its rows.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.utils.PreferenceUtils;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout setup_title_img;
	private LinearLayout modi_pwd_ll;
    private TextView phone_num,replace_bt;
	/**
	 * This activity, used as the context for PreferenceUtils lookups.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		mContext = this;
		initView();
		setListeners();
	}

	private void setListeners() {
		setup_title_img.setOnClickListener(this);
		modi_pwd_ll.setOnClickListener(this);
		replace_bt.setOnClickListener(this);
	}
	private void initView() {
		setup_title_img = (RelativeLayout) findViewById(R.id.setup_title_img);
		modi_pwd_ll = (LinearLayout) findViewById(R.id.modi_pwd_ll);
		phone_num = (TextView) findViewById(R.id.phone_num);
		replace_bt=(TextView) findViewById(R.id.replace_bt);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The number is read in onResume rather than onCreate, so it is read again each time the
		// screen comes back to the foreground, including after the phone-number screen closes.
		phone_num.setText(PreferenceUtils.getInstance().getPhoneNum(mContext));
		// Also writes the number to standard output.
		System.out.println(PreferenceUtils.getInstance().getPhoneNum(mContext)+"手机号+++++++++++");
	}
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; only the three views given this listener reach here.
		switch(v.getId()){
		case R.id.setup_title_img:
			finish();
			break;
		case R.id.modi_pwd_ll:
			startActivity(new Intent(this, ModiPwdActivity.class));
			break;
		case R.id.replace_bt:
			startActivity(new Intent(this,RplacePhnumActivity.class));
			break;
		}
	}
}
