/*
 * Shows a month's field-work sign-in records in a pull-to-refresh list, for the current user or,
 * when an sdUserId extra is given, for that user. The chosen month is kept as a "year-MM" string
 * in curMonth. getRecode sends it to HttpManager together with curPage and pageSize. Replies fill
 * mRecodes, the list the adapter also reads, and page 1 also fills the header. List updates and
 * stopping the spinners go through mHandle as message 1 (data changed) or 2 (only stop the
 * spinners). Loading restarts at page 1 on every onResume, on pull-to-refresh and after a month is
 * picked, while load-more moves curPage forward.
 */
package com.valravia.apk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.R;
import com.valravia.apk.adapter.MyRecodeAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.http.entity.FieldPageEntity;
import com.valravia.apk.http.entity.FieldRecodEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.HttpManager;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.view.pulllistView.SapPullListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的外勤
 */

public class MyFieldRecodeActivity extends BaseActivity {
    private SapPullListView mKkdXlistView;
    private MyRecodeAdapter mMyRecodeAdapter;
    private ImageView back,head;
    private List<FieldRecodEntity> mRecodes = new ArrayList<>();

    private int curPage=1;
    /**
     * Number of records asked for per request; each load-more asks for the next block of 200.
     */
    private int pageSize=200;
    private TimePickerView pvTime;

    private TextView nicknameTv,roleTv,departNameTv,monthTv;


    private Date curDate;
    private String curMonth;
    private TextView title_tv;
    private String sdUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null when the activity starts without extras, so the exception is
        // swallowed and sdUserId keeps its empty default. If there are extras but no such key, it
        // becomes null instead. TextUtils.isEmpty treats both cases the same for the title choice
        // below.
        try{
            sdUserId=getIntent().getExtras().getString("sdUserId");
        }catch (Exception e){

        }
        setContentView(R.layout.activity_my_field_recode);
        title_tv= (TextView) findViewById(R.id.title_tv);
        if(TextUtils.isEmpty(sdUserId)){
            title_tv.setText("我的外勤记录");
        }else {
            title_tv.setText("签到详情");
        }

        nicknameTv= (TextView) findViewById(R.id.tv1);
        roleTv= (TextView) findViewById(R.id.dep_tv);
        departNameTv= (TextView) findViewById(R.id.tv2);
        monthTv= (TextView) findViewById(R.id.tv3);


