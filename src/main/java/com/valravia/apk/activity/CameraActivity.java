/*
 * Runs a camera screen that photographs a business card, uploads the picture for recognition and
 * turns the first recognised card into label-to-text pairs. onResume opens the camera on a worker
 * thread, and CameraInterface calls back cameraHasOpened, which starts the preview and posts
 * CAMERA_OPENED so mHandler can start the looping scan-line animation. The shutter posts the saved
 * path as GOTPIC, and recog posts SUCCESS or FAILTURE back to the same handler. The pairs then go
 * to the contacts insert screen when the caller tag is "ToolFragment"; otherwise they go back to
 * the caller as the result.
 */
package com.valravia.apk.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.askzhao.camera.CameraInterface;
import com.askzhao.camera.CameraSurfaceView;
import com.askzhao.camera.DisplayUtil;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.http.entity.RecogEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.HttpManager;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.LogUtil;

import java.util.HashMap;

/**
 * 拍照识别并提取名片内容
 */
public class CameraActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback {
	/**
	 * Message ids for mHandler: GOTPIC carries the saved picture path and CAMERA_OPENED starts the
	 * scan line, while ADD_CONTACTS is the request code for the contacts insert screen.
	 */
	private static final int GOTPIC = 100;
	private static final int CAMERA_OPENED = 101;
	private static final int ADD_CONTACTS = 102;
	public static final int RECOG_SUCCESS = 10001;
	ImageView shutterBtn;
	ImageView back;
	ImageView frame;
	/**
	 * Caller tag read in onCreate. Only "ToolFragment" opens the contacts app; any other value
	 * returns the map to the caller, including the "" kept when there are no extras and the
	 * "noFrom" default.
	 */
	private String from = "";

	ImageView line;
	/**
	 * anim1 moves the line down and anim2 moves it back up; each one's end listener starts the
	 * other, so the sweep never stops by itself.
	 */
	ObjectAnimator anim1;
	ObjectAnimator anim2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintResource(R.color.transparent);
		try {
			// getExtras() is null when the intent has no extras; the exception is swallowed and
			// from keeps "".
			this.from = getIntent().getExtras().getString("from", "noFrom");
		} catch (Exception e) {
		}
		
