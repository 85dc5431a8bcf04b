/*
 * Shows the details of one order whose id comes from the "orderId" intent extra, and lets the user
 * call or text the lender. onCreate binds the views, sets up pull-to-refresh and the click
 * listeners, then calls requestData. requestData posts a request through KkdHttpClient, and the
 * callback forwards the result as a Message to mHandler. mHandler fills the text views and stores
 * lenderPhone, or shows a failure toast. The call and message buttons open a confirmation dialog
 * for lenderPhone whose button launches the dialer or a messaging app; pulling down at the top of
 * the scroll view runs requestData again.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.OrderDetailData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.view.KkdListHeader;
import com.valravia.apk.view.ScrollerLayout;

import retrofit2.Call;

/**
 * 有效订单详情
 */
public class OrderEffectDetailActivity extends BaseActivity
{
    /**
     * The activity itself serves as the Context for the refresh header, the dialogs, the toasts
     * and the call intent.
     */
    private Context mContext = this;

    private TextView tv_num_order,tv_name_loaner,tv_name_product,tv_term_product,tv_ratio_product,
            tv_yufuyongjin_product,tv_dateeffct_product,tv_num_ticheng,tv_orderNum,
            tv_productName,tv_monthRatio,tv_effectDate,tv_fuzheren,tv_suozai,tv_lasttime;
    private View call,sendMsg;
    /**
     * Each field holds at most one open dialog: the show methods cancel and null the previous one
     * before creating another, and onDestroy cancels whatever is left.
     */
    private Dialog dialog_call,dialog_msg;
    private KkdListHeader mHeaderView;
    private ScrollerLayout refresh_sl;
    private ScrollView mScrollView;
    /**
     * Decides whether requestData shows the loading dialog. It starts false, so the first load
     * shows one; only a pull-refresh sets it to true and nothing resets it, so every later load
     * relies on the pull header alone.
     */
    private boolean REFRESHFLAG = false;
    private String orderId = "";
    /**
     * Stays at its initial value until a load succeeds, so tapping call or message before then
     * passes that value to the dialogs.
     */
    private String lenderPhone="";

