/*
 * Shows a three-stage sales funnel (new, submitted and loaned counts) for the logged-in user,
 * reloading it from the server when the screen resumes, when a month is picked and when a team
 * option is confirmed. requestData sends the current departId and month with the user's id and
 * token. The HTTP callbacks post SUCCESS or FAIL messages to mHandler, which updates the funnel
 * view and the three count rows on the main thread. The handler also rebuilds list_teams from the
 * response, and selectTeam later shows that list in an option picker. The text in tv_name_team is
 * shared state: it sets the picker's starting position and chooses between the personal and team
 * funnel.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.bigkoo.pickerview.TimePickerView;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.FunnelData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.FunnelDataView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 漏斗
 */
public class FunnelActivity extends BaseActivity {
    private Context mContext = this;
    private LayoutInflater inflater;
    private View back,rel_selectDate;
    private RelativeLayout relSelectTeam;
    private TextView tv_name_team,tvNumNewadd,tvNumTidan,tvNumFangkuan;
    private FunnelDataView mFunnel;
    private ImageView iv_color_newadd,iv_color_tidan,iv_color_fangkuan;
    /**
     * Options shown by the team picker; starts as just "个人业绩" from onCreate and is replaced on
     * every successful load.
     */
    private List<String> list_teams = new ArrayList<>();
    private OptionPicker picker;
    private TimePickerView pvTime;
    private Dialog loadDialog;
    /**
     * Message codes sent from the HTTP callbacks to mHandler; msg.obj holds a FunnelData for
     * SUCCESS and an error description String for FAIL.
     */
    private static  final int SUCCESS = 0;
    private static  final int FAIL = 1;
    /**
     * Month last chosen in the date picker, used to preselect the picker when it opens again;
     * initView sets it to now.
     */
    private Date curDate;
    /**
     * Cleared on the first leader response so the label switches to "我的团队" only once; later
     * reloads keep whatever option the user confirmed.
     */
    private boolean firstLoad = true;
    /**
     * Department id sent with each request; reset and looked up again each time a picker option is
     * confirmed.
     */
    private String departId = "";
    /**
     * Year-month filter in yyyy-MM form, set only by the date picker and sent as it is, empty
     * until a month is picked.
     */
    private String month = "";
    /**
     * Departments from the last leader response, kept so a picked option's text can be mapped back
     * to its id.
     */
    private List<FunnelData.DepartBean> departList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funnel);
        initView();
        initListener();
        // Default option before any data arrives; mHandler may replace both the list and the label
        // after the first response.
        list_teams.add("个人业绩");
        tv_name_team.setText("个人业绩");
    }

    /**
     * The first load also comes from here rather than onCreate, and every return to the screen
     * reloads with the current filters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void initView() {
        inflater = LayoutInflater.from(mContext);
        back = findViewById(R.id.back);
        rel_selectDate = findViewById(R.id.rel_selectDate);
        relSelectTeam = (RelativeLayout) findViewById(R.id.rel_selectTeam);
        tv_name_team = (TextView) findViewById(R.id.tv_name_team);
        mFunnel = (FunnelDataView) findViewById(R.id.mFunnel);
        iv_color_newadd = (ImageView) findViewById(R.id.iv_color_newadd);
        tvNumNewadd = (TextView) findViewById(R.id.tv_num_newadd);

        iv_color_tidan = (ImageView) findViewById(R.id.iv_color_tidan);
        tvNumTidan = (TextView) findViewById(R.id.tv_num_tidan);

        iv_color_fangkuan = (ImageView) findViewById(R.id.iv_color_fangkuan);
        tvNumFangkuan = (TextView) findViewById(R.id.tv_num_fangkuan);
        curDate = new Date();
    }
    private void initListener() {
        back.setOnClickListener(mClickListener);
        rel_selectDate.setOnClickListener(mClickListener);
        relSelectTeam.setOnClickListener(mClickListener);
    }
    /**
     * One click listener shared by the back button, the date row and the team row, dispatching on
     * view id.
     */
    private  OnSingleClickListener mClickListener = new  OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    FunnelActivity.this.finish();
                    break;
                case R.id.rel_selectDate:
                    FunnelActivity.this.showDatePickDialog();
                    break;
                case R.id.rel_selectTeam:
                    FunnelActivity.this.selectTeam();
                    break;


            }
        }
    };
    /**
     * Builds a fresh option picker from the current list_teams each time, preselecting the option
     * whose text equals the label, or index 0 when none matches.
     */
    private void selectTeam() {
        int position = 0;
        for (int i = 0; i < list_teams.size(); i++) {
            if (tv_name_team.getText().toString().trim().equals(list_teams.get(i))) {
                position = i;
                break;
            }
        }
        // Dismisses any picker left from an earlier call before building the new one.
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        picker = new OptionPicker(this, list_teams);
        View head = inflater.inflate(R.layout.head_selsctteam,null);
        View tv_cancel = head.findViewById(R.id.tv_cancel);
        View tv_sure = head.findViewById(R.id.tv_sure);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(0xffffffff);
        // Width is the screen width less a 30dp margin converted by SystemUtils.dip2px.
        picker.setWidth(SystemUtils.getScreenWidth(mContext) - SystemUtils.dip2px(mContext,30));
        picker.setCycleDisable(true);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xff979797);//线颜色
        config.setAlpha(140);//线透明度
        config.setRatio((float) (1));//线比率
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
                // The label is updated first because mHandler's personal/team choice and the next
                // selectTeam position both read it.
                picker.dismiss();
                tv_name_team.setText(picker.getSelectedItem());
                // Only an option whose text matches a department gets an id, and the first match
                // wins; "我的团队" and "个人业绩" leave departId empty unless a department has the same
                // text.
                departId = "";
                for (int i = 0; i < departList.size(); i++) {
                    if (picker.getSelectedItem().equals(departList.get(i).getText())) {
                        departId = departList.get(i).getId();
                        break;
                    }
                }
                requestData();
            }
        });
        picker.show();

    }
    /**
     * Dismisses the picker and cancels the loading dialog so neither is left showing for a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        if (loadDialog!=null) {
            loadDialog.cancel();
            loadDialog = null;
        }
    }

    /**
     * Builds a year-month picker limited to the last 12 months ending today and preselected at
     * curDate; confirming stores the month and reloads.
     */
    private void showDatePickDialog(){
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date date = new Date();
        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900. A month index below
        // 0 rolls into the previous year under Calendar's default lenient mode, e.g. index 2
        // (March) minus 11 gives -9, the first of April one year earlier.
        startDate.set(date.getYear()+1900,date.getMonth()-11,1);//设置开始时间比当前时间少11个月,只能选前12个月
        endDate.set(date.getYear()+1900,date.getMonth(),date.getDate());//设置结束时间为当前时间
        selectedDate.set(curDate.getYear()+1900,curDate.getMonth(),curDate.getDate());
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Kept so the picker reopens on the month just chosen.
                curDate = date;
                // Zero-pads the 1-based month: index 3 gives "4", padded to "04", so month becomes
                // "<year>-04"; index 10 gives "11" with no padding.
                String s = String.valueOf(date.getMonth()+1).length()<2?("0"+String.valueOf(date.getMonth()+1)):String.valueOf(date.getMonth()+1);
                String year = String.valueOf(date.getYear()+1900);
                month = year +"-"+s;
                requestData();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(Color.parseColor("#FF4A4A4A"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#FF4A4A4A"))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * HTTP callbacks are handled there and can update views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // The loading dialog is closed first, whichever way the request ends.
                    if (FunnelActivity.this.loadDialog!=null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }
                    FunnelData data = (FunnelData) msg.obj;
                    // Non-leaders get only the personal option and the personal funnel, and the
                    // label is forced back to "个人业绩".
                    if (data.getIsLeader()==0) {//0 不是管理者
                        list_teams.clear();
                        list_teams.add("个人业绩");
                        tv_name_team.setText("个人业绩");
                        FunnelData.FunnelItemBean personFunnel = data.getPersonFunnel();
                        FunnelActivity.this.mFunnel.setData(personFunnel);
                        // With data, each swatch takes the server's color string, which
                        // Color.parseColor must be able to read, and each count gets the "人"
                        // suffix. With no funnel, grey #CCCCCC swatches and zero counts are shown.
                        if (personFunnel!=null) {
                            FunnelActivity.this.iv_color_newadd.setBackgroundColor(Color.parseColor(personFunnel.getNewsLenderColor()));
                            FunnelActivity.this.tvNumNewadd.setText(personFunnel.getNewsLenderCount()+"人");
                            FunnelActivity.this.iv_color_tidan.setBackgroundColor(Color.parseColor(personFunnel.getSubmitLenderColor()));
                            FunnelActivity.this.tvNumTidan.setText(personFunnel.getSubmitLenderCount()+"人");
                            FunnelActivity.this.iv_color_fangkuan.setBackgroundColor(Color.parseColor(personFunnel.getLoanLenderColor()));
                            FunnelActivity.this.tvNumFangkuan.setText(personFunnel.getLoanLenderCount()+"人");
                        }else{
                            FunnelActivity.this.iv_color_newadd.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            FunnelActivity.this.tvNumNewadd.setText("0人");
                            FunnelActivity.this.iv_color_tidan.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            FunnelActivity.this.tvNumTidan.setText("0人");
                            FunnelActivity.this.iv_color_fangkuan.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            FunnelActivity.this.tvNumFangkuan.setText("0人");
                        }

                    }else{
                        // Leader options are rebuilt in order: "我的团队", each department's text,
                        // then "个人业绩"; two departments A and B give [我的团队, A, B, 个人业绩].
                        departList.clear();
                        departList.addAll(data.getDataList());
                        list_teams.clear();
                        list_teams.add("我的团队");
                        if (departList!=null&&departList.size()>0) {
                            for (int i = 0; i < departList.size();i++){
                                list_teams.add(departList.get(i).getText());
                            }
                        }
                        list_teams.add("个人业绩");
                        if (firstLoad) {
                            firstLoad = false;
                            tv_name_team.setText("我的团队");
                        }

                        // "个人业绩" draws the personal funnel; any other label, team or department,
                        // draws the response's team funnel.
                        FunnelData.FunnelItemBean funnelData;
                        if ("个人业绩".equals(tv_name_team.getText().toString().trim())) {
                            funnelData = data.getPersonFunnel();
                        }else{
                            funnelData = data.getTeamFunnel();
                        }

                        FunnelActivity.this.mFunnel.setData(funnelData);
                        if (funnelData!=null) {
                            FunnelActivity.this.iv_color_newadd.setBackgroundColor(Color.parseColor(funnelData.getNewsLenderColor()));
                            FunnelActivity.this.tvNumNewadd.setText(funnelData.getNewsLenderCount()+"人");
                            FunnelActivity.this.iv_color_tidan.setBackgroundColor(Color.parseColor(funnelData.getSubmitLenderColor()));
                            FunnelActivity.this.tvNumTidan.setText(funnelData.getSubmitLenderCount()+"人");
                            FunnelActivity.this.iv_color_fangkuan.setBackgroundColor(Color.parseColor(funnelData.getLoanLenderColor()));
                            FunnelActivity.this.tvNumFangkuan.setText(funnelData.getLoanLenderCount()+"人");
                        }else{
                            FunnelActivity.this.iv_color_newadd.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            FunnelActivity.this.tvNumNewadd.setText("0人");
                            FunnelActivity.this.iv_color_tidan.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            FunnelActivity.this.tvNumTidan.setText("0人");
                            FunnelActivity.this.iv_color_fangkuan.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            FunnelActivity.this.tvNumFangkuan.setText("0人");
                        }
                    }
                    break;
                case FAIL:
                    if (FunnelActivity.this.loadDialog!=null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }
                    // Shows the failure text as a toast and leaves the funnel that was already on
                    // screen unchanged.
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(mContext,desc);
                    break;
            }
        };
    };
    /**
     * Runs only when User.getCurUser returns a user; otherwise nothing is sent and no dialog
     * appears. Any open loading dialog is cancelled before a new one is shown, so overlapping
     * requests share one dialog, and the first response to arrive closes it.
     */
    private void requestData() {
        User curUser = User.getCurUser();
        if (curUser != null) {
            if (loadDialog!=null) {
                loadDialog.cancel();
                loadDialog = null;
            }
                loadDialog = DialogUtils.toLoadDialog(mContext,"加载中...");
            // Sends user id, token, departId and month; empty departId or month values are passed
            // as they are.
            Call<BaseEntity<FunnelData>> call = KkdHttpClient.getService().salesFunnel(curUser.userId,curUser.token,departId,month);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // The callbacks only wrap the result in a Message; all UI work happens in
                    // mHandler.
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }
                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }
}