		setContentView(R.layout.activity_camera);
		// initUI must run first, because initViewParams reads surfaceView's layout params.
		initUI();
		initViewParams();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened off the main thread and reports back through cameraHasOpened,
		// because this activity is passed as the CamOpenOverCallback.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
			}
		};
		openThread.start();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume opens the camera again.
		CameraInterface.getInstance().doStopCamera();
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before cancel because cancelling an animator also fires
		// onAnimationEnd, which would start the other animator again.
		if (anim1 != null) {
			anim1.removeAllListeners();
			anim1.cancel();
		}
		if (anim2 != null) {
			anim2.removeAllListeners();
			anim2.cancel();
		}
		super.onDestroy();
	}

	CameraSurfaceView surfaceView = null;
	/**
	 * Holds -1 until initViewParams stores the screen rate in onCreate, which runs before onResume
	 * opens the camera.
	 */
	float previewRate = -1f;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only after a contact is saved.
        if(requestCode == ADD_CONTACTS && resultCode == RESULT_OK){ //添加联系人成功
            finish();
        }
    }

    private void initUI() {
		surfaceView = (CameraSurfaceView) findViewById(R.id.surfaceView);
		shutterBtn = (ImageView) findViewById(R.id.takepic);
		shutterBtn.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
					takePic();				
			}
		});

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});

		line = (ImageView) findViewById(R.id.cursor_line);
		frame = (ImageView) findViewById(R.id.frame);
	}

	private void initViewParams() {
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		Point p = DisplayUtil.getScreenMetrics(this);
		// The preview surface is stretched to the full screen size, for example 1080 x 1920 on
		// such a screen.
		params.width = p.x;
		params.height = p.y;
		previewRate = DisplayUtil.getScreenRate(this);
		surfaceView.setLayoutParams(params);
	}

	@Override
	public void cameraHasOpened() {
		// mHandler was created with the activity, so the scan-line setup it receives runs on the
		// main thread.
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder, previewRate);
		mHandler.sendEmptyMessage(CAMERA_OPENED);
	}

	private void takePic() {
		// The listener receives the saved file path, and GOTPIC routes it through mHandler so the
		// loading dialog and the upload start from there.
		CameraInterface.getInstance().doTakePicture(
				new CameraInterface.TakePictureListener() {

					@Override
					public void onPictureTaken(byte[] data, String path, Camera camera) {
						Message msg = new Message();
						msg.what = GOTPIC;
						msg.obj = path;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onPictureTakeFail(Camera camera) {
						Toast.makeText(CameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

    Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAMERA_OPENED:
				// The animators are built only once; on later resumes CAMERA_OPENED leaves the
				// running loop alone.
				if(anim1 == null || anim2 == null) {
					line.setVisibility(View.VISIBLE);
					line.clearAnimation();

					// The sweep covers the frame's vertical extent: with top 300 and bottom 900,
					// the line's y moves from 300 to 895 and back, taking 3000 ms each way.
					int top = frame.getTop();
					int bottom = frame.getBottom() - 5;

					anim1 = ObjectAnimator.ofFloat(line, "y", new float[] {top, bottom});
					anim1.setDuration(3000);
					anim2 = ObjectAnimator.ofFloat(line, "y", new float[] {bottom, top});
					anim2.setDuration(3000);
					anim1.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							anim2.start();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					anim2.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							anim1.start();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});

					anim1.start();
				}
				break;

			case GOTPIC:
				showLoadingDialog("正在识别...");
				String path = (String) msg.obj;
				recog(path);		
				break;
			// SUCCESS carries the first recognised card and FAILTURE reports failure; both come from recog().
			case SUCCESS:
				dismissLoadingDialog();
				RecogEntity.Cardsinfo info = (RecogEntity.Cardsinfo) msg.obj; //识别出的名片信息
				// Keys are the item descriptions. A repeated description keeps the last item's
				// content, and a label missing from the card gives a null extra below.
				final HashMap<String, String> map = new HashMap<>();
				for (RecogEntity.RecogItem item: info.getItems()) {
					map.put(item.getDesc(), item.getContent());
				}
				switch (from) {
					case "ToolFragment": //来自工具
						 Intent addIntent = new Intent(  
	                        Intent.ACTION_INSERT, 
	                        Uri.withAppendedPath( Uri.parse( "content://com.android.contacts"), "contacts"));  
	                    addIntent.setType("vnd.android.cursor.dir/person");  
	                    addIntent.setType("vnd.android.cursor.dir/contact");  
	                    addIntent.setType("vnd.android.cursor.dir/raw_contact");  

						addIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, map.get("公司")); //公司
						addIntent.putExtra(ContactsContract.Intents.Insert.NAME,map.get("姓名")); //姓名
						addIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, map.get("电话")); //座机
						addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, map.get("手机")); //手机
						addIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, map.get("电子邮箱"));//邮箱
						startActivityForResult(addIntent, ADD_CONTACTS);
						break;
					default:
						Intent data = new Intent();
						// HashMap is Serializable, so the caller reads it back from the "infoMap"
						// extra.
						data.putExtra("infoMap", map);
						setResult(RESULT_OK, data);
						finish();
						break;
				}
				break;
			case FAILTURE:
				dismissLoadingDialog();
				showToast("解析失败，请重试...");
				break;
			default:
				break;
			}
		}

    };

	private void recog(String path) {
        HttpManager.getInstance().recog(path, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                final RecogEntity data = (RecogEntity) responseBody;
                // Only the first card is used; an empty card list is treated the same as a failed
                // request.
                if(data.getCardsinfo().size() > 0) {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = ((RecogEntity) responseBody).getCardsinfo().get(0);
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(FAILTURE);
                }
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                LogUtil.d("名片识别失败", desc);
                mHandler.sendEmptyMessage(FAILTURE);
            }
        });
	}
}
