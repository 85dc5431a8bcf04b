/*
 * Shows the app version, with a back control and a link that opens the user agreement in
 * CrmWebActivity.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout modipwd_title_img;
	private TextView version_code,pro_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		setListener();
	}
	private void setListener() {
		modipwd_title_img.setOnClickListener(this);
		pro_tv.setOnClickListener(this);
	}
	private void initView() {
		modipwd_title_img = (RelativeLayout) findViewById(R.id.modipwd_title_img);
		version_code = (TextView) findViewById(R.id.version_code);
		pro_tv=(TextView)findViewById(R.id.pro_tv);
		// The label is a fixed prefix followed by the versionName that getAppInfo returns.
		version_code.setText("哇呀 "+getAppInfo());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modipwd_title_img:
			finish();
			break;
		case R.id.pro_tv:
			Intent intent=new Intent(this, CrmWebActivity.class);
			// The page address is the H5 base URL plus the file name, handed over in the url
			// extra.
			intent.putExtra("url", Environment.getH5Url()+"crmuseragreement.html");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

//	 获取当前版本号
	private String getAppInfo() {

		// Reads the versionName of this package from PackageManager; any exception is swallowed
		// and null is returned.
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			return versionName;
		} catch (Exception e) {
		}
		return null;
	}
}
