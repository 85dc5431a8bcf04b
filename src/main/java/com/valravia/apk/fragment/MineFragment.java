/*
 * Backs the personal centre screen: a header with avatar, nickname and position, plus entries that
 * open other screens. Each onResume calls mineDataRE, which requests the current user's home info
 * and fills the header. It also stores the company flag and profile fields in preferences and
 * toggles the unread red dot. Most entries share one click listener that reads the company flag
 * from preferences. When the flag is not 1, that listener shows a create-company dialog instead of
 * opening the target; settings, messages and help always open. Network callbacks report through
 * mHandle, which closes the loading dialog and toasts failures.
 */
package com.valravia.apk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.R;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.HelpCenterActivity;
import com.valravia.apk.activity.InvitFriendsActivity;
import com.valravia.apk.activity.MessageCenterActivity;
import com.valravia.apk.activity.MyCompanyActivity;
import com.valravia.apk.activity.MyOrdersActivity;
import com.valravia.apk.activity.PersonalInfoActivity;
import com.valravia.apk.activity.SetUpActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.UserInfoEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.view.RoundImageView;

import retrofit2.Call;

/**
 * 类描述：我的版块
 */

public class MineFragment extends Fragment {
    /**
     * Host activity captured in onAttach. It serves as the context for intents, dialogs, toasts
     * and preference calls.
     */
    private Activity mCurActivity;

    private View mContentView;
    private TextView mUserNickname;
    private ImageView mRedPoint;
    private TextView mPositionTv;
    private RelativeLayout set_perinfo;
    private RelativeLayout mErweimaInviting;
    private LinearLayout mInvitingFrends;
    private RoundImageView head_portrait;
    private View my_client;
    private View my_order;
    private View my_company;
    private View my_msg;
    private View my_help;
    private View my_setup;

