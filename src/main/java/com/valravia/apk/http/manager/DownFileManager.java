/*
 * Downloads a file over HTTP on its own thread and copies it into a target folder, or reports it
 * finished at once when the target already exists. downloadFile checks and updates a shared list
 * of URLs in flight, then starts a runnable that streams the reply into a temp file named by the
 * URL's MD5. A wrapping callback then passes each event on to the caller. On finish it first
 * copies that file to its final name and drops the URL from the list; on failure it only drops the
 * URL.
 */
package com.valravia.apk.http.manager;

import android.text.TextUtils;

import com.valravia.apk.utils.FileUtils;
import com.valravia.apk.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 这只是一个简单的文件下载管理器
 */
public class DownFileManager {

    private static DownFileManager instance;
    /**
     * URLs whose download is in progress; every read and change synchronizes on the list itself,
     * because the download threads remove entries.
     */
    private ArrayList<String> mDownQueen = new ArrayList<>();

    public static DownFileManager getInstance() {
        if (instance == null) {
            instance = new DownFileManager();
        }
        return instance;
    }

    public void downloadFile(String savePath, String fileUrl, String fileName, String fileType, final DownLoadCallback callback) {
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // A URL already in the list is not fetched twice: the caller gets onDownLoading and
        // nothing else happens.
        synchronized (mDownQueen) {
            for (String u : mDownQueen) {
                if (u.equals(fileUrl)) {
                    callback.onDownLoading();
                    return;
                }
            }
        }

        // The file name is fileName, or else comes from the MD5 of the URL, matching the copy made
        // in onFinish; if it already exists, onFinish fires without any download.
        String filePath = TextUtils.isEmpty(fileName) ? savePath + MD5.Md5(fileUrl) + "." + fileType : savePath + fileName;

        if (FileUtils.isFileUrlExit(filePath)) {
            callback.onFinish();
        } else {
            synchronized (mDownQueen) {
                // The URL is registered before the thread starts, so a second call made while this
                // one runs sees it as in progress.
                mDownQueen.add(fileUrl);
            }
            // Every download first lands in the temp folder under the root path, named as the
            // URL's MD5 plus .kkd, whatever its final name.
            downFileRunnable downRunnable = new downFileRunnable(
                    FileUtils.getKKDRootPath() + "temp/", fileUrl, new DownLoadCallback() {

                @Override
                public void onProgress(int progress) {
                    callback.onProgress(progress);
                }

                @Override
                public void onFinish() {
                    // The copy target is built the same way as filePath above, so a later call for
                    // the same file finds it through the existence check and finishes without a
                    // download.
                    if (TextUtils.isEmpty(fileName)) {
                        FileUtils.copyFile(FileUtils.getKKDRootPath() + "temp/" + MD5.Md5(fileUrl) + ".kkd", savePath + MD5.Md5(fileUrl) + "." + fileType);
                    } else {
                        FileUtils.copyFile(FileUtils.getKKDRootPath() + "temp/" + MD5.Md5(fileUrl) + ".kkd", savePath + fileName);
                    }
                    synchronized (mDownQueen) {
                        mDownQueen.remove(fileUrl);
                    }
                    callback.onFinish();
                }

                @Override
                public void onDownLoading() {
                    callback.onDownLoading();
                }

                @Override
                public void onCancle() {
                    // On failure the URL is released as well, so a retry is not reported as
                    // already downloading.
                    synchronized (mDownQueen) {
                        mDownQueen.remove(fileUrl);
                    }
                    callback.onCancle();
                }
            });
            // Each download gets its own thread, so every callback from the runnable, the caller's
            // included, runs on that background thread.
            Thread downLoadThread = new Thread(downRunnable);
            downLoadThread.start();
        }
    }

    private class downFileRunnable implements Runnable {

        private DownLoadCallback mCallback;
        private String fileUrl;
        private String savePath;
        private String saveFileName;
        private int progress;
        private boolean interceptFlag = false;

        public downFileRunnable(String savePath, String fileUrl, DownLoadCallback callback) {
            this.mCallback = callback;
            this.savePath = savePath;
            this.fileUrl = fileUrl;
            // This temp path must match the one onFinish copies from: savePath plus the URL's MD5
            // plus .kkd.
            this.saveFileName = savePath + MD5.Md5(fileUrl) + ".kkd";
            this.progress = 0;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(fileUrl);

                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // 获取文件大小
                float length = (float) conn.getContentLength();

                is = conn.getInputStream();

                File file = new File(savePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdir();
                }
                File nfile = new File(saveFileName);
                fos = new FileOutputStream(nfile);

                int count = 0;

                byte[] buf = new byte[1024];
                int numread;

                while (true) {
                    numread = is.read(buf);
                    // Progress is bytes read so far against the total: with a length of 4096 and
                    // 1024 read, (1024 / 4096) * 100 = 25.
                    count += numread;

                    // 计算出进度
                    progress = (int) (((float) count / length) * 100);
                    // getContentLength gives -1 when the server sends no length, so progress is
                    // only reported for a positive length.
                    if (length > 0) {
                        mCallback.onProgress(progress);
                    }

                    // A read of -1 marks the end of the stream, so onFinish, and with it the copy
                    // to the final name, runs from inside this loop.
                    if (numread <= 0) {
                        mCallback.onFinish();
                        break;
                    } else {
                        // 写入文件
                        fos.write(buf, 0, numread);
                    }
                    if (interceptFlag) {
                        break;
                    }
                }
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                // On a bad URL or an I/O error the stack trace is printed and onCancle is
                // called.
                e.printStackTrace();
                mCallback.onCancle();
            } catch (IOException e) {
                e.printStackTrace();
                mCallback.onCancle();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * onDownLoading means the URL is already being fetched; onCancle reports a failed download.
     */
    public interface DownLoadCallback {
        void onProgress(int progress);

        void onFinish();

        void onDownLoading();

        void onCancle();
    }
}
