/*
 * Settings screen. Its four menu rows and the back button all use this activity as their click
 * listener, and onClick picks the action from the view id. Three rows open their own screens, and
 * back finishes this one. Logging out first deletes the stored current user and then restarts the
 * app at LoginActivity in a fresh task, so the login screen opens with no saved session.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;

/**
 * 设置: account security, about, feedback and logging out.
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        findViewById(R.id.back_title_img).setOnClickListener(this);
        findViewById(R.id.account_security_ll).setOnClickListener(this);
        findViewById(R.id.about_ll).setOnClickListener(this);
        findViewById(R.id.suggestion_ll).setOnClickListener(this);
        findViewById(R.id.logout_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            case R.id.account_security_ll:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case R.id.about_ll:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.suggestion_ll:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.logout_bt:
                // As on token expiry, but the whole task goes so no screen of the old session stays below.
                User.delCurUser();
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they empty the
                // task before LoginActivity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
