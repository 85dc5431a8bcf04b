/*
 * Activity whose onCreate only delegates to the base activity, setting no layout or behaviour.
 */
package com.valravia.apk.activity;

import android.os.Bundle;

import com.valravia.apk.base.BaseActivity;

public class WellcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
