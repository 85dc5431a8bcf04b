/*
 * Lists help topics. Tapping the top row or one of five rows opens CrmWebActivity with a "url"
 * extra made of Environment.getH5Url() plus a fixed help page, and the back row closes the screen.
 * initView must run before initListener because the listeners are attached to the views it finds.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout back_img;
    private LinearLayout one_ll;
    private LinearLayout two_ll;
    private LinearLayout three_ll;
    private LinearLayout four_ll;
    private LinearLayout five_ll;
    private LinearLayout mTopLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initView();
        initListener();
    }

    /**
     * The activity itself is the single click handler for all seven views.
     */
    private void initListener() {
        back_img.setOnClickListener(this);
        one_ll.setOnClickListener(this);
        two_ll.setOnClickListener(this);
        three_ll.setOnClickListener(this);
        four_ll.setOnClickListener(this);
        five_ll.setOnClickListener(this);
        mTopLl.setOnClickListener(this);
    }

    private void initView() {
        back_img = (RelativeLayout) findViewById(R.id.back_img);
        one_ll = (LinearLayout) findViewById(R.id.one_ll);
        two_ll = (LinearLayout) findViewById(R.id.two_ll);
        three_ll = (LinearLayout) findViewById(R.id.three_ll);
        four_ll = (LinearLayout) findViewById(R.id.four_ll);
        five_ll = (LinearLayout) findViewById(R.id.five_ll);
        mTopLl = (LinearLayout) findViewById(R.id.top_ll);
    }

    /**
     * Rows map to pages as follows: top_ll to crmhelp1, one_ll to crmhelp2, two_ll to crmhelp3,
     * three_ll to crmhelp4, four_ll to crmhelp6 and five_ll to crmhelp5. Each page is passed under
     * the extra key "url", and ids that match no case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.top_ll:
                Intent intentCreate = new Intent(this,CrmWebActivity.class);
                intentCreate.putExtra("url", Environment.getH5Url()+ "crmhelp1.html");
                startActivity(intentCreate);
                break;
            case R.id.one_ll:
                Intent intent = new Intent(this,CrmWebActivity.class);
                intent.putExtra("url",Environment.getH5Url()+ "crmhelp2.html");
                startActivity(intent);
                break;
            case R.id.two_ll:
                Intent intentT = new Intent(this,CrmWebActivity.class);
                intentT.putExtra("url",Environment.getH5Url()+ "crmhelp3.html");
                startActivity(intentT);
                break;
            case  R.id.three_ll:
                Intent intentTR = new Intent(this,CrmWebActivity.class);
                intentTR.putExtra("url",Environment.getH5Url()+ "crmhelp4.html");
                startActivity(intentTR);
                break;
            case  R.id.four_ll:
                Intent intentF = new Intent(this,CrmWebActivity.class);
                intentF.putExtra("url",Environment.getH5Url()+ "crmhelp6.html");
                startActivity(intentF);
                break;
            case R.id.five_ll:
                Intent intentFi = new Intent(this,CrmWebActivity.class);
                intentFi.putExtra("url",Environment.getH5Url()+ "crmhelp5.html");
                startActivity(intentFi);
                break;
            default:
                break;
        }
    }
}
