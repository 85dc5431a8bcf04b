/*
 * Shows the current user's company page. On every resume it fetches company info for the stored
 * user, fills the member count, leader, admin count, remark, role and direct-department labels,
 * and caches the remark and leader id in preferences. Row taps open related screens, and the add
 * button opens a popup for adding staff by hand or from phone contacts. Leaving the company is a
 * chain of steps: a server eligibility check, a confirm dialog, an SMS code dialog, then the quit
 * request. Network callbacks report back through mHandler, whose message codes dismiss the loading
 * dialog, toast errors, advance the quit chain or finish the screen.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CompanyInfoEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.utils.SystemUtils;

import retrofit2.Call;

public class MyCompanyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout setup_title_img; //标题返回按钮
    private TextView company_name_tv; //公司的名称
    private LinearLayout department_frame_ll; //部门框架
    private LinearLayout all_member_ll, team_admin_ll; //全部员工,团队管理员
    private RelativeLayout leader_ll, my_remarks_ll, directly_under_ll, signout_rl; //部门主管,我的备注,直属部门,公司退出
    private TextView all_member_num, leader_name, team_admins_num, remark_name, my_poisition_tv, directly_under_tv; //全部员工数量,部门主管名称,团队管理员数量,备注名称,我的职务,直属部门
    private Context mContext;
    /**
     * Message what-codes read by mHandler; the network callbacks post one of these rather than
     * touching dialogs or toasts themselves.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int QUIT_OK = 3;
    private static final int SEND_VCODE_SUCCESS = 4;
    private static final int GOT_VCODE_FAILTURE = 5;
    private static final int QUIT_SUCCESS = 6;
    /**
     * Set by initData's success callback and read by onClick; both stay null until the first load
     * succeeds, so an early tap passes null extras.
     */
    private String myRemark;
    private String departId;
    private RelativeLayout mAddRl;
    private View addPopup;
    private TextView mManuallyBuilt, mAbImport;
    private PopupWindow addWin;
    private Dialog mNoADialog;
    /**
     * Read once in initView for loading data, then re-read from User.getCurUser() before each
     * eligibility check and quit request.
     */
    private User user;
    private Dialog quitCompanyDialog;
    private Dialog sendVcodeDialog;
    /**
     * SUCCESS and QUIT_SUCCESS close the loading dialog, FAILED closes it and toasts msg.obj, and
     * QUIT_OK moves on to the confirm dialog; the two SMS codes only toast because sending a code
     * shows no loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    break;
                // Shared by the data load, the eligibility check and the quit request, so any of
                // their error texts is shown here.
                case FAILED:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
                case QUIT_OK:
                    dismissLoadingDialog();
                    showQuitCompanyDialog();
                    break;
                case SEND_VCODE_SUCCESS:
                    showToast("验证码已发送");
                    break;
                case GOT_VCODE_FAILTURE:
                    String desc1 = (String) msg.obj;
                    showToast(desc1);
                    break;
                case QUIT_SUCCESS:
                    dismissLoadingDialog();
                    showToast("退出成功！");
                    // Closes the screen once the server confirms the user has left the company.
                    finish();
                    break;
            }
        }
    };

    //展示确定退出的Dialog
    private void showQuitCompanyDialog() {
        // Cancelling and dropping the earlier dialog first keeps only one confirm dialog
        // referenced, so repeated calls do not stack dialogs.
        if (quitCompanyDialog != null) {
            quitCompanyDialog.cancel();
            quitCompanyDialog = null;
        }
        quitCompanyDialog = DialogUtils.signOutCompanyDialog(mContext, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The code dialog opens before this one is cancelled; nothing is sent to the
                // server at this step.
                showSendVcodeDialog();
                if (quitCompanyDialog != null) {
                    quitCompanyDialog.cancel();
                    quitCompanyDialog = null;
                }
            }
        });
        quitCompanyDialog.show();

    }

    //展示发送验证码的Dialog
    private void showSendVcodeDialog() {
        if (sendVcodeDialog != null) {
            sendVcodeDialog.cancel();
            sendVcodeDialog = null;
        }
        // The phone number from preferences is passed to the code dialog, used when requesting an
        // SMS code, and sent again with the entered code in quitCompany.
        String phoneNum = PreferenceUtils.getInstance().getPhoneNum(mContext);
        sendVcodeDialog = DialogUtils.signOutValidateIDDialog(mContext, phoneNum,
                new DialogUtils.QuitConfirm() {
                    @Override
                    public void onQuitConfirm(String code) {
                        // The quit request starts before the dialog closes; its outcome comes back
                        // as QUIT_SUCCESS or FAILED.
                        quitCompany(phoneNum, code);
                        if (sendVcodeDialog != null) {
                            sendVcodeDialog.cancel();
                            sendVcodeDialog = null;
                        }
                    }
                }, new DialogUtils.SendVcode() {
                    @Override
                    public void onSendVcode() {
                        // Each call sends a fresh code request and only reports the result as a
                        // toast.
                        sendMsg(phoneNum);
                    }
                });
        sendVcodeDialog.show();

    }

    /**
     * 确定退出公司的接口
     */
    private void quitCompany(String phoneNum, String code) {
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        // Sends user id, token, phone number and the entered code; success posts QUIT_SUCCESS,
        // which toasts and finishes the activity.
        Call<BaseEntity<Object>> quitCompany = KkdHttpClient.getService().quitCompany(user.userId, user.token, phoneNum, code);
        KkdHttpClient.getInstance().post(quitCompany, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(QUIT_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void sendMsg(String phoneNum) {
        // No loading dialog is shown for this request, which is why the matching handler cases
        // dismiss nothing.
        Call<BaseEntity<String>> call = KkdHttpClient.getService().sendSmsCode2(phoneNum);
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(SEND_VCODE_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = GOT_VCODE_FAILTURE;
                msg.obj = desc;
                mHandler.sendMessage(msg);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company);
        mContext = this;
        // Inflated once and reused by every addMemberPop call; a view can sit in only one window,
        // so that method dismisses the previous window before wrapping this view in a new one.
        addPopup = getLayoutInflater().inflate(R.layout.company_add_member_pop, null);
        // initView must run before initListener, because the listener setup uses the views it
        // finds, and before onResume, because initData uses the user it reads.
        initView();
        initListener();
    }

    private void initListener() {
        setup_title_img.setOnClickListener(this);
        department_frame_ll.setOnClickListener(this);
        all_member_ll.setOnClickListener(this);
        leader_ll.setOnClickListener(this);
        team_admin_ll.setOnClickListener(this);
        my_remarks_ll.setOnClickListener(this);
        directly_under_ll.setOnClickListener(this);
        signout_rl.setOnClickListener(this);
        mAddRl.setOnClickListener(this);
    }

    private void initView() {
        setup_title_img = (RelativeLayout) findViewById(R.id.setup_title_img);
        company_name_tv = (TextView) findViewById(R.id.company_name_tv);
        department_frame_ll = (LinearLayout) findViewById(R.id.department_frame_ll);
        all_member_ll = (LinearLayout) findViewById(R.id.all_member_ll);
        all_member_num = (TextView) findViewById(R.id.all_member_num);
        leader_ll = (RelativeLayout) findViewById(R.id.leader_ll);
        leader_name = (TextView) findViewById(R.id.leader_name);
        team_admin_ll = (LinearLayout) findViewById(R.id.team_admin_ll);
        team_admins_num = (TextView) findViewById(R.id.team_admins_num);
        my_remarks_ll = (RelativeLayout) findViewById(R.id.my_remarks_ll);
        remark_name = (TextView) findViewById(R.id.remark_name);
        my_poisition_tv = (TextView) findViewById(R.id.my_poisition_tv);
        directly_under_ll = (RelativeLayout) findViewById(R.id.directly_under_ll);
        directly_under_tv = (TextView) findViewById(R.id.directly_under_tv);
        signout_rl = (RelativeLayout) findViewById(R.id.signout_rl);
        mAddRl = (RelativeLayout) findViewById(R.id.add_rl);
        // initData uses this reference and does not re-read the current user itself.
        user = User.getCurUser();
    }

    /**
     * 显示公司中的所有信息
     */
    private void initData() {
        // The loading dialog appears before the null check, so the else branch must dismiss it or
        // it would stay on screen.
        showLoadingDialog("加载中...");
        if (user != null) {
            Call<BaseEntity<CompanyInfoEntity>> myCompanyInfo = KkdHttpClient.getService().myCompanyInfo(user.userId, user.token);
            KkdHttpClient.getInstance().post(myCompanyInfo, new HttpCallBack() {

                // Callback-local copies of the response; only myRemark and departId are kept on
                // the activity for later taps.
                private int totalCount;
                private String companyFZPerson;
                private String companyFZPersonId;
                private int isCompanyFzr;
                private String adminInfo;
                private int adminCount;
                private String roleName;
                private int subordinateCount;
                private String departName;
                private String myLeader;
                private String myPrivilegeStr;

                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    CompanyInfoEntity companyInfoEntity = (CompanyInfoEntity) responseBody;
                    totalCount = companyInfoEntity.getTotalCount();
                    companyFZPerson = companyInfoEntity.getCompanyFZPerson();
                    companyFZPersonId = companyInfoEntity.getCompanyFZPersonId();
                    isCompanyFzr = companyInfoEntity.getIsCompanyFzr();
                    adminInfo = companyInfoEntity.getAdminInfo();
                    adminCount = companyInfoEntity.getAdminCount();
                    myRemark = companyInfoEntity.getMyRemark();
                    roleName = companyInfoEntity.getRoleName();
                    myPrivilegeStr = companyInfoEntity.getMyPrivilegeStr();
                    departId = companyInfoEntity.getDepartId();
                    departName = companyInfoEntity.getDepartName();
                    myLeader = companyInfoEntity.getMyLeader();
                    subordinateCount = companyInfoEntity.getSubordinateCount();

                    // Counts get a 人 suffix, e.g. totalCount 12 is shown as 12人.
                    all_member_num.setText(totalCount + "人");
                    leader_name.setText(companyInfoEntity.getCompanyFZPerson());
                    team_admins_num.setText(adminCount + "人");
                    company_name_tv.setText(companyInfoEntity.getCompanyName());

                    // The server remark is cached before any fallback, so an empty remark is
                    // stored as empty even when the label then shows the nickname.
                    PreferenceUtils.getInstance().setMyRemarkName(mContext, myRemark);
                    remark_name.setText(myRemark);
                    // The add button stays only when isCompanyFzr is 1; INVISIBLE hides it but
                    // keeps its layout space.
                    if (isCompanyFzr != 1) {
                        mAddRl.setVisibility(View.INVISIBLE);
                    }
                    // A null role leaves whatever text the layout or an earlier load already set.
                    if (roleName != null) {
                        my_poisition_tv.setText(roleName);
                    }
                    // A null department name shows a placeholder in place of an empty row.
                    if (departName == null) {
                        directly_under_tv.setText("暂无直属部门");
                    } else {
                        directly_under_tv.setText(departName);
                    }
                    PreferenceUtils.getInstance().setCompanyFZId(mContext, companyFZPersonId);
                    // Falls back to the stored nickname when the remark is null or empty, e.g. a
                    // remark of "" shows the nickname rather than a blank row.
                    if (TextUtils.isEmpty(remark_name.getText().toString())) {
                        remark_name.setText(PreferenceUtils.getInstance().getNickName(mContext));
                    }
                    // The labels are already filled above, so SUCCESS only has to close the
                    // loading dialog.
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAILED;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            // No current user means no request is made, so the dialog opened above is closed at
            // once.
            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_title_img: //点击离开此界面
                finish();
                break;
            case R.id.add_rl:
                addMemberPop();
                break;
            case R.id.signout_rl:
                isQuitCompany();
                break;
            case R.id.department_frame_ll: //部门框架
                // type 1 opens the department tree; the direct-department row below opens the same
                // screen with departType 2 and departId.
                Intent intent_frame = new Intent(this, DepartmentFrameActivity.class);
                intent_frame.putExtra("type", 1);
                startActivity(intent_frame);
                break;
            case R.id.all_member_ll: //全部员工
                Intent intent_all = new Intent(this, MemberListActivity.class);
                // type 0 selects the full member list on the target screen.
                intent_all.putExtra("type", 0);
                startActivity(intent_all);
                break;
            case R.id.leader_ll: //部门主管
                startActivity(new Intent(this, CardInfoActivity.class));
                break;
            case R.id.team_admin_ll: //团队管理员
                startActivity(new Intent(this, AdminListActivity.class));
                break;
            case R.id.my_remarks_ll: //备注
                Intent intent = new Intent(this, MyRemarkActivity.class);
                // Passes the label under midi_bz and the current remark under bz; onResume reloads
                // the page when the user comes back.
                intent.putExtra("midi_bz", "备注");
                intent.putExtra("bz", myRemark);
                startActivity(intent);
                break;
            case R.id.directly_under_ll: //直属部门
                Intent dfIntent = new Intent(this, DepartmentFrameActivity.class);
                dfIntent.putExtra("departType", 2);
                // departId comes from the last successful load and may still be null.
                dfIntent.putExtra("departId", departId);
                startActivity(dfIntent);
                break;
        }
    }

    private void addMemberPop() {
        // The previous window must let go of addPopup before a new PopupWindow can wrap it.
        if (addWin != null) {
            addWin.dismiss();
            addWin = null;
        }
        // Fixed size of 122 by 103 passed through SystemUtils.dip2px for this screen.
        addWin = new PopupWindow(addPopup,
                SystemUtils.dip2px(this, 122), SystemUtils.dip2px(this, 103));
        addWin.setFocusable(true);
        addWin.setOutsideTouchable(true);
        // With a background set, a focusable, outside-touchable popup closes on outside taps and
        // the back key on older Android versions.
        addWin.setBackgroundDrawable(new BitmapDrawable());
        addWin.update();
        // Anchored below the add button, shifted 20 pixels to the left.
        addWin.showAsDropDown(mAddRl, -20, 0);
        // Listeners are attached again on every open; they read addWin as a field, so they dismiss
        // whichever window is current.
        mManuallyBuilt = (TextView) addPopup.findViewById(R.id.manually_built);
        mAbImport = (TextView) addPopup.findViewById(R.id.ab_import);
        mManuallyBuilt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(MyCompanyActivity.this, AddStaffActivity.class));
                if (addWin != null) {
                    addWin.dismiss();
                    addWin = null;
                }
            }
        });
        mAbImport.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // hasAllow acts as the contacts permission test: the contacts screen opens only if
                // a contacts query returns rows, otherwise a dialog reports that access is
                // missing.
                if (hasAllow(MyCompanyActivity.this)) {
                    startActivity(new Intent(MyCompanyActivity.this, ContactsActivity.class));
                } else {
                    showNoAllowDialog();
                }
                System.out.println(hasAllow(MyCompanyActivity.this));
                if (addWin != null) {
                    addWin.dismiss();
                    addWin = null;
                }
            }
        });
    }

    //当通讯录云秘书无权限时应弹出的Dialog
    private void showNoAllowDialog() {
        // Same single-instance pattern as the other dialogs: drop any earlier one before showing a
        // new one.
        if (mNoADialog != null) {
            mNoADialog.dismiss();
            mNoADialog = null;
        }
        mNoADialog = DialogUtils.getAddressBookFailedDialog(this);
        mNoADialog.show();
    }

    //判断是否符合退出公司的条件
    private void isQuitCompany() {
        // Asks the server whether the user may leave; success only opens the confirm dialog, and a
        // refusal's message is toasted via FAILED.
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> isQuitCompany = KkdHttpClient.getService().isQuitCompany(user.userId, user.token);
        KkdHttpClient.getInstance().post(isQuitCompany, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(QUIT_OK);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after returning from the remark, member,
        // admin or department screens.
        initData();
        System.out.println(PreferenceUtils.getInstance().getMyRemarkName(mContext) + "备注名");
    }

    /**
     * Returns true only when a contacts query succeeds with at least one row; a null cursor, an
     * empty address book or any exception all return false.
     */
    private boolean hasAllow(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // 获取手机联系人
            Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID, Phone.PHOTO_ID},
                    null, null, null);
            // Each branch closes the cursor before returning.
            if (phoneCursor != null && phoneCursor.getCount() > 0) {
                phoneCursor.close();
                return true;
            } else {
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
                return false;
            }
        } catch (Exception e) {
            // Query failures, such as a SecurityException when contacts permission is denied, are
            // treated as no access.
            return false;
        }
    }
}
