/*
 * Collects free-text feedback, shows a live character count under the input, and sends the text by
 * email when the send area is tapped. The loading dialog is shown before any check, so each branch
 * that gives up (empty text, over 100 characters, no network, an exception) dismisses it itself.
 * After a send, a toast is shown and the activity finishes when that toast is dismissed. The back
 * area simply finishes the activity.
 */
package com.valravia.apk.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.BaseApplication;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.EmailUtils;
import com.valravia.apk.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * 意见反馈页面
 */
public class SuggestionActivity  extends BaseActivity implements View.OnClickListener{
	private RelativeLayout setup_title_img;
	private RelativeLayout send_rl;
	private EditText suggest_edt;
	private TextView edtnum_tv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		initView();
		setListener();
	}
	
	
	private void setListener(){
		setup_title_img.setOnClickListener(this);
		send_rl.setOnClickListener(this);
	}
	
	private void initView(){
		setup_title_img = (RelativeLayout)findViewById(R.id.setup_title_img);
		send_rl =(RelativeLayout)findViewById(R.id.send_rl);
		suggest_edt =(EditText)findViewById(R.id.suggest_edt);
		edtnum_tv = (TextView)findViewById(R.id.edtnum_tv);
		
		//填写字数计算
		suggest_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter uses the full current length and does not cap it, so 120 typed
				// characters show "120/100"; the limit is only enforced when sending.
				int sugEdt = s.toString().length();
				edtnum_tv.setText(sugEdt+"/100");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup_title_img:
			finish();
			break;
			
		case R.id.send_rl:
			senSuggest();
			break;
		}
		
	}
	
	//提交意见
	private void senSuggest(){
		// Shown before validation, which is why every failing branch below must call
		// dismissLoadingDialog.
		showLoadingDialog("发送中...");
		
		if(!TextUtils.isEmpty(suggest_edt.getText().toString())){
			ArrayList<String> paths = new ArrayList<>();
			try {
				String content = suggest_edt.getText().toString();
				
				// Only lengths above 100 are rejected: exactly 100 characters is sent, 101 shows
				// the toast and stops.
				if(content.length()>100){
					showToast("反馈内容不能超过100字");
					dismissLoadingDialog();
					return;
				}
			
				if(AppUtil.isConnect(BaseApplication.getInstance())){
					// The subject embeds the stored phone number and an empty path list is passed;
					// anything sendEmail throws is caught below and reported as a failure.
					EmailUtils.sendEmail("用户"+PreferenceUtils.getInstance().getPhoneNum(this)+"的反馈邮件", content,paths);
					showToastA("反馈成功", new AppUtil.onToastDismiss() {
						
						@Override
						public void onToastDismiss() {
							finish();
							System.out.println("反馈成功");
						}
					});
				}else{
					showToast("没有网络无法提交");
					dismissLoadingDialog();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				showToast("反馈失败，请稍后重试");
				dismissLoadingDialog();
				
			}
		
		}else{
			showToast("写些意见反馈吧，被采纳会获得奖励哦~");
			dismissLoadingDialog();
		}
	}

}