    /**
     * Message.what codes that requestData's callback sends and mHandler switches on.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_order_effect_detail);

        // getStringExtra returns null when the extra is absent, replacing the "" default; the
        // value is passed unchanged into every request.
        orderId = getIntent().getStringExtra("orderId");
        
        initView();
        initListener();

        // Views and listeners must be set up first, because the handler writes into the text views
        // and refresh_sl once the response arrives.
        requestData();
    }

    private void initView()
    {
        tv_num_order=(TextView) findViewById(R.id.tv_num_order);
        tv_name_loaner=(TextView) findViewById(R.id.tv_name_loaner);
        tv_name_product=(TextView) findViewById(R.id.tv_name_product);
        tv_term_product=(TextView) findViewById(R.id.tv_term_product);
        tv_ratio_product=(TextView) findViewById(R.id.tv_ratio_product);
        tv_yufuyongjin_product=(TextView) findViewById(R.id.tv_yufuyongjin_product);
        tv_dateeffct_product=(TextView) findViewById(R.id.tv_dateeffct_product);
        tv_num_ticheng=(TextView) findViewById(R.id.tv_num_ticheng);
        tv_orderNum=(TextView) findViewById(R.id.tv_orderNum);
        tv_productName=(TextView) findViewById(R.id.tv_productName);
        tv_monthRatio=(TextView) findViewById(R.id.tv_monthRatio);
        tv_effectDate=(TextView) findViewById(R.id.tv_effectDate);
        tv_fuzheren=(TextView) findViewById(R.id.tv_fuzheren);
        tv_suozai=(TextView) findViewById(R.id.tv_suozai);
        tv_lasttime=(TextView) findViewById(R.id.tv_lasttime);
        call=findViewById(R.id.call);
        sendMsg=findViewById(R.id.sendMsg);

        initRefreshView();
    }

    private void initRefreshView()
    {
        refresh_sl = (ScrollerLayout) findViewById(R.id.refresh_sl);
        mScrollView = (ScrollView) findViewById(R.id.scroll_vertical);

        mHeaderView = new KkdListHeader(mContext);
        refresh_sl.addTopView(mHeaderView);

        // Pulling up is always refused, and pulling down is offered only when the scroll view sits
        // at its very top (getScrollY() == 0), so the refresh gesture cannot start from scrolled
        // content.
        refresh_sl.setScrollStateProvider(new ScrollerLayout.ScrollStateProvider()
        {

            @Override
            public boolean canPullUp()
            {
                return false;
            }

            @Override
            public boolean canPullDown()
            {
                int y = mScrollView.getScrollY();
                return (y == 0);
            }
        });

        // The pull-distance callbacks are left empty; only state changes drive the header and the
        // reload.
        refresh_sl.setOnPullListener(new ScrollerLayout.OnPullListener()
        {

            @Override
            public void onPullUp(float pull)
            {

            }

            @Override
            public void onPullDown(float pull)
            {

            }

            @Override
            public void onPullStateChange(byte state)
            {
                switch (state)
                {
                // 松手刷新, 正常隐藏
                    case 0:
                        mHeaderView.setVisibility(View.GONE);
                        break;
                    case 1:
                        mHeaderView.setVisibility(View.VISIBLE);
                        mHeaderView.setState(0);
                        break;
                    // State 4 is the only case that starts a load: it shows header state 2 and
                    // sets REFRESHFLAG so that requestData skips the loading dialog.
                    case 4:
                        mHeaderView.setState(2);
                        REFRESHFLAG = true;
                        requestData();
                        break;
                    case 6:
                        mHeaderView.setState(1);
                        break;
                }
            }
        });
    }

    private void initListener()
    {
        findViewById(R.id.back).setOnClickListener(onSingleClickListener);
        call.setOnClickListener(onSingleClickListener);
        sendMsg.setOnClickListener(onSingleClickListener);
    }

    /**
     * Created along with the activity, so handleMessage runs on the looper of the thread that
     * created it, whatever thread HttpCallBack reports on. The views are touched only here, never
     * from the callback itself.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case SUCCESS:
                    dismissLoadingDialog();

                    // msg.obj is the response body passed unchanged from onSuccess; getDetail() is
                    // dereferenced directly before any view is filled.
                    OrderDetailData data = (OrderDetailData) msg.obj;
                    OrderDetailData.DetailBean detailBean=data.getDetail();
                    // Refreshed on every successful load, so the call and message buttons always
                    // use the most recently loaded number.
                    lenderPhone=detailBean.getLenderPhone();
                    tv_num_order.setText(detailBean.getSerialId());
                    tv_name_loaner.setText(detailBean.getLenderName());
                    tv_name_product.setText(detailBean.getProductName());
                    tv_term_product.setText(detailBean.getFangkuanMoneyAndPeriod());
                    tv_ratio_product.setText(detailBean.getMonthRate());
                    tv_yufuyongjin_product.setText(detailBean.getReturnType());
                    tv_dateeffct_product.setText(detailBean.getUpdateTime());
                    tv_num_ticheng.setText(detailBean.getYongjinAmount());
                    tv_orderNum.setText(detailBean.getProductTypeDesc());
                    tv_productName.setText(detailBean.getProductMoneyAndPeriod());
                    tv_monthRatio.setText(detailBean.getProductMonthRate());
                    tv_effectDate.setText(detailBean.getReturnMode());
                    tv_fuzheren.setText(detailBean.getOwnerName());
                    tv_suozai.setText(detailBean.getDepartName());
                    tv_lasttime.setText(detailBean.getUpdateTime());

                    // clearState runs on both the success and failure paths, so the pull header is
                    // reset however the request ends.
                    refresh_sl.clearState();

                    break;
                case FAIL:
                    dismissLoadingDialog();
                    // A status code of -2 gets a fixed toast. Only when that toast is dismissed
                    // does the screen return OrderEffectActivity.RESULT_HAVENOT to its caller and close.
                    if(msg.arg1 == -2){
                        AppUtil.makeToastForCustomer(mContext,"\u8be5\u8ba2\u5355\u5df2\u7ec8\u6b62",new AppUtil.onToastDismiss(){
                            @Override
                            public void onToastDismiss()
                            {
                                OrderEffectDetailActivity.this.setResult(OrderEffectActivity.RESULT_HAVENOT);
                                OrderEffectDetailActivity.this.finish();
                            }
                        });
                    }else{
                        // Any other failure shows the description passed to onFailure, and the
                        // screen stays open with its previous contents.
                        AppUtil.makeToastForCustomer(mContext,(String) msg.obj);
                    }
                    refresh_sl.clearState();
                    break;
            }
        };
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dialogs still open when the activity is destroyed are cancelled here, together with the
        // loading dialog from BaseActivity.
        if (dialog_call != null)
        {
            dialog_call.cancel();
            dialog_call = null;
        }
        if (dialog_msg != null)
        {
            dialog_msg.cancel();
            dialog_msg = null;
        }
        dismissLoadingDialog();
    }

    
    /**
     * A single listener serves the back, call and message buttons, choosing by view id.
     */
    private OnSingleClickListener onSingleClickListener=new OnSingleClickListener()
    {
        @Override
        public void onSingleClick(View v)
        {
            switch (v.getId())
            {
                case R.id.back:
                    finish();
                    break;
                case R.id.call:
                    showCallDialog(lenderPhone);

                    break;
                case R.id.sendMsg:
                    showMsgDialog(lenderPhone);
                    break;
                default:
                    break;
            }
        }
    };
    
    
    private void showCallDialog(final String phoneNum){
        // Cancelling the existing dialog first keeps repeated taps from stacking several dialogs.
        if(dialog_call!=null){
            dialog_call.cancel();
            dialog_call=null;
        }
        dialog_call = DialogUtils.callPhoneDialog(mContext, phoneNum,new OnSingleClickListener(){
            @Override
            public void onSingleClick(View v)
            {
                // phoneNum was captured when the dialog was built, so a refresh that changes
                // lenderPhone while the dialog is open does not change the dialled number. The
                // dialog is closed after the CALL intent starts.
                Intent intent = new Intent("android.intent.action.CALL" ,Uri.parse("tel:"+phoneNum));
                mContext.startActivity(intent);
                if (dialog_call != null)
                {
                    dialog_call.cancel();
                    dialog_call = null;
                }
            }
        });

        dialog_call.show();
    }
    
