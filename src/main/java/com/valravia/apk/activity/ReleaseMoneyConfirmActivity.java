/*
 * Edits one lending-stage record. It fills a form from Intent extras: commission, lending date,
 * term, amount and the URLs of pictures already uploaded. Photos from the camera or the album are
 * added to a two-column grid whose PicModel items belong to FieldPicAdapter. On save it checks the
 * fields in a fixed order, joins every picture URL and posts them with the form through
 * updateFKProcess. Network callbacks post to mHandler, and on success the handler opens
 * ReleaseMoneyActivity with the same flowId and closes this screen.
 */
package com.valravia.apk.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.Album.AlbumActivity;
import com.valravia.apk.Album.ImageItem;
import com.valravia.apk.R;
import com.valravia.apk.adapter.FieldPicAdapter;
import com.valravia.apk.adapter.PicModel;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.FileUtils;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.KKdDialog;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;

public class ReleaseMoneyConfirmActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackTitleRl;
    private Context mContext;
    private RelativeLayout mKeepRl;
    private TextView mStageFeedbackOrask;
    private EditText mPaidAdv;
    private LinearLayout mDateSelectLl;
    private TextView mExpactDateLoan;
    private EditText mLoanTimeDay;
    private EditText mLoanAmountDay;
    private TextView mFdqxUnit;
    private TextView mMoneyUnit;
    private Intent intent;
    private String flowId;
    private String period;
    private String moneyDesc;
    private String yongjin;
    private String fkTime;
    private ArrayList<String> mPicData;
    private GridView pic_grid;
    private FieldPicAdapter mGridAdapter;
    /**
     * Backs the grid adapter; new pictures go in at index 0. A tap at or past the end of this list
     * opens the picture chooser instead of a picture.
     */
    private ArrayList<PicModel> mPics = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private static final int TAKE_PIC = 10088;
    private static final int PICK_PIC = 10089;
    private String filePath;
    private KKdDialog ppw;
    private TextView dimis;
    private User user;
    private Dialog dateDialog;
    private String mPperiod;
    private String fkAmount;

    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Callbacks from KkdHttpClient send SUCCESS or FAILED here, so the loading dialog and toasts
     * are handled in one place; FAILED carries the server's description in obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    goTOStageAC(flowId);
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
            }
        }
    };

    private void goTOStageAC(String flowId) {
        Intent intent = new Intent(mContext,ReleaseMoneyActivity.class);
        intent.putExtra("flowId",flowId);
        startActivity(intent);
        // Finishing here means Back from the next screen skips this already submitted form.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_money_confirm);
        mContext = this;
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mDateSelectLl.setOnClickListener(this);
        mKeepRl.setOnClickListener(this);
    }

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mKeepRl = (RelativeLayout) findViewById(R.id.keep_rl);
        mStageFeedbackOrask = (TextView) findViewById(R.id.stage_feedback_orask);
        mPaidAdv = (EditText) findViewById(R.id.paid_adv);
        mDateSelectLl = (LinearLayout) findViewById(R.id.date_select_ll);
        mExpactDateLoan = (TextView) findViewById(R.id.expact_date_loan);
        mLoanTimeDay = (EditText) findViewById(R.id.loan_time_day);
        mLoanAmountDay = (EditText) findViewById(R.id.loan_amount_day);
        mFdqxUnit = (TextView) findViewById(R.id.fdqx_unit);
        mMoneyUnit = (TextView) findViewById(R.id.money_unit);
        intent = getIntent();
        flowId = intent.getStringExtra("flowId");
        period = intent.getStringExtra("period");
        moneyDesc = intent.getStringExtra("moneyDesc");
        yongjin = intent.getStringExtra("yongjin");
        fkTime = intent.getStringExtra("fkTime");
        mPperiod = intent.getStringExtra("PaidPeriod");
        fkAmount = intent.getStringExtra("fkAmount");
        mPaidAdv.setText(yongjin);
        mExpactDateLoan.setText(fkTime);
        // Turns the Chinese date into dashed form, so a date left unchanged is still sent. For
        // example "3月5日" becomes "3-5".
        mFkTime = fkTime.replace("年","-").replace("月","-").replace("日","");

        mFdqxUnit.setText("("+period+")");
        mMoneyUnit.setText("("+moneyDesc+")");
        mLoanTimeDay.setText(mPperiod);
        // fkAmount must be a decimal integer string; a stored amount of 0 is shown as an empty
        // field rather than "0".
        if (Integer.parseInt(fkAmount) == 0) {
            mLoanAmountDay.setText("");
        } else {
            mLoanAmountDay.setText(fkAmount);
        }

        pic_grid = (GridView) findViewById(R.id.pic_grid);
        int w = SystemUtils.getScreenWidth(this);
        // Two columns share the screen width less 40dp; for example a 1080px screen at density 3
        // gives (1080 - 120) / 2 = 480px per column.
        pic_grid.setColumnWidth((w - SystemUtils.dip2px(this, 40)) / 2);
        mGridAdapter = new FieldPicAdapter(mContext, mPics);
        pic_grid.setAdapter(mGridAdapter);
        pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mPics.size()) {
                    // status 2: upload failed, retry it
                    if (mPics.get(position).status == 2) {
                        mGridAdapter.uploadPic(mPics.get(position));
                        mGridAdapter.notifyDataSetChanged();
                    } else {
                        // The viewer gets every picture in grid order, opening at the tapped one.
                        // An uploaded picture is passed by its URL and one not yet uploaded by a
                        // file URI built from its local path.
                        Intent intent = new Intent(mContext, FinalPicActivity.class);
                        intent.putExtra("pos", position);
                        ArrayList<String> pics = new ArrayList<>();
                        for (PicModel pm : mPics) {
                            if (!TextUtils.isEmpty(pm.url)) {
                                pics.add(pm.url);
                            } else {
                                pics.add("file:///" + pm.localPath);
                            }
                        }
                        intent.putExtra("pics", pics);
                        startActivity(intent);
                    }
                } else {
                    showPopupWindow();
                }
            }
        });

        // Pictures handed over by the caller replace the list. Each gets status 1, so a tap opens
        // the viewer, as it does for any status other than 2.
        mPicData = intent.getStringArrayListExtra("mPicData");
        if (mPicData != null && mPicData.size() > 0) {
            mPics.clear();
            for (int i = 0; i < mPicData.size(); i++) {
                PicModel picModel = new PicModel(mPicData.get(i), "", mGridAdapter);
                picModel.status = 1;
                mPics.add(picModel);
            }
            mGridAdapter.notifyDataSetChanged();
            onPicsChanged();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_rl:
                finish();
                break;
            case R.id.keep_rl:
                upLoadData();
                break;
            case R.id.date_select_ll:
                showDateDialog();
                break;
        }
    }

    /**
     * Lending date in the unpadded year-month-day form that upLoadData sends. It starts from the
     * value set in initView and is replaced whenever a date is picked.
     */
    private String mFkTime = "";
    /**
     * Opens the picker at today's date. It relies on SystemUtils.getDay() putting a four-digit
     * year first, the month at positions 5 to 6 and the day at positions 8 to 9.
     */
    private void showDateDialog() {
        System.out.println(SystemUtils.getDay()+"sssssssssssssss");
        String nowTime = SystemUtils.getDay();
        String y = nowTime.substring(0, 4);
        String m = nowTime.substring(5, 7);
        String d = nowTime.substring(8, 10);
        int ys = Integer.parseInt(y);
        int ms = Integer.parseInt(m);
        int ds = Integer.parseInt(d);
        dateDialog = DialogUtils.DateDialog(this,
                ys,
                ms,
                ds,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // DatePickerDialog reports months from 0, hence m + 1; a picked month of 2
                        // is shown and sent as 3.
                        mExpactDateLoan.setText(y + "年" + (m + 1) + "月" + d + "日");
                        mFkTime = y +"-"+(m+1) +"-"+ d;
                    }
                });
        dateDialog.show();
    }

    public void showPopupWindow() {
        // Drops any earlier chooser dialog, so taps on the add cell never stack several of them.
        if (ppw != null) {
            ppw.cancel();
            ppw = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.setportraitpopupwindow, null);
        dimis = (TextView) view.findViewById(R.id.dimis);
        RelativeLayout dimiss_rl = (RelativeLayout) view.findViewById(R.id.dimiss_rl);
        dimiss_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ppw.isShowing()) {
                    ppw.dismiss();
                }
            }
        });
        TextView photograph = (TextView) view.findViewById(R.id.photograph);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Kept in a field because the camera result carries no path, and onActivityResult
                // reads it back. The millisecond timestamp gives each capture its own file.
                filePath = FileUtils.getKKDHeadIconPath() + System.currentTimeMillis() + ".png";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intent, TAKE_PIC);
                ppw.dismiss();
            }
        });
        TextView photo = (TextView) view.findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AlbumActivity.class);
                startActivityForResult(intent, PICK_PIC);
                ppw.dismiss();
            }
        });
        dimis.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Sizes the grid to its content: n pictures plus the add cell fill ceil((n + 1) / 2) rows of
     * 123dp each. For example 3 pictures make 4 cells, so 2 rows and 246dp.
     */
    private void onPicsChanged() {
        int lines = mPics.size() + 1;
        lines = lines / 2 + lines % 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic_grid.getLayoutParams();
        params.height = SystemUtils.dip2px(mContext, 123) * lines;
        pic_grid.setLayoutParams(params);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PIC && resultCode == RESULT_OK) {
            // The picture is built from the saved local path, and index 0 puts the newest photo
            // first.
            PicModel pm = new PicModel(filePath, mGridAdapter);
            mPics.add(0, pm);
            onPicsChanged();
        }
        if (requestCode == PICK_PIC && resultCode == RESULT_OK) {
            // The album screen returns its selection as a serializable ImageItem list. Each item
            // is inserted at index 0, so items A then B end up as B, A at the front.
            ArrayList<ImageItem> pics = (ArrayList<ImageItem>) data.getSerializableExtra("pics");
            for (ImageItem imagePath : pics) {
                PicModel pm = new PicModel(imagePath.sourcePath, mGridAdapter);
                mPics.add(0, pm);
            }
            mGridAdapter.notifyDataSetChanged();
            onPicsChanged();
        }
    }

    /**
     * Checks in this order, stopping at the first failure: commission present and not negative, a
     * date shown, term above 0, amount above 0, between 1 and 9 pictures, and a URL on every
     * picture. Only then does it send the form.
     */
    String mPaidAdvStr;
    private void upLoadData() {
        mPaidAdvStr = mPaidAdv.getText().toString().trim();
        String mQx = mLoanTimeDay.getText().toString().trim();
        String mFdAmount = mLoanAmountDay.getText().toString().trim();
        if (!TextUtils.isEmpty(mPaidAdvStr) && Integer.parseInt(mPaidAdvStr) >= 0) {
            if (TextUtils.isEmpty(mExpactDateLoan.getText().toString().trim())) {
                showToast("请选择放款时间");
            } else if (!TextUtils.isEmpty(mQx) && Integer.parseInt(mQx) > 0) {
                if (!TextUtils.isEmpty(mFdAmount) && Integer.parseInt(mFdAmount) > 0) {
                    if (mPics.size() == 0) {
                        showToast("请先选择上传资料");
                    } else if (mPics.size() <= 9) {
                        user = User.getCurUser();
                        String imgs = "";
                        for (PicModel pm : mPics) {
                            if (TextUtils.isEmpty(pm.url)) {
                                showToast("有图片未完成上传");
                                return;
                            }
                            // Builds a comma-separated URL list with no leading comma; URLs u1 and
                            // u2 give "u1,u2".
                            if (TextUtils.isEmpty(imgs)) {
                                imgs = pm.url;
                            } else {
                                imgs = imgs + "," + pm.url;
                            }
                        }
                        // The handler dismisses this dialog on both SUCCESS and FAILED.
                        showLoadingDialog("上传中...");
                        // The date sent is mFkTime, not the Chinese text shown on screen; term and
                        // amount are read again from their fields.
                        Call<BaseEntity<Object>> updateFKProcess = KkdHttpClient.getService().
                                updateFKProcess(user.userId, user.token, flowId, "", imgs,
                                        mPaidAdvStr, mFkTime, mLoanTimeDay.getText().toString().trim(),
                                        mLoanAmountDay.getText().toString().trim());
                        KkdHttpClient.getInstance().post(updateFKProcess, new HttpCallBack() {
                            @Override
                            public void onSuccess(int statusCode, Object responseBody) {
                                mHandler.sendEmptyMessage(SUCCESS);
                            }

                            @Override
                            public void onFailure(int statusCode, String desc) {
                                // The error text travels in obj so the handler can show it as a
                                // toast.
                                Message msg = new Message();
                                msg.what = FAILED;
                                msg.obj = desc;
                                mHandler.sendMessage(msg);
                            }
                        });

                    } else {
                        showToast("资料最多上传9张");
                    }

                } else {
                    showToast("请输入正确的放款金额");
                }
            } else {
                showToast("请输入正确的还贷期限");
            }
        } else {
            showToast("请输入正确的成交佣金");
        }
    }

}
