/*
 * Adapts a list of ImageBucket objects for a list view, one row per album, and reuses recycled
 * rows through convertView. Each row loads the album's first picture from its local path through
 * the shared ImageLoader and shows the picture count followed by 张.
 */
package com.valravia.apk.Album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.R;

import java.util.List;

/**
 * Album choices: each row shows the album's first picture, its name and how many pictures it has.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ImageBucket> list;

    public ImageBucketAdapter(Context context, List<ImageBucket> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing, but getItem and getView still
        // expect a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageBucket bucket = list.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.bucket_cover);
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).sourcePath, cover);
        } else {
            // Without this, a recycled row would keep the previous album's cover.
            cover.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
        ((TextView) convertView.findViewById(R.id.bucket_count)).setText(
                (bucket.imageList == null ? 0 : bucket.imageList.size()) + "张");
        return convertView;
    }
}
