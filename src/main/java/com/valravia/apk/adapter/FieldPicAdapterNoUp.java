/*
 * Shows a read-only set of pictures from a list of image URI strings, with no upload, delete or
 * add cell: getView inflates or reuses a field_pic_item_noup row, and tenderView loads the string
 * at that position into it and hides every overlay.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valravia.apk.R;

import java.util.ArrayList;

public class FieldPicAdapterNoUp extends BaseAdapter {
	Context mContext;
	ArrayList<String> data;

	public FieldPicAdapterNoUp(Context nContext, ArrayList<String> mPics) {
		data = mPics;
		mContext = nContext;
	}

	@Override
	public int getCount() {
		// No trailing add cell, so the count is exactly the list size and an empty list shows
		// nothing.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PicHolder nPicHolder;
		// Reuses a recycled row only when its tag is this adapter's PicHolder; otherwise it
		// inflates a new row and caches its children once.
		if (convertView != null && convertView.getTag() instanceof PicHolder) {
			nPicHolder = (PicHolder) convertView.getTag();
		} else {
			convertView = ViewGroup.inflate(mContext,
					R.layout.field_pic_item_noup, null);
			nPicHolder = new PicHolder();
			nPicHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			nPicHolder.frame = (ImageView) convertView.findViewById(R.id.frame);
			nPicHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			nPicHolder.text = (TextView) convertView.findViewById(R.id.text);
			nPicHolder.del = (ImageView) convertView.findViewById(R.id.del);
			nPicHolder.add = (ImageView) convertView.findViewById(R.id.add);
			nPicHolder.master = (LinearLayout) convertView
					.findViewById(R.id.master);
			convertView.setTag(nPicHolder);
		}

		tenderView(nPicHolder, position);

		return convertView;
	}

	private void tenderView(PicHolder nPicHolder, final int position) {

		// The add-cell views are hidden on every bind because every position here is a picture.
		nPicHolder.frame.setVisibility(View.GONE);
		nPicHolder.add.setVisibility(View.GONE);
		nPicHolder.pic.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(data.get(position),
				nPicHolder.pic, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// All status overlays stay hidden, so each cell shows only the picture.
		nPicHolder.text.setVisibility(View.GONE);
		nPicHolder.del.setVisibility(View.GONE);
		nPicHolder.progressBar.setVisibility(View.GONE);
		nPicHolder.master.setVisibility(View.GONE);
	}

	private class PicHolder {
		LinearLayout master;
		ProgressBar progressBar;
		ImageView frame;
		ImageView add;
		ImageView pic;
		ImageView del;
		TextView text;
	}

}
