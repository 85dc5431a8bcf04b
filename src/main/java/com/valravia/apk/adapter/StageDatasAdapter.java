/*
 * Shows a list of images, one per URI string in data, loaded through Universal Image Loader. Each
 * bind loads the picture into the row's ImageView and sends a tap on the row container to the
 * PicInfoItemClick callback with the row position.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.R;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.ArrayList;

public class StageDatasAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> data;
    private String string;
    private PicInfoItemClick picInfoItemClick;

    public void setPicInfoItemClick(PicInfoItemClick picInfoItemClick) {
        this.picInfoItemClick = picInfoItemClick;
    }

    public StageDatasAdapter(Context nContext, ArrayList<String> mPics) {
        this.data = mPics;
        mContext = nContext;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URI string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicHolder nPicHolder;
        // A convertView is reused only when its tag holds a PicHolder. Otherwise a new row is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() instanceof PicHolder) {
            nPicHolder = (PicHolder) convertView.getTag();
        } else {

            convertView = RelativeLayout.inflate(mContext, R.layout.pic_info_item, null);
            nPicHolder = new PicHolder();
            nPicHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
            nPicHolder.frame = (ImageView) convertView.findViewById(R.id.frame);
            nPicHolder.mInfoItem = (RelativeLayout) convertView.findViewById(R.id.info_item);
            convertView.setTag(nPicHolder);
        }
        tenderView(nPicHolder, position);
        return convertView;
    }

    private void tenderView(final PicHolder nPicHolder, final int position) {
        if (data.size() > 0) {
            // string keeps the URI of the most recently bound row.
            string = data.get(position);
            ImageLoader.getInstance().displayImage(string, nPicHolder.pic);
            nPicHolder.mInfoItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // picInfoItemClick must be set through setPicInfoItemClick before a tap,
                    // because it is called without a null check.
                    picInfoItemClick.itemClick(position);
                }
            });
        }

    }


    private class PicHolder {
        ImageView pic;
        ImageView frame;
        private RelativeLayout mInfoItem;
    }


    public interface PicInfoItemClick {
        void itemClick(int position);
    }
}
