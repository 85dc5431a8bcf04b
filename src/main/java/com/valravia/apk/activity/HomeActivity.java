/*
 * Hosts three tabs, home, tool and mine, each with its own fragment placed in its own FrameLayout
 * at start-up. Switching tabs changes only which frame is visible and which icons are highlighted,
 * so the fragments stay in place. onCreate first updates a stored counter through PreferenceUtils.
 * initView then finds the views and adds the fragments with tab 0 selected, and initListener wires
 * the three tabs.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.fragment.HomeFragment;
import com.valravia.apk.fragment.MineFragment;
import com.valravia.apk.fragment.ToolFragment;
import com.valravia.apk.utils.PreferenceUtils;

public class HomeActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext = this;
    //tab控件
    private View tab_home,tab_tool,tab_mine;
    private ImageView iv_tab_home,iv_tab_tool,iv_tab_mine;
    private TextView tv_tab_home,tv_tab_tool,tv_tab_mine;
    //frame
    private FrameLayout frame_home,frame_tool,frame_mine;
    //fragment
    private HomeFragment homeFragment = new HomeFragment();
    /**
     * The three fragments are created with the activity and added once in addFragment; tab
     * switches never replace them.
     */
    private ToolFragment toolFragment = new ToolFragment();
    private MineFragment mineFragment = new MineFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Stores n+1 while n+1 is at most 1, otherwise 1: a stored 0 becomes 1, 1 or more becomes
        // 1, and -3 becomes -2.
        long numForUpdateFalse = PreferenceUtils.getInstance().getNumForUpdateFalse(this);
        if((numForUpdateFalse+1) <= 1){//计数加一，最大为1
            PreferenceUtils.getInstance().setNumForUpdateFalse(this,(numForUpdateFalse+1));
        }else{
            PreferenceUtils.getInstance().setNumForUpdateFalse(this,1);
        }
        initView();
        initListener();
    }

    private void initView() {
        tab_home = findViewById(R.id.tab_home);
        iv_tab_home = (ImageView) findViewById(R.id.iv_tab_home);
        tv_tab_home = (TextView) findViewById(R.id.tv_tab_home);
        tab_tool = findViewById(R.id.tab_tool);
        iv_tab_tool = (ImageView) findViewById(R.id.iv_tab_tool);
        tv_tab_tool = (TextView) findViewById(R.id.tv_tab_tool);
        tab_mine = findViewById(R.id.tab_mine);
        iv_tab_mine = (ImageView) findViewById(R.id.iv_tab_mine);
        tv_tab_mine = (TextView) findViewById(R.id.tv_tab_mine);
        frame_home = (FrameLayout) findViewById(R.id.frame_home);
        frame_tool = (FrameLayout) findViewById(R.id.frame_tool);
        frame_mine = (FrameLayout) findViewById(R.id.frame_mine);
        addFragment();
    }
    /**
     * All three fragments go into one transaction, each into its own frame, so all exist together;
     * updateTabAndFrame(0) then shows home first.
     */
    private void addFragment() {
        FragmentManager fragmentManager =getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.frame_home,homeFragment);
        trans.replace(R.id.frame_tool,toolFragment);
        trans.replace(R.id.frame_mine,mineFragment);
        trans.commit();
        updateTabAndFrame(0);
    }

    private void initListener() {
        tab_home.setOnClickListener(this);
        tab_tool.setOnClickListener(this);
        tab_mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                updateTabAndFrame(0);
                break;
            case R.id.tab_tool:
                updateTabAndFrame(1);
                break;
            case R.id.tab_mine:
                updateTabAndFrame(2);
                break;
        }
    }
    /**
     * Keeps the icons and the visible frame in step; positions 0, 1 and 2 mean home, tool and
     * mine, and any other value changes nothing.
     */
    private void updateTabAndFrame(int position) {
        updateTabStatus(position);
        updateFrame(position);
    }
    /**
     * 更新底部tab栏
     * @param position 更新的tab下标
     */
    private void updateTabStatus(int position) {
        // For each valid position, exactly one icon uses its true drawable and the other two use
        // their false drawables.
        switch (position) {
            case 0:
                iv_tab_home.setImageResource(R.drawable.icon_tab_true_home);
                iv_tab_tool.setImageResource(R.drawable.icon_tab_false_tool);
                iv_tab_mine.setImageResource(R.drawable.icon_tab_false_mine);
                break;
            case 1:
                iv_tab_home.setImageResource(R.drawable.icon_tab_false_home);
                iv_tab_tool.setImageResource(R.drawable.icon_tab_true_tool);
                iv_tab_mine.setImageResource(R.drawable.icon_tab_false_mine);
                break;
            case 2:
                iv_tab_home.setImageResource(R.drawable.icon_tab_false_home);
                iv_tab_tool.setImageResource(R.drawable.icon_tab_false_tool);
                iv_tab_mine.setImageResource(R.drawable.icon_tab_true_mine);
                break;
        }
    }
    /**
     * 更新中间fragment,让所有fragment存在，但显示选中的fragment，隐藏没有选中的fragment
     * @param position 选中的下标
     */
    private void updateFrame(int position) {
        // Hidden frames are set to GONE rather than INVISIBLE, so they take no layout space while
        // their fragments stay attached.
        switch (position) {
            case 0:
                frame_home.setVisibility(View.VISIBLE);
                frame_tool.setVisibility(View.GONE);
                frame_mine.setVisibility(View.GONE);
                break;
            case 1:
                frame_home.setVisibility(View.GONE);
                frame_tool.setVisibility(View.VISIBLE);
                frame_mine.setVisibility(View.GONE);
                break;
            case 2:
                frame_home.setVisibility(View.GONE);
                frame_tool.setVisibility(View.GONE);
                frame_mine.setVisibility(View.VISIBLE);
                break;
        }
    }
}