    private Dialog dialog;
    private Dialog mLoadingDialog;
    /**
     * Message codes for mHandle. SUCCESS only closes the loading dialog; FAILTURE also toasts the
     * text carried in msg.obj.
     */
    private static final int SUCCESS = 1;
    private static final int FAILTURE = 2;
    private Dialog mNoCompanyDialog;
    /**
     * Company flag, where 1 means the user has a company. It is written both from preferences on
     * each guarded click and from the home-info response.
     */
    private int isHaveCompany;
    /**
     * Dialog text, read from preferences on each guarded click.
     */
    private String tips;
    private User user;
    private int noPro;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the fragment. So the dialog and toast work runs there whatever thread the callback came
     * from.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    break;
                case FAILTURE:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
            }
        }
    };

    /**
     * Shared listener for the guarded entries. It rereads the stored values on every click, so a
     * company created after the screen opened counts as soon as mineDataRE has saved the new flag.
     * With the flag at 1, a bound view with no case below does nothing.
     */
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            noPro = PreferenceUtils.getInstance().getNoPro(mCurActivity);
            tips = PreferenceUtils.getInstance().getFirstIndexTips(mCurActivity);
            isHaveCompany = PreferenceUtils.getInstance().getIsHaveCompany(mCurActivity);
            // Any value other than 1, including a preference default, is treated as having no
            // company; dialog type 0 is passed to DialogUtils.
            if (isHaveCompany != 1) {
                showNoCompanyDialog(0, tips);
            } else {
                switch (v.getId()) {
                    case R.id.erweima_inviting://二维码邀请好友
                        startActivity(new Intent(mCurActivity, InvitFriendsActivity.class));
                        break;
                    case R.id.set_perinfo://个人信息
                        startActivity(new Intent(mCurActivity, PersonalInfoActivity.class));
                        break;
                    case R.id.my_client://我的客户
                        startActivity(new Intent(mCurActivity, CustomerActivity.class));
                        break;
                    case R.id.my_order://我的订单
                        startActivity(new Intent(mCurActivity, MyOrdersActivity.class));
                        break;
                    case R.id.my_company://我的公司
                        startActivity(new Intent(mCurActivity, MyCompanyActivity.class));
                        break;
                    case R.id.inviting_frends://邀请好友
                        startActivity(new Intent(mCurActivity, InvitFriendsActivity.class));
                        break;

                }
            }
        }
    };

    private void showToast(String desc) {
        AppUtil.makeToastForCustomer(mCurActivity, desc);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflation happens here. Views are bound in onActivityCreated, which runs before
        // onResume, so the header views exist by the time mineDataRE's callback fills them.
        mContentView = inflater.inflate(R.layout.fragment_mine, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        set_perinfo = (RelativeLayout) mContentView.findViewById(R.id.set_perinfo);
        head_portrait = (RoundImageView) mContentView.findViewById(R.id.head_portrait);
        my_client = mContentView.findViewById(R.id.my_client);
        my_order = mContentView.findViewById(R.id.my_order);
        my_company = mContentView.findViewById(R.id.my_company);
        my_msg = mContentView.findViewById(R.id.my_msg);
        my_help = mContentView.findViewById(R.id.my_help);
        my_setup = mContentView.findViewById(R.id.my_setup);
        mUserNickname = (TextView) mContentView.findViewById(R.id.user_nickname);
        mRedPoint = (ImageView) mContentView.findViewById(R.id.red_point);
        mPositionTv = (TextView) mContentView.findViewById(R.id.position_tv);
        mErweimaInviting = (RelativeLayout) mContentView.findViewById(R.id.erweima_inviting);
        mInvitingFrends = (LinearLayout) mContentView.findViewById(R.id.inviting_frends);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so returning from another screen shows current profile,
        // company and unread state.
        mineDataRE();
    }

    /**
     * Cancels any earlier instance first, so mNoCompanyDialog holds at most one dialog.
     */
    private void showNoCompanyDialog(int type, String str) {
        if (mNoCompanyDialog != null) {
            mNoCompanyDialog.cancel();
            mNoCompanyDialog = null;
        }
        mNoCompanyDialog = DialogUtils.warningDialog(mCurActivity, type, str, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    // The help button leaves the dialog open. The create button closes it right
                    // after starting the request, not when the request finishes.
                    case R.id.no_prompt_bt: {
                        Intent intent = new Intent(mCurActivity, HelpCenterActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.check_course_bt://点击创建自己的公司
                        createCompanyAuto();
                        if (mNoCompanyDialog != null) {
                            mNoCompanyDialog.cancel();
                            mNoCompanyDialog = null;
                        }
                        break;
                }
            }
        });
        mNoCompanyDialog.show();
    }

    /**
     * 创建我的公司
     */
    private void createCompanyAuto() {
        // The current user is read at call time, and its id and token are sent with the request.
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        Call<BaseEntity<String>> call = KkdHttpClient.getService().createCompany(user.userId, user.token);
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object entity) {
                // On success this dialog closes, then mineDataRE opens a new loading dialog and
                // starts the refresh. The posted SUCCESS message then closes whichever loading
                // dialog is current when the handler runs.
                dismissLoadingDialog();
                //刷新主页数据
                mineDataRE();
                mHandle.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Failure text goes through the handler, which closes the loading dialog and shows
                // the text as a toast.
                Message message = new Message();
                message.what = FAILTURE;
                message.obj = msg;
                mHandle.sendMessage(message);
            }
        });
    }

    /**
     * 个人中心主页请求网络
     */
    private void mineDataRE() {
        // Replaces any loading dialog already open, so repeated resumes do not stack dialogs.
        showLoadingDialog("加载中...");
        Call<BaseEntity<UserInfoEntity>> call = KkdHttpClient.getService().myHomeInfo(User.getCurUser().userId,
                User.getCurUser().token);
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            private String string;
            private String roleDepartDesc;
            private String phone;

            @Override
            public void onSuccess(int statusCode, Object entity) {
                UserInfoEntity userInfoEntity = (UserInfoEntity) entity;
                String nickName = userInfoEntity.getNickname();
                mUserNickname.setText(nickName);
                String imageUrl = userInfoEntity.getImageUrl();
                // The flag is kept in the field and also in preferences. The click listener reads
                // preferences, so the write below is what unlocks the guarded entries after a
                // company is created.
                isHaveCompany = userInfoEntity.getIsHaveCompany();
                roleDepartDesc = userInfoEntity.getRoleDepartDesc();
                mPositionTv.setText(roleDepartDesc);
                phone = userInfoEntity.getPhone();

                ImageLoader.getInstance().displayImage(imageUrl, head_portrait, ImageUtils.options(R.drawable.no_head_icon_gray));
                PreferenceUtils.getInstance().setIsHaveCompany(mCurActivity, isHaveCompany);
                PreferenceUtils.getInstance().setNickName(mCurActivity, nickName);
                PreferenceUtils.getInstance().setImageUrl(mCurActivity, imageUrl);
                PreferenceUtils.getInstance().setPhoneNum(mCurActivity, phone);
                // 有未读消息时显示小红点
                if (userInfoEntity.getNoReadCount() == 0) {
                    mRedPoint.setVisibility(View.GONE);
                } else {
                    mRedPoint.setVisibility(View.VISIBLE);
                }
                // Position text is shown only to users whose flag is 1.
                if (isHaveCompany == 1) {
                    mPositionTv.setVisibility(View.VISIBLE);
                } else {
                    mPositionTv.setVisibility(View.GONE);
                }
                mHandle.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Message message = new Message();
                message.what = FAILTURE;
                message.obj = msg;
                mHandle.sendMessage(message);
            }
        });
    }

    /**
     * Dismisses and drops any previous dialog before asking DialogUtils for a new one, so
     * mLoadingDialog refers to at most one dialog.
     */
    public void showLoadingDialog(String str) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = DialogUtils.toLoadDialog(mCurActivity, str);
    }

    /**
     * Does nothing when no dialog is held. Clearing the field records that state for later show
     * and dismiss calls.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Guarded entries use the shared listener, while settings, messages and help get their own
     * listeners and open with no company check.
     */
    private void initListener() {
        set_perinfo.setOnClickListener(onSingleClickListener);
        head_portrait.setOnClickListener(onSingleClickListener);
        my_client.setOnClickListener(onSingleClickListener);
        my_order.setOnClickListener(onSingleClickListener);
        my_company.setOnClickListener(onSingleClickListener);
        my_setup.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(mCurActivity, SetUpActivity.class));
            }
        });
        my_msg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(mCurActivity, MessageCenterActivity.class));
            }
        });
        my_help.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(mCurActivity, HelpCenterActivity.class));
            }
        });
        mErweimaInviting.setOnClickListener(onSingleClickListener);
        mInvitingFrends.setOnClickListener(onSingleClickListener);
    }
}