        //当前日期
        curDate=new Date();
        // Date.getMonth() is zero-based, so 1 is added and single digits are zero-padded. For
        // example, getMonth() 2 gives "3" and then "03", while 11 gives "12" unchanged, so the
        // month part is always two digits.
        String s = String.valueOf(curDate.getMonth()+1);
        if(s.length()<2){
            s="0"+s;
        }
        // Date.getYear() counts years from 1900, so 1900 is added back to get the full year.
        String year= String.valueOf(curDate.getYear()+1900);
        monthTv.setText(year+"-"+s);
        // curMonth is the month filter that every getRecode call sends; it changes only here and
        // in the picker callback.
        curMonth=(year+"-"+s);
        monthTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showDatePickDialog();
            }
        });


        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        head= (ImageView) findViewById(R.id.head);

        mKkdXlistView = (SapPullListView) findViewById(R.id.listview);
        mMyRecodeAdapter = new MyRecodeAdapter(MyFieldRecodeActivity.this, mRecodes);
        mKkdXlistView.setAdapter(mMyRecodeAdapter);
        // Refresh goes back to page 1, which makes getRecode clear the list. Load-more raises
        // curPage before the request, and onFailure undoes that increase.
        mKkdXlistView.setSapScrollListener(new SapPullListView.SapScrollListener() {
            @Override
            public void onRefresh() {
                curPage=1;
                getRecode();
            }
            @Override
            public void onLoadMore() {
                curPage++;
                getRecode();
            }
        });

    }

    /**
     * Handler built with the default constructor, so it runs on the looper of the thread that
     * created the activity. Message 1 refreshes the adapter after mRecodes changed. Both messages
     * end the refresh and load-more indicators, passing -1 to stopLoadMore.
     */
    Handler mHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    mMyRecodeAdapter.notifyDataSetChanged();
                    mKkdXlistView.stopRefresh();
                    mKkdXlistView.stopLoadMore(-1);
                    break;
                case 2:
                    mKkdXlistView.stopLoadMore(-1);
                    mKkdXlistView.stopRefresh();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This also covers the first load, since onResume always follows onCreate, and it reloads
        // page 1 each time the screen comes back to the front.
        curPage=1;
        getRecode();
    }

    /**
     * 获取外勤记录
     */
    public void getRecode(){
        // Fetches page curPage of curMonth for sdUserId and merges the result into the shared
        // mRecodes list.
        HttpManager.getInstance().getMyRecode(curMonth,sdUserId,curPage,pageSize,new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                FieldPageEntity fieldPageEntity= (FieldPageEntity) responseBody;
                int pageCount=fieldPageEntity.getTotalCount();
                int nPageNo = fieldPageEntity.getPageNO();
                // A reply is accepted when its page number is within getTotalCount() or equals the
                // page that was asked for. For example, a page-1 reply with a total of 0 still
                // passes by the equality test, so an empty month clears the list and refreshes the
                // header.
                if (nPageNo <= pageCount || nPageNo == curPage) {
                    // Page 1 replaces the list instead of adding to it, and it is the only point
                    // where the avatar, nickname, department and role are refreshed. An empty
                    // department or role leaves whatever text the view already held.
                    if (nPageNo == 1) {
                        mRecodes.clear();
                        ImageLoader.getInstance().displayImage(fieldPageEntity.getImageUrl(), head,
                                ImageUtils.options(R.drawable.head_default));
                        nicknameTv.setText(fieldPageEntity.getNickname());
                        if(!TextUtils.isEmpty(fieldPageEntity.getDepartName())){
                            departNameTv.setText(fieldPageEntity.getDepartName());
                        }
                        if(!TextUtils.isEmpty(fieldPageEntity.getRoleName())) {
                            roleTv.setText(" | " + fieldPageEntity.getRoleName());
                        }
                    }
                    // Load-more is switched back on for every accepted page.
                    mKkdXlistView.setNoMore(false);
                    mRecodes.addAll(fieldPageEntity.getDataList());
                    mHandle.sendEmptyMessage(1);
                }else {
                    mHandle.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                // Steps curPage back so the next load-more asks for the same page again. For
                // example, a failed request for page 3 leaves curPage at 2, and the next load-more
                // retries page 3. Page 1 is never stepped back.
                if (curPage > 1) {
                    curPage--;
                }
                mHandle.sendEmptyMessage(2);
            }
        });
    }


    private void showDatePickDialog() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date dd=new Date();

        // The range runs from day 1 of the month eleven months back up to today. Calendar is
        // lenient, so a negative month rolls into the year before. For example, getMonth() 2 gives
        // -9, which becomes April of the previous year, so twelve months can be chosen.
        startDate.set(dd.getYear()+1900, dd.getMonth()-11, 1);
        endDate.set(dd.getYear()+1900, dd.getMonth(), dd.getDate());
        selectedDate.set(dd.getYear()+1900, dd.getMonth(), dd.getDate());

        // setType shows only the year and month wheels, so the callback reads only those two parts
        // of the chosen date.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Same zero-based month conversion and padding as in onCreate, so curMonth keeps
                // the same year-MM form.
                String month = String.valueOf(date.getMonth()+1);
                if(month.length()<2){
                    month="0"+month;
                }
                String year= String.valueOf(date.getYear()+1900);
                curMonth=(year+"-"+month);
                monthTv.setText(year+"-"+month);
                // This reloads the picked month from page 1.
                curPage=1;
                getRecode();
            }
        }).setType(new boolean[]{true,true,false,false,false,false})// 只显示年月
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
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
}
