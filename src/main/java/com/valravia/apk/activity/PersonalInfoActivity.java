/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and area. On
 * create it loads the three-level area lists and binds the views. When a current user exists, it
 * fetches the profile from the server, shows it and caches it in PreferenceUtils, and onResume
 * redraws the fields from that cache. Each picker writes its choice to a view and to a "current"
 * field, then sends one modify request with the user id and token. On success the callback stores
 * the value in preferences, and every callback posts to mHandle, which shows a toast or closes the
 * shared loading dialog. An avatar change chains three activity results: camera or gallery, then
 * crop, then upload of the cropped file.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.JsonBean;
import com.valravia.apk.http.entity.UserInfoEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.HttpManager;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.FileUtils;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.utils.JsonDataUtil;
import com.valravia.apk.utils.LogUtil;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.KKdDialog;
import com.valravia.apk.view.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout mBackTitleImg;
    private LinearLayout mHeadIconLl;
    private RoundImageView mHeadPortrait;
    private LinearLayout mNicknameLl;
    private TextView mNicknameTv;
    private LinearLayout mSexLl;
    private TextView mSexTv;
    private LinearLayout mBirthDayLl;
    private TextView mBirthDayTv;
    private LinearLayout mAreaLl;
    private TextView mAreaTv;
    /**
     * Request code for the nickname editor; onActivityResult checks it together with the returned
     * result code.
     */
    private static final int NICKNAME_JUMP = 106;
    private User user;
    /**
     * Code sent to the server and saved in preferences: 1 for "男", 2 for "女". If the sex text
     * matches neither, modiSex leaves the previous value in place.
     */
    private int sexNum;
    /**
     * Camera output path. It is also saved in preferences under "headicon", so onActivityResult
     * can restore it if this field is empty when the camera returns.
     */
    private String filePath;
    /**
     * Crop output path, saved in preferences under "zoomfilePath" for the same reason, and read
     * back in pictureResult.
     */
    private String zoomfilePath;
    private UserInfoEntity userInfoEntity;
    private TextView dimis;
    private KKdDialog ppw;
    private PreferenceUtils mPfu;
    private LayoutInflater inflater;
    /**
     * Message codes for mHandle. UPLOAD_SUCCESS, declared further down, is a third code that
     * closes the loading dialog.
     */
    private static final int SUCCESS = 1;
    private static final int FAILTURE = 2;
    private OptionsPickerView pvOptions;
    private OptionPicker picker;

    /**
     * The three area lists are parallel. options2Items.get(i) holds the second-level names under
     * options1Items.get(i), and options3Items.get(i).get(j) holds the third-level names under
     * both.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Filled in initView with two entries. An entry's index is its position in the sex picker.
     */
    private List<String> mSexList = new ArrayList<>();

    /**
     * Network callbacks post here instead of touching the UI directly. The no-argument Handler is
     * bound to the looper of the thread that builds the activity, so toasts and dialog dismissal
     * run there.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    showToast("修改成功");
                    break;
                case FAILTURE:
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
                // Sent after both a successful and a failed upload, so the loading dialog from
                // pictureResult is closed either way.
                case UPLOAD_SUCCESS:
                    // The dialog is a static shared through AppUtil. Nulling it lets pictureResult
                    // create a fresh one on the next upload.
                    if (AppUtil.mDialog != null) {
                        AppUtil.mDialog.dismiss();
                        AppUtil.mDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 当前选中状态
     */
    private String mCurSex = "";
    /**
     * Last confirmed values. They start empty, so the first confirmation always differs and always
     * sends a request, even if it matches the text already shown.
     */
    private String mCurArea = "";
    private String mCurBirthday = "";
    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must find the views before setListener attaches click
        // handlers, or those fields would still be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        mContext = this;
        initAreaJson();
        initView();
        setListener();
    }

    /**
     * Asks the JsonDataUtil singleton to parse the area data, then replaces the initially empty
     * lists with its three parallel lists.
     */
    private void initAreaJson() {
        /**
         * 地址接口数据初始化
         */
        JsonDataUtil.getInstance().initJsonData(mContext);
        options1Items = JsonDataUtil.getInstance().getOptions1Items();
        options2Items = JsonDataUtil.getInstance().getOptions2Items();
        options3Items = JsonDataUtil.getInstance().getOptions3Items();
    }

    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mHeadIconLl.setOnClickListener(this);
        mNicknameLl.setOnClickListener(this);
        mSexLl.setOnClickListener(this);
        mBirthDayLl.setOnClickListener(this);
        mAreaLl.setOnClickListener(this);

    }

    private void initView() {
        // The sex picker shows these two labels, and modiSex maps the same two strings to codes.
        mSexList.add("男");
        mSexList.add("女");
        inflater = LayoutInflater.from(mContext);
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mHeadIconLl = (LinearLayout) findViewById(R.id.head_icon_ll);
        mHeadPortrait = (RoundImageView) findViewById(R.id.head_portrait);
        mNicknameLl = (LinearLayout) findViewById(R.id.nickname_ll);
        mNicknameTv = (TextView) findViewById(R.id.nickname_tv);
        mSexLl = (LinearLayout) findViewById(R.id.sex_ll);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mBirthDayLl = (LinearLayout) findViewById(R.id.birth_day_ll);
        mBirthDayTv = (TextView) findViewById(R.id.birth_day_tv);
        mAreaLl = (LinearLayout) findViewById(R.id.area_ll);
        mAreaTv = (TextView) findViewById(R.id.area_tv);
        mPfu = PreferenceUtils.getInstance();
        user = User.getCurUser();
        // requestPIData reads user.userId and user.token, so it is only started when a current
        // user exists.
        if (user != null) {
            requestPIData();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes each row's click by view id. Back closes the screen; the other rows open a
        // picker, a dialog or the nickname screen.
        switch (view.getId()) {
            case R.id.back_title_img:
                this.finish();
                break;
            case R.id.head_icon_ll:
                showPopupWindow(view);
                break;
            case R.id.nickname_ll:
                Intent intent = new Intent(this, NickNameActivity.class);
                // Passes the nickname currently shown. The reply is handled in onActivityResult,
                // and the text itself is reloaded from preferences in onResume.
                intent.putExtra("nick_name", mNicknameTv.getText());
                startActivityForResult(intent, NICKNAME_JUMP);
                break;
            case R.id.sex_ll:
                selectSex();
                break;
            case R.id.birth_day_ll:
                birthDayDialog();
                break;
            case R.id.area_ll:
                setAreaDialog();
                break;
        }
    }

    /**
     * Preselects the wheel at the displayed sex. For example, text "女" gives position 1, while
     * empty text or "未知" matches nothing and leaves position 0.
     */
    private void selectSex() {
        int position = 0;
        for (int i = 0; i < mSexList.size(); i++) {
            if (mSexTv.getText().toString().trim().equals(mSexList.get(i))) {
                position = i;
                break;
            }
        }
        // Any earlier picker is dismissed and dropped, so only one sex picker exists at a time.
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        picker = new OptionPicker(this, mSexList);
        View head = inflater.inflate(R.layout.head_selsctteam, null);
        View tv_cancel = head.findViewById(R.id.tv_cancel);
        View tv_sure = head.findViewById(R.id.tv_sure);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(Color.WHITE);
        // Picker width is the screen width minus 30dp converted to pixels, leaving a margin.
        picker.setWidth(SystemUtils.getScreenWidth(mContext) - SystemUtils.dip2px(mContext, 30f));
        picker.setCycleDisable(true);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF979797);// 分割线颜色
        config.setAlpha(140);// 分割线透明度
        config.setRatio(1.0f); // 线高比例（仅GradientDivider有效）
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
                picker.dismiss();
                // Compares with the last confirmed value, not the displayed text, so confirming
                // the same choice twice sends only one request.
                if (!mCurSex.equals(picker.getSelectedItem())) {
                    mCurSex = picker.getSelectedItem();
                    mSexTv.setText(mCurSex);
                    // modiSex reads mSexTv, so the text must be set before this call.
                    modiSex();
                }
            }
        });
        picker.show();
    }

    /**
     * 修改性别
     */
    private void modiSex() {
        // Derives the code from the view text. For example, "女" gives sexNum 2, which is sent to
        // the server and, on success, stored with setSex.
        if ("男".equals(mSexTv.getText().toString())) {
            sexNum = 1;
        } else if ("女".equals(mSexTv.getText().toString())) {
            sexNum = 2;
        }
        // The text and mCurSex are already updated by this point, so without a user only the
        // request is skipped.
        if (user == null) {
            return;
        }
        Call<BaseEntity<String>> modifySex = KkdHttpClient.getService().modifySex(user.userId, user.token, sexNum);
        KkdHttpClient.getInstance().post(modifySex, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // Preferences change only on success. After a failure the view keeps the new text
                // until onResume reloads the stored value.
                mPfu.setSex(mContext, sexNum);
                Message msg = new Message();
                msg.what = SUCCESS;
                mHandle.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILTURE;
                msg.obj = desc;
                mHandle.sendMessage(msg);
            }
        });
    }

    /**
     * Builds a new three-level picker on every click. Confirming runs the listener below; the
     * outside-cancel flag is false, so only the buttons close it.
     */
    private void setAreaDialog() {
        /**
         * 地址选择器
         * */
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Joins the three chosen names with no separator. For example, indexes (0, 1, 2)
                // give options1Items[0] text + options2Items[0][1] + options3Items[0][1][2].
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                if (!mCurArea.equals(tx)) {
                    mCurArea = tx;
                    mAreaTv.setText(mCurArea);
                    modiArea(mCurArea);
                }

            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setOutSideCancelable(false)
                .setCancelColor(Color.parseColor("#3D457F"))
                .setSubmitColor(Color.parseColor("#3D457F"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(20)
                .build();

        // Passing all three lists lets each wheel's items follow the selection in the wheel before
        // it.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * 修改地址
     *
     * @param mArea
     */
    private void modiArea(final String mArea) {
        // Without a current user nothing is sent, though the area text has already changed.
        if (user == null) {
            return;
        }
        Call<BaseEntity<String>> modifyArea = KkdHttpClient.getService().modifyArea(user.userId, user.token, mArea);
        KkdHttpClient.getInstance().post(modifyArea, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // The area is cached only after the server accepts it, so onResume shows it later.
                mPfu.setArea(mContext, mArea);
                mHandle.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILTURE;
                msg.obj = desc;
                mHandle.sendMessage(msg);
            }
        });
    }


    /**
     * 出生年月日
     */
    private void birthDayDialog() {
        /**
         * 时间选择器
         * */
        Calendar selectedDate = Calendar.getInstance();
        // The time fields keep the current time, since only year, month and day are changed below.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1950, 0, 1) is 1 January 1950 and (2100, 11, 31) is
        // 31 December 2100.
        startDate.set(1950, 0, 1);
        endDate.set(2100, 11, 31);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // getTime turns the date into text, such as "1990-03-05" for 5 March 1990.
                // Comparing the texts means a change of time alone never triggers a request.
                if (!mCurBirthday.equals(getTime(date))) {
                    mCurBirthday = getTime(date);
                    mBirthDayTv.setText(mCurBirthday);
                    modiBirthday(mCurBirthday);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(Color.parseColor("#3D457F"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#3D457F"))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                .setBgColor(Color.WHITE)//滚轮背景颜色 Night mode
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        pvTime.show();
    }

    /**
     * 修改生日
     *
     * @param mCurBirthday
     */
    private void modiBirthday(final String mCurBirthday) {
        // The parameter shadows the field of the same name, so the request and the cache use the
        // value passed in.
        if (user == null) {
            return;
        }
        Call<BaseEntity<String>> modifyBirthday = KkdHttpClient.getService().modifyBirthday(user.userId, user.token, mCurBirthday);
        KkdHttpClient.getInstance().post(modifyBirthday, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // Stores the birthday string exactly as sent, in yyyy-MM-dd form.
                mPfu.setBirthday(mContext, mCurBirthday);
                Message msg = new Message();
                msg.what = SUCCESS;
                mHandle.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILTURE;
                msg.obj = desc;
                mHandle.sendMessage(msg);
            }
        });
    }

    // 选择头像来源的弹窗
    public void showPopupWindow(View v) {
        // Cancels any earlier source dialog before building a new one, so at most one is held in
        // ppw.
        if (ppw != null) {
            ppw.cancel();
            ppw = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.setportraitpopupwindow, null);
        dimis = (TextView) view.findViewById(R.id.dimis);
        RelativeLayout dimiss_rl = (RelativeLayout) view.findViewById(R.id.dimiss_rl);
        dimiss_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ppw.isShowing()) {
                    ppw.dismiss();
                }

            }
        });

        // 拍照
        TextView photograph = (TextView) view.findViewById(R.id.photograph);
        photograph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 把拍照的照片保存在自己的文件夹
                filePath = FileUtils.getKKDHeadIconPath() + System.currentTimeMillis() + ".png"; // 照片命名
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                // Saved before the camera starts, so onActivityResult can restore the path if
                // filePath is empty on return.
                PreferenceUtils.putString("headicon", filePath, PersonalInfoActivity.this);
                // Request code 1 sends the result to the camera branch of onActivityResult, which
                // then starts cropping.
                startActivityForResult(intent, 1);
                ppw.dismiss();
            }
        });

        // 从相册中获取图片
        TextView photo = (TextView) view.findViewById(R.id.photo);
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 2 returns the picked image's Uri in the result Intent, which
                // onActivityResult passes to startPhotoZoom.
                startActivityForResult(intent, 2);
                ppw.dismiss();
            }
        });

        dimis.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ppw.isShowing()) {
                    ppw.dismiss();
                }

            }
        });

        ppw = new KKdDialog(this, R.style.TransparentDialog);
        ppw.setContentView(view);
        ppw.setCanceledOnTouchOutside(true);
        if (ppw.isShowing()) {
            ppw.dismiss();
        } else {
            ppw.show();
        }
    }

    // 启动图片裁剪
    public void startPhotoZoom(Uri uri) {
        // Starts the crop action on the given image. Its result arrives with request code 3, and
        // pictureResult reads the file written to zoomfilePath.
        Intent intent = new Intent("com.android.camera.action.CROP"); // 打开剪裁
        // 把设置的头像保存在自己的文件夹
        zoomfilePath = FileUtils.getKKDHeadIconPath() + System.currentTimeMillis() + ".jpg"; // 照片命名
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(zoomfilePath)));
        PreferenceUtils.putString("zoomfilePath", zoomfilePath, this);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a 1:1 square at 320×320 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    // 上传图片
    private static final int UPLOAD_SUCCESS = 5;

    /**
     * Decodes the cropped file to check it is a readable image, then uploads it by path. When the
     * file is missing or cannot be decoded, it returns without a message or dialog.
     */
    public void pictureResult() {
        // 上传用户头像
        // 把图片显示在界面上
        if (TextUtils.isEmpty(zoomfilePath)) {
            zoomfilePath = PreferenceUtils.getString("zoomfilePath", "", this);
        }
        File picture = new File(zoomfilePath);
        if (picture != null && picture.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(zoomfilePath);
            if (bitmap != null) {
                String img = ImageUtils.bitmaptoString(bitmap);
                LogUtil.e("img", img);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                System.out.println(picture.getPath() + "!!!!!!!!!!!!!!!!!!!!!!");
                System.out.println(picture.getPath());
                // Creates the shared loading dialog only if none is open; the UPLOAD_SUCCESS
                // message closes it.
                if (AppUtil.mDialog == null) {
                    AppUtil.mDialog = DialogUtils.toLoadDialog(this, "正在保存...");
                }
                // Uploads by file path, not from the decoded bitmap.
                HttpManager.getInstance().upLoadSingleFile(picture.getPath(), 0, new HttpCallBack() {
                    @Override
                    public void onSuccess(int statusCode, Object responseBody) {
                        System.out.print("上传成功" + ((UserInfoEntity) responseBody).getImageUrl());
                        userInfoEntity = (UserInfoEntity) responseBody;
                        // The response is cast to UserInfoEntity. Its image URL is shown right
                        // away and cached, so onResume shows the same avatar.
                        ImageLoader.getInstance().displayImage(userInfoEntity.getImageUrl(), mHeadPortrait, ImageUtils.options(R.drawable.no_head_icon_gray));
                        PreferenceUtils.getInstance().setImageUrl(mContext, userInfoEntity.getImageUrl());
                        mHandle.sendEmptyMessage(UPLOAD_SUCCESS);
                    }

                    @Override
                    public void onFailure(int statusCode, String desc) {
                        Message msg = new Message();
                        msg.what = FAILTURE;
                        msg.obj = desc;
                        mHandle.sendMessage(msg);
                        mHandle.sendEmptyMessage(UPLOAD_SUCCESS);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every field from the preference cache, both on first show and after returning
        // from the nickname screen or a picker.
        ImageLoader.getInstance().displayImage(mPfu.getImageUrl(mContext), mHeadPortrait, ImageUtils.options(R.drawable.no_head_icon));
        mNicknameTv.setText(PreferenceUtils.getInstance().getNickName(mContext));
        // Same code-to-text mapping as requestPIData: 0 is blank, 1 "男", 2 "女", 3 "未知". Any other
        // value leaves the text unchanged.
        int mSex = mPfu.getSex(this);
        switch (mSex) {
            case 0:
                mSexTv.setText("");
                break;
            case 1:
                mSexTv.setText("男");
                break;
            case 2:
                mSexTv.setText("女");
                break;
            case 3:
                mSexTv.setText("未知");
                break;
        }
        // Empty cached values leave the current text as it is, unlike requestPIData, which clears
        // it.
        if (!TextUtils.isEmpty(mPfu.getBirthday(mContext))) {
            mBirthDayTv.setText(mPfu.getBirthday(mContext));
        }
        if (!TextUtils.isEmpty(mPfu.getArea(mContext))) {
            mAreaTv.setText(mPfu.getArea(mContext));
        }
    }

    /**
     * 进入界面请求用户信息
     */
    private void requestPIData() {
        // Fetches the profile once, when the screen is created. The callback fields only hold the
        // parsed values for this one response.
        Call<BaseEntity<UserInfoEntity>> userInfo = KkdHttpClient.getService().userInfo(user.userId, user.token);
        KkdHttpClient.getInstance().post(userInfo, new HttpCallBack() {
            private String imageUrl;
            private String nickname;
            private String phone;
            private int sex;
            private String birthday;
            private String area;

            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // The response body is cast to UserInfoEntity. The rest of this method assumes
                // that type.
                UserInfoEntity userInfoEntity = (UserInfoEntity) responseBody;
                imageUrl = userInfoEntity.getImageUrl();
                nickname = userInfoEntity.getNickname();
                phone = userInfoEntity.getPhone();
                sex = userInfoEntity.getSex();
                birthday = userInfoEntity.getBirthday();
                area = userInfoEntity.getArea();
                ImageLoader.getInstance().displayImage(imageUrl, mHeadPortrait, ImageUtils.options(R.drawable.no_head_icon));
                mNicknameTv.setText(nickname);
                switch (sex) {
                    case 0:
                        mSexTv.setText("");
                        break;
                    case 1:
                        mSexTv.setText("男");
                        break;
                    case 2:
                        mSexTv.setText("女");
                        break;
                    case 3:
                        mSexTv.setText("未知");
                        break;
                }
                // An empty server value clears the field instead of keeping older text.
                if (TextUtils.isEmpty(birthday)) {
                    mBirthDayTv.setText("");
                }else {
                    mBirthDayTv.setText(birthday);
                }
                if (TextUtils.isEmpty(area)) {
                    mAreaTv.setText("");
                }else {
                    mAreaTv.setText(area);
                }
                // Caches every value, including empty ones, so onResume shows the server's state
                // on the next resume.
                mPfu.setImageUrl(mContext, imageUrl);
                mPfu.setNickName(mContext, nickname);
                mPfu.setPhoneNum(mContext, phone);
                mPfu.setSex(mContext, sex);
                mPfu.setBirthday(mContext, birthday);
                mPfu.setArea(mContext, area);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILTURE;
                msg.obj = desc;
                mHandle.sendMessage(msg);
            }
        });
    }


    /**
     * Request codes: 1 is camera capture, 2 is gallery pick, 3 is crop. The nickname screen is
     * treated as successful only when it returns NickNameActivity.PRESERVATION_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 显示修改昵称成功
        if (requestCode == NICKNAME_JUMP && resultCode == NickNameActivity.PRESERVATION_OK) {

            Toast.makeText(this, "昵称已修改成功", Toast.LENGTH_SHORT).show();
        }

        // Camera result. The path is restored from preferences if needed, and cropping starts only
        // if the photo file exists.
        if (requestCode == 1) {
            if (TextUtils.isEmpty(filePath)) {
                filePath = PreferenceUtils.getString("headicon", "", this);
            }
            File picture = new File(filePath);
            if (picture != null && picture.exists()) {
                startPhotoZoom(Uri.fromFile(picture));// 剪裁图片
            }

        } else if (requestCode == 2) {
            // Gallery result. The picked image's Uri comes in the Intent, and nothing happens when
            // it is null.
            if (data != null) {
                startPhotoZoom(data.getData()); // 为防止原图损坏而覆盖源文件，应启动另外一个程序来响应剪切图片的隐式Intent
                LogUtil.e("uri", data.getData().toString());
            }

        }
        // The crop result is handled only when an Intent comes back; pictureResult then reads the
        // image from zoomfilePath, not from the Intent.
        if (data != null) {
            if (requestCode == 3) {
                pictureResult();// 上传头像
            }
        }
    }


    /**
     * Formats with the pattern "yyyy-MM-dd". For example, 7 July 2001 gives "2001-07-07", the text
     * compared and sent in birthDayDialog.
     */
    private String getTime(Date date) {
        //可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
