/*
 * Shows local pictures while they upload, followed by one extra tile for adding another picture.
 * Each PicModel's status chooses which upload indicators its row shows. Binding a row whose status
 * is 0 starts that picture's upload through HttpManager with the model's own callback. uploadPic
 * sets the status to 3 before sending, so later rebinds show progress without uploading again.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valravia.apk.R;
import com.valravia.apk.http.manager.HttpManager;

import java.util.ArrayList;

public class StagePicAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<PicModel> data;

    public StagePicAdapter(Context nContext, ArrayList<PicModel> mPics) {
        this.data = mPics;
        mContext = nContext;
    }

    @Override
    public int getCount() {
        // One slot past the data is the add tile. Example: three pictures give a count of four,
        // and position 3 is drawn as the add tile.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PicModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicHolder nPicHolder;
        // A convertView is reused only when its tag holds a PicHolder. The same holder serves both
        // picture rows and the add tile.
        if (convertView != null && convertView.getTag() instanceof PicHolder) {
            nPicHolder = (PicHolder) convertView.getTag();
        } else {

            convertView = RelativeLayout.inflate(mContext, R.layout.field_pic_item, null);
            nPicHolder = new PicHolder();
            nPicHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
            nPicHolder.frame = (ImageView) convertView.findViewById(R.id.frame);
            nPicHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            nPicHolder.text = (TextView) convertView.findViewById(R.id.text);
            nPicHolder.del = (ImageView) convertView.findViewById(R.id.del);
            nPicHolder.add = (ImageView) convertView.findViewById(R.id.add);
            convertView.setTag(nPicHolder);
        }
        tenderView(nPicHolder, position);
        return convertView;
    }

    private void tenderView(PicHolder nPicHolder, final int position) {
        // Picture rows hide the frame and add icon, which only the trailing add tile shows.
        if (position < data.size()) {
            nPicHolder.frame.setVisibility(View.GONE);
            nPicHolder.add.setVisibility(View.GONE);
            nPicHolder.pic.setVisibility(View.VISIBLE);
            // The local path becomes a file URI for the image loader. The loading callbacks do
            // nothing.
            ImageLoader.getInstance().displayImage("file:///" + data.get(position).localPath, nPicHolder.pic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // Status 0 starts an upload, 1 hides all indicators, and 2 shows the text, delete icon
            // and progress bar. Status 3, set by uploadPic, shows the progress bar like status 0
            // without starting another upload.
            switch (data.get(position).status) {

                case 3:
                case 0:
                    nPicHolder.text.setVisibility(View.GONE);
                    nPicHolder.del.setVisibility(View.GONE);
                    nPicHolder.progressBar.setVisibility(View.VISIBLE);
                    // Runs on every bind of a status 0 or 3 row. uploadPic skips models that are
                    // already at 3.
                    uploadPic(data.get(position));
                    break;

                case 1:
                    nPicHolder.text.setVisibility(View.GONE);
                    nPicHolder.del.setVisibility(View.GONE);
                    nPicHolder.progressBar.setVisibility(View.GONE);
                    break;
                // Status 2 is the last case. Any other status leaves the indicators as the
                // recycled row last had them.
                case 2:
                    nPicHolder.text.setVisibility(View.VISIBLE);
                    nPicHolder.del.setVisibility(View.VISIBLE);
                    nPicHolder.progressBar.setVisibility(View.VISIBLE);

            }

        } else {
            // The add tile hides every picture indicator, which a recycled picture row may have
            // left visible.
            nPicHolder.text.setVisibility(View.GONE);
            nPicHolder.del.setVisibility(View.GONE);
            nPicHolder.progressBar.setVisibility(View.GONE);
            nPicHolder.pic.setVisibility(View.GONE);
            nPicHolder.frame.setVisibility(View.VISIBLE);
            nPicHolder.add.setVisibility(View.VISIBLE);
        }
    }

    // status 3 marks an upload already in progress, so each picture is sent once
    private void uploadPic(final PicModel pm) {

        // pm.status is changed on the shared model, so the caller's list sees the new status.
        if (pm.status != 3) {
            pm.status = 3;
            HttpManager.getInstance().upLoadPicture(pm.localPath, pm.callBack);
        }
    }

    private class PicHolder {
        ImageView pic;
        ImageView frame;
        ImageView add;
        ImageView del;
        ProgressBar progressBar;
        TextView text;
    }
}
