/*
 * Lets the user attach pictures and a remark to one stage of a process identified by flowId,
 * submit them, and then return to ProcessStageActivity. initView reads titleName, flowId, remark
 * and an optional list of picture strings from the launching intent and fills a two-column grid
 * backed by mPics, which FieldPicAdapter shares. Tapping past the last picture opens a
 * camera-or-album dialog whose results come back through onActivityResult and are put at the front
 * of mPics. Saving calls upLoadData, which submits only when every picture has a url, and the HTTP
 * callback reports back through mHandler.
 */
package com.valravia.apk.activity;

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
import android.widget.EditText;
import android.widget.GridView;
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
import com.valravia.apk.utils.FileUtils;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.KKdDialog;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;

public class EditStageFBActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackTitleRl;
    private TextView mTitleTv;
    private RelativeLayout mKeepRl;
    private TextView mStageFeedbackOrask;
    private EditText mRemarkTv;
    private TextView mMarkTv;
    private Context mContext;
    private GridView pic_grid;
    /**
     * The same list instance is handed to FieldPicAdapter, so every add, clear or reorder here
     * must be followed by notifyDataSetChanged for the grid to match; status 2 on an entry means
     * its upload is retried on tap.
     */
    private ArrayList<PicModel> mPics = new ArrayList<PicModel>();
    private FieldPicAdapter mGridAdapter;
    /**
     * Set just before the camera is launched and read again in onActivityResult, so it must stay a
     * field to survive until the result arrives.
     */
    private String filePath;
    private static final int TAKE_PIC = 10088;
    private static final int PICK_PIC = 10089;
    private TextView dimis;
    private KKdDialog ppw;
    private String titleName;
    private Intent intent;
    private String flowId;
    private String remark;
    private ArrayList<String> mPicData;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private User user;
    /**
     * Both network outcomes arrive here: SUCCESS dismisses the loading dialog and moves on to the
     * stage screen, and FAILED dismisses it and toasts the String carried in msg.obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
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

    /**
     * Finishing after the start means Back from the stage screen does not return to this form.
     */
    private void goTOStageAC(String flowId) {
        Intent intent = new Intent(mContext,ProcessStageActivity.class);
        intent.putExtra("flowId",flowId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stage_fb);
        mContext = this;
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mKeepRl.setOnClickListener(this);
    }

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mKeepRl = (RelativeLayout) findViewById(R.id.keep_rl);
        mStageFeedbackOrask = (TextView) findViewById(R.id.stage_feedback_orask);
        mRemarkTv = (EditText) findViewById(R.id.remark_tv);
        mMarkTv = (TextView) findViewById(R.id.mark_tv);
        intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        flowId = intent.getStringExtra("flowId");
        mTitleTv.setText(titleName);
        mMarkTv.setText("请上传" + titleName +"材料" );
        pic_grid = (GridView) findViewById(R.id.pic_grid);
        int w = SystemUtils.getScreenWidth(this);
        // Two columns share the screen width less 40dp; for example, if 40dp is 120px on a
        // 1080px-wide screen, each column is (1080 - 120) / 2 = 480px.
        pic_grid.setColumnWidth((w - SystemUtils.dip2px(this, 40)) / 2);
        mGridAdapter = new FieldPicAdapter(mContext, mPics);
        pic_grid.setAdapter(mGridAdapter);

        pic_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions below mPics.size() are pictures; any position at or beyond it opens
                // the picture source dialog.
                if (i < mPics.size()) {
                    // status 2: retry the upload of this picture
                    if (mPics.get(i).status == 2) {
                        mGridAdapter.uploadPic(mPics.get(i));
                        mGridAdapter.notifyDataSetChanged();
                    } else {// view
                        final Intent intent = new Intent(mContext, FinalPicActivity.class);
                        intent.putExtra("pos", i);
                        ArrayList<String> pics = new ArrayList<String>();
                        // The viewer gets every picture, not just the tapped one, so "pos" indexes
                        // straight into this list; a picture with no url yet is shown from its
                        // local file instead.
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
        remark = intent.getStringExtra("remark");
        if (remark != null || !TextUtils.isEmpty(remark)) {
            mRemarkTv.setText(remark);
        }
        // Pictures passed in by the caller are added with status 1, and onPicsChanged resizes the
        // grid to fit them.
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

    public void showPopupWindow() {
        // Any earlier dialog is cancelled so that each call builds a fresh one, and the listeners
        // below always refer to the dialog that is showing.
        if (ppw != null) {
            ppw.cancel();
            ppw = null;
        }
        // 这里将布局文件填充成View对象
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
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture is written to a timestamped png under the path from FileUtils,
                // because EXTRA_OUTPUT tells the camera where to save; onActivityResult therefore
                // uses filePath and never reads the returned intent.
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
        // The dialog was created just above and is not yet showing, so this always reaches show().
        if (ppw.isShowing()) {
            ppw.dismiss();
        } else {
            ppw.show();
        }
    }

    private void onPicsChanged(){
        // Rows needed for n pictures plus one extra cell, rounded up: for n = 2 this gives 3/2 +
        // 3%2 = 2, and for n = 3 it gives 4/2 + 0 = 2; each row is given 123dp.
        int lines = (mPics.size() + 1) / 2 + (mPics.size() + 1) % 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic_grid.getLayoutParams();
        params.height = SystemUtils.dip2px(mContext, 123) * lines;
        pic_grid.setLayoutParams(params);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PIC && resultCode == RESULT_OK) {
            // Uses the path saved when the camera was launched; the new picture goes to the front
            // of the grid.
            PicModel pm = new PicModel(filePath, mGridAdapter);
            mPics.add(0, pm);
            onPicsChanged();
        }
        if (requestCode == PICK_PIC && resultCode == RESULT_OK) {
            // The album screen returns ImageItem objects under "pics"; each is inserted at index 0
            // in turn, so the last one selected ends up first.
            ArrayList<ImageItem> pics = (ArrayList<ImageItem>) data.getSerializableExtra("pics");
            for (ImageItem imagePath : pics) {
                PicModel pm = new PicModel(imagePath.sourcePath, mGridAdapter);
                mPics.add(0, pm);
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
        }
    }

    private void upLoadData() {
        // Checks run in this order: no pictures, more than nine, then any picture still without a
        // url; each shows a toast and stops before a request is sent.
        if(mPics.size() == 0){
            showToast("请先选择上传资料");
        }else if(mPics.size() > 9){
            showToast("资料最多上传9张");
        }else {
            user = User.getCurUser();
            String imgs = "";
            for (PicModel pm : mPics) {
                if (TextUtils.isEmpty(pm.url)) {
                    showToast("有图片未完成上传");
                    return;
                }
                // Builds a comma-separated url list; with urls a, b and c the result is "a,b,c",
                // with no leading or trailing comma.
                if (TextUtils.isEmpty(imgs)) {
                    imgs = pm.url;
                } else {
                    imgs = imgs + "," + pm.url;
                }
            }

            showLoadingDialog("上传中...");
            // The request carries the current user's id and token, the flowId from the launching
            // intent, the trimmed remark and the joined urls.
            Call<BaseEntity<Object>> updateProcess = KkdHttpClient.getService().updateProcess(user.userId, user.token,
                    flowId, mRemarkTv.getText().toString().trim(), imgs);
            KkdHttpClient.getInstance().post(updateProcess, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // Neither callback touches the views directly; both go through mHandler, which
                    // also dismisses the loading dialog shown above.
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
        }
    }
}
