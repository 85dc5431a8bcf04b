/*
 * Edits a remark, saves it to the server and then keeps a copy in local preferences. When the
 * "midi_bz" extra equals "备注", the screen switches its title, hint and label to remark editing and
 * fills in the "bz" extra. While typing, the TextWatcher only gives warnings by toast. putData is
 * the real check: it rejects bad characters or lengths over 32 before posting through
 * KkdHttpClient. The request callback sends SUCCESS or FAILED to mHandler, which closes the
 * loading dialog and then either finishes or shows the server's message.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.utils.Tools;

import retrofit2.Call;

public class MyRemarkActivity extends BaseActivity implements  View.OnClickListener{
    private RelativeLayout back_title_img;
    private TextView mTitleNameTv;
    private EditText nickname_edt;
    private RelativeLayout keep_rl;
    private Context mContext;
    private ImageView x_img;
    private  String modi_bz;//修改备注还是昵称
    private String bz;
    private  Intent intent;
    private User user;
    /**
     * Message codes passed from the HTTP callback to mHandler; a FAILED message carries the error
     * description in obj.
     */
    private static final  int SUCCESS=1;
    private static final  int FAILED=2;
    private TextView mEdtType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_remark);
        mContext =this;
        initView();
        setListener();
    }
    private void setListener(){
        back_title_img.setOnClickListener(this);
        keep_rl.setOnClickListener(this);
        x_img.setOnClickListener(this);
        nickname_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // The length from Tools.calculationStringLenght is checked against the same limit
                // of 32 used in putData. These checks only warn; they never block or cut the
                // input.
                int stLength= Tools.calculationStringLenght(content.toString());
                nickname_edt.setEnabled(true);
                // Empty text, such as after the clear button is pressed, raises no toast.
                if (!TextUtils.isEmpty(editable.toString())){
                    if (stLength>32) {
                        showToast("超出最多输入限制");
                    }else if (stLength>0&&stLength<=32){
                        if (!Tools.judgeStringQualified(content.toString())) {
                            showToast("只能由数字、英文、中文、下划线组成");

                        }
                    }
                }
            }
        });
    }

    private void initView(){
        back_title_img = (RelativeLayout) findViewById(R.id.back_title_img);
        keep_rl = (RelativeLayout) findViewById(R.id.keep_rl);
        nickname_edt = (EditText) findViewById(R.id.nickname_edt);
        x_img = (ImageView) findViewById(R.id.x_img);
        mTitleNameTv = (TextView) findViewById(R.id.title_name_tv);
        mEdtType = (TextView) findViewById(R.id.edt_type);
       //intent 修改备注intnet
        intent = getIntent();
        // When the extra is missing or holds any other value, the layout's own title, hint and
        // label are kept.
        modi_bz = intent.getStringExtra("midi_bz");
        bz = intent.getStringExtra("bz");
        if (modi_bz!=null&&modi_bz.equals("备注")){
            mTitleNameTv.setText("修改备注");
            nickname_edt.setHint("设置备注");
            mEdtType.setText(modi_bz);
            nickname_edt.setText(bz);
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.keep_rl:
                putData();
                break;
            case R.id.back_title_img:
                finish();
                break;
            case R.id.x_img:
                // Clearing the text fires afterTextChanged with empty text, which shows no
                // warning.
                nickname_edt.setText("");
                break;
        }
    }
    /**
     * 昵称修改
     */
    private  void  myRemark(){
        // Writes the trimmed text to preferences only, without a server request, then closes the
        // screen.
        PreferenceUtils.getInstance().setMyRemarkName(mContext, nickname_edt.getText().toString().trim());
        showToast("修改成功");
        finish();
    }

    private void putData() {
        // The character check runs before the length check, so text that breaks both rules only
        // reports the character rule.
        int stLength= Tools.calculationStringLenght(nickname_edt.getText().toString().trim());
        if (!Tools.judgeStringQualified(nickname_edt.getText().toString().trim())) {
            showToast("只能由数字、英文、中文、下划线组成");
        }else if (stLength>32) {
            showToast("超出最多输入限制");
        }else {
            showLoadingDialog("加载中...");
            // The current user's id and token are sent along with the new remark.
            user =  User.getCurUser();
            // The request sends the trimmed text. The value stored in onSuccess is trimmed too.
            Call<BaseEntity<Object>> call = KkdHttpClient.getService().modiCompanyRemark(user.userId, user.token, nickname_edt.getText().toString().trim());
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object resp) {
                    // The local copy is written inside the callback, before SUCCESS is posted, so
                    // it is saved before the handler finishes the screen.
                    PreferenceUtils.getInstance().setMyRemarkName(mContext, nickname_edt.getText().toString().trim());
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAILED;
                    msg.obj  = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }
    /**
     * Default-constructor Handler on the looper of the thread that created the activity, so the
     * dialog, toast and finish calls run there.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    dismissLoadingDialog();
                    showToast("修改成功");
                    finish();
                    break;

                case FAILED:
                    dismissLoadingDialog();
                    // The failure description from the callback is shown as it is.
                    String str = (String)msg.obj;
                    showToast(str);
                    break;
            }
        }
    };
}