    private void showMsgDialog(final String phoneNum){
        if(dialog_msg!=null){
            dialog_msg.cancel();
            dialog_msg=null;
        }

        dialog_msg = DialogUtils.sendMessageDialog(mContext,phoneNum,new OnSingleClickListener(){
            @Override
            public void onSingleClick(View v)
            {
                // ACTION_VIEW with an "smsto:" URI opens a messaging app addressed to the number;
                // the dialog is then closed the same way as the call dialog.
                Intent intentMessage = new Intent("android.intent.action.VIEW",Uri.parse("smsto:"+phoneNum));
                startActivity(intentMessage);

                if (dialog_msg != null)
                {
                    dialog_msg.cancel();
                    dialog_msg = null;
                }

            }
        });

        dialog_msg.show();
    }
    
    
    
    private void requestData()
    {
        // Without a current user nothing is requested: no loading dialog appears, and a pending
        // pull header is not cleared.
        User curUser = User.getCurUser();
        if(curUser!=null){
            if (!REFRESHFLAG){
                showLoadingDialog("\u52a0\u8f7d\u4e2d");
            }
    
            // The current user's id and token are sent with the order id and the constant 1.
            Call<BaseEntity<OrderDetailData>> call = KkdHttpClient.getService().effectOrderDetail(curUser.userId,curUser.token,orderId,1);
            KkdHttpClient.getInstance().post(call, new HttpCallBack()
            {
                @Override
                public void onSuccess(int statusCode, Object responseBody)
                {
                    // Both callbacks package their result as a Message for mHandler; on failure,
                    // arg1 carries the status code that the FAIL branch compares against -2.
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }
    
                @Override
                public void onFailure(int statusCode, String desc)
                {
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    msg.obj = desc;
                    msg.arg1 = statusCode;
                    mHandler.sendMessage(msg);
                }
            });
        }

    }
}
