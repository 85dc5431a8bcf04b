/*
 * Drives an in-app APK update. checkUpdateInfo shows an install prompt if this version's APK is
 * already saved, or an update notice otherwise. Accepting the notice opens a progress dialog and
 * starts a background thread that downloads apkUrl into the temp folder, then copies it into the
 * apk folder. The thread reports to mHandler through DOWN_UPDATE, DOWN_OVER and DOWN_FAIL, which
 * update the progress views, show the install prompt on completion, or restore the notice on
 * failure. When mustUpdateStatus is 1, declining or cancelling finishes the Activity and exits the
 * process.
 */
package com.valravia.apk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.apk.R;
import com.valravia.apk.view.MyProgressbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateApkManager {
	private static String versionId;
	/**
	 * Final install location; checkUpdateInfo looks here for an already downloaded APK.
	 */
	private static final String savePath = FileUtils.getKKDRootPath() + "apk/";
	/**
	 * Download target while in progress; the file is copied to savePath only after the stream
	 * ends.
	 */
	private static final String savePathTemp = FileUtils.getKKDRootPath() + "temp/";
	/**
	 * Built at class load from the versionId then held, and rebuilt in checkUpdateInfo, which must
	 * run before a download starts so both names carry the right version.
	 */
	private static String saveFileName = savePath + "waya_" + versionId + ".apk";
	private static String saveFileTemp = savePathTemp + "waya_" + versionId + ".apk";
	private String apkUrl;
	private ProgressBar mProgress;
	private Dialog downloadDialog;
	private Dialog mDialog;
	private Dialog sureDialog;
	private Dialog downloadapkDialog;
	private MyProgressbar progressbar;
	private Context mContext;
	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	private int progress;
	private Thread downLoadThread; // 下载的線程
	private boolean interceptFlag = false;// 是否取消下载
	private int mustUpdateStatus; // 1:强制更新 0:弹框更新
	private TextView progress_tv;

	public UpdateApkManager(Context context) {
		this.mContext = context;
		File file = new File(savePath);
		// mkdir makes only the last path level, so the root path must already exist for the apk
		// folder to be created.
		if (!file.exists()) {
			file.mkdir();
		}
	}

	public void checkUpdateInfo(String appVersion, String imgUrl, String versionDesc, String url, String versionId,
			int mustUpdateStatus) {
		this.apkUrl = url;
		// versionId is a static field shared by all instances, and both file names are rebuilt
		// from it.
		UpdateApkManager.versionId = versionId;
		this.mustUpdateStatus = mustUpdateStatus;
		saveFileName = savePath + "waya_" + versionId + ".apk";
		saveFileTemp = savePathTemp + "waya_" + versionId + ".apk";
		// An APK already saved for this version skips the notice and goes straight to the install
		// prompt; for versionId "12" it checks apk/waya_12.apk under the root path.
		if (FileUtils.isFileUrlExit(FileUtils.getKKDRootPath() + "apk/waya_" + versionId + ".apk")) {
			// Nothing is shown while downloadDialog is visible, so no second prompt is stacked on
			// it.
			if (downloadDialog != null && downloadDialog.isShowing()) {

			} else {
				showExistsDialog(mustUpdateStatus);
			}
		} else {
			if (downloadDialog != null && downloadDialog.isShowing()) {

			} else {
				showNoticeDialog(mustUpdateStatus, imgUrl, versionDesc, appVersion);
			}
		}
	}

	private void showNoticeDialog(final int mustUpdateStatus, String imgUrl, String versionDesc, String appVersion) {
		// Any earlier notice is cancelled and dropped first, so only one notice exists.
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
		mDialog = DialogUtils.updateDialog(mContext, versionDesc, mustUpdateStatus, appVersion,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.bottom_toUpdate:
							if (mDialog != null) {
								// dismiss keeps the mDialog reference, so the DOWN_FAIL handler
								// can show this notice again.
								mDialog.dismiss();
							}
							showDownloadDialog("", mustUpdateStatus);
							break;
						case R.id.close:
							if (mDialog != null) {
								mDialog.dismiss();
							}
							// A forced update offers no way out but quitting: the context is cast
							// to Activity, finished, and the process exits.
							if (mustUpdateStatus == 1) {
								((Activity) mContext).finish();
								System.exit(0);
							}
							break;
						}
					}
				});
		mDialog.show();
	}

	private void showDownloadDialog(final String title, final int mustUpdateStatus) {
		if (downloadapkDialog != null) {
			downloadapkDialog.cancel();
			downloadapkDialog = null;
		}
		String s = title;
		if (TextUtils.isEmpty(title)) {
			s = "哇呀版本更新";
		}
		downloadapkDialog = DialogUtils.downloadAPKDialog(mContext, s, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel deletes the partial temp file and raises interceptFlag so the thread
				// stops writing.
				File ApkFile = new File(saveFileTemp);
				if (ApkFile.exists())
					ApkFile.delete();

				if (downloadapkDialog.isShowing()) {
					downloadapkDialog.dismiss();
				}
				interceptFlag = true;
				if (mustUpdateStatus == 1) {
					((Activity) mContext).finish();
					System.exit(0);
				}
			}
		});
		downloadapkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					File ApkFile = new File(saveFileTemp);
					if (ApkFile.exists())
						ApkFile.delete();

					interceptFlag = true;
					if (downloadapkDialog.isShowing()) {
						downloadapkDialog.dismiss();
					}
					if (mustUpdateStatus == 1) {
						((Activity) mContext).finish();
						System.exit(0);
					}
					// Returning true consumes the back press, so the dialog's own back handling
					// does not also run.
					return true;
				}
				return false;
			}
		});
		// Progress views are looked up before the download starts, so the first DOWN_UPDATE
		// message finds them.
		progressbar = (MyProgressbar) downloadapkDialog.findViewById(R.id.progressbar);
		progress_tv = (TextView) downloadapkDialog.findViewById(R.id.progress);
		downloadapkDialog.show();
		downloadApk();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Length comes from the response header; progress is count / length * 100, so
				// 512000 of 2048000 bytes gives 25.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File file = new File(savePathTemp);
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = saveFileTemp;
				File ApkFile = new File(apkFile);
				// A leftover temp file from an earlier attempt is removed, so writing starts from
				// an empty file.
				if (ApkFile.exists())
					ApkFile.delete();
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 下载进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// A read of 0 or -1 ends the download: the temp file is copied to the final
					// name and DOWN_OVER is posted. An update message goes out on every pass,
					// including the last, before this check.
					if (numread <= 0) {
						// 下载完成通知安装

						FileUtils.copyFile(saveFileTemp, saveFileName);
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					// The chunk is written before the loop condition reads interceptFlag, so a
					// cancel takes effect after the chunk in hand.
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Failures are only reported to the handler, which closes the progress dialog and
				// reopens the notice.
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} finally {
				// Closing again in finally covers paths that threw before the closes in the try.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * 下载apk
	 */

	private void downloadApk() {
		// Cleared before each start, so a cancel from a previous download does not stop the new
		// one at once.
		interceptFlag = false;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private static final int DOWN_FAIL = 3;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the manager, so these
	 * view updates run there; that must be the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				if (mProgress != null) {
					mProgress.setProgress(progress);
				}
				if (progressbar != null) {
					progressbar.setProgress(progress);
				}
				if (progress_tv != null) {
					// Shows the integer percent, for example "25%".
					progress_tv.setText(progress + "%");
				}

				break;
			case DOWN_OVER:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				if (downloadapkDialog != null) {
					downloadapkDialog.dismiss();
				}
				// On completion the install prompt replaces the progress dialog and keeps the
				// forced-update status.
				showExistsDialog(mustUpdateStatus);
				break;
			case DOWN_FAIL:
				if (downloadapkDialog != null) {
					downloadapkDialog.dismiss();
				}
				Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
				if (mDialog != null) {
					// Reopens the dismissed notice so the user can try again.
					mDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 安装
	 */

	private void installApk() {
		File apkfile = new File(saveFileName);
		// Returns without action when the final APK is missing.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Cancels and clears each dialog this manager holds and drops the mProgress reference.
	 */
	public void cancle() {
		if (mProgress != null) {
			mProgress = null;
		}
		if (downloadDialog != null) {
			downloadDialog.cancel();
			downloadDialog = null;
		}
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
		if (sureDialog != null) {
			sureDialog.cancel();
			sureDialog = null;
		}
		if (downloadapkDialog != null) {
			downloadapkDialog.cancel();
			downloadapkDialog = null;
		}

	}

	private void showExistsDialog(final int mustUpdateStatus) {
		if (sureDialog != null) {
			sureDialog.cancel();
			sureDialog = null;
		}
		sureDialog = DialogUtils.haveDownloadedDialog(mContext, "安装包已下载完毕，是否立即安装", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.confirm_deletebank:
					if (sureDialog != null) {
						sureDialog.dismiss();
					}
					// installApk runs first; then a forced update finishes the Activity and exits.
					installApk();
					if (mustUpdateStatus == 1) {
						((Activity) mContext).finish();
						System.exit(0);
					}
					break;
				case R.id.cancel_deletebank:
					if (sureDialog != null) {
						sureDialog.dismiss();
					}
					if (mustUpdateStatus == 1) {
						((Activity) mContext).finish();
						System.exit(0);
					}
					break;
				// Redownload deletes the saved APK and restarts the download only when that file
				// exists; otherwise the prompt just closes.
				case R.id.redownload:
					if (sureDialog != null) {
						sureDialog.dismiss();
					}
					File ApkFile = new File(saveFileName);
					if (ApkFile.exists()) {
						ApkFile.delete();
						showDownloadDialog("", mustUpdateStatus);
					}
					break;
				}

			}
		});
		sureDialog.show();

	}

}
