/*
 * Shows one album's ImageItem list as grid cells; each cell loads its picture from the local path
 * and draws a check mark chosen by the item's isSelected flag.
 */
package com.valravia.apk.Album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.R;

import java.util.List;

/**
 * Grid cells of the pictures in one album, each marked by its isSelected flag.
 */
public class ImageGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ImageItem> list;

    public ImageGridAdapter(Context context, List<ImageItem> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // Unlike the album adapter, this one needs a non-null list.
        return list.size();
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
            convertView = mInflater.inflate(R.layout.item_image_grid, parent, false);
        }
        // A changed isSelected shows only after the grid rebinds the cell, for example after
        // notifyDataSetChanged.
        ImageItem item = list.get(position);
        // Runs on every bind, so a recycled cell gets the new picture rather than keeping the old
        // one.
        ImageLoader.getInstance().displayImage("file://" + item.sourcePath, (ImageView) convertView.findViewById(R.id.grid_image));
        ((ImageView) convertView.findViewById(R.id.grid_check))
                .setImageResource(item.isSelected ? R.drawable.pick_true : R.drawable.pick_false);
        return convertView;
    }
}
