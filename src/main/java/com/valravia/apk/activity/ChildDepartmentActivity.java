/*
 * Shows the child-department screen by inflating its layout, adding nothing else beyond
 * BaseActivity.
 */
package com.valravia.apk.activity;

import android.os.Bundle;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;

public class ChildDepartmentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_department);
	}

}
