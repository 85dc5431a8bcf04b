/*
 * Backs a list of picture cells for a form: each PicModel in the list becomes a thumbnail cell
 * with upload-status overlays, and one trailing cell shows the add-picture button. getView
 * inflates or reuses a row, then tenderView chooses between a picture cell and the add cell.
 * Binding a picture whose status is 0 starts its upload through uploadPic. The list is the same
 * object the caller passed in, so the delete button changes the caller's data directly.
 */
package com.valravia.apk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.valravia.apk.http.manager.HttpManager;
import com.valravia.apk.listener.OnSingleClickListener;

import java.util.ArrayList;

public class FieldPicAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Same list object passed to the constructor; getCount, tenderView and the delete handler all
	 * read or change it.
	 */
	ArrayList<PicModel> data;

	public FieldPicAdapter(Context nContext, ArrayList<PicModel> mPics) {
		data = mPics;
		mContext = nContext;
	}

	// One extra cell at the end for the "add picture" button
	@Override
	public int getCount() {
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a PicModel, since the trailing add cell has no
		// model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PicHolder nPicHolder;
		// A recycled view is reused only when its tag holds a PicHolder; otherwise a fresh
		// field_pic_item row is inflated and its children cached in a new holder, so findViewById
		// runs once per inflated row.
		if (convertView != null && convertView.getTag() instanceof PicHolder) {
			nPicHolder = (PicHolder) convertView.getTag();
		} else {
			convertView = ViewGroup.inflate(mContext, R.layout.field_pic_item, null);
			nPicHolder = new PicHolder();
			nPicHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			nPicHolder.frame = (ImageView) convertView.findViewById(R.id.frame);
			nPicHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			nPicHolder.text = (TextView) convertView.findViewById(R.id.text);
			nPicHolder.del = (ImageView) convertView.findViewById(R.id.del);
			nPicHolder.reload_img = (ImageView) convertView.findViewById(R.id.reload_img);
			nPicHolder.add = (ImageView) convertView.findViewById(R.id.add);
			nPicHolder.master = (LinearLayout) convertView.findViewById(R.id.master);
			convertView.setTag(nPicHolder);
		}

		tenderView(nPicHolder, position);

		return convertView;
	}

	private void tenderView(PicHolder nPicHolder, final int position) {
		// Positions 0 to size-1 are picture cells and position size is the add cell; with 3
		// pictures getCount is 4 and position 3 takes the else branch.
		if (position < data.size()) {
			nPicHolder.frame.setVisibility(View.GONE);
			nPicHolder.add.setVisibility(View.GONE);
			nPicHolder.pic.setVisibility(View.VISIBLE);
			String picUrl="";
			if(!TextUtils.isEmpty(data.get(position).localPath)){
				picUrl="file:///"+data.get(position).localPath;
			}else if(!TextUtils.isEmpty(data.get(position).url)){
				picUrl=data.get(position).url;
			}
			// The loading callbacks do nothing, so load success or failure never changes the
			// cell's overlays.
			ImageLoader.getInstance().displayImage(picUrl, nPicHolder.pic, new ImageLoadingListener() {
				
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
			// status: 0 = pending upload, 1 = uploaded, 2 = failed, 3 = uploading
			switch (data.get(position).status) {
			case 0:
				nPicHolder.master.setVisibility(View.VISIBLE);
				nPicHolder.text.setVisibility(View.GONE);
				nPicHolder.del.setVisibility(View.VISIBLE);
				nPicHolder.progressBar.setVisibility(View.VISIBLE);
				nPicHolder.reload_img.setVisibility(View.GONE);
				// Binding a pending picture starts its upload; uploadPic moves the model to status
				// 3 first, so a later rebind of this cell draws the uploading state and does not
				// upload again.
				uploadPic(data.get(position));
				break;
			case 1:
				nPicHolder.master.setVisibility(View.GONE);
				nPicHolder.text.setVisibility(View.GONE);
				nPicHolder.del.setVisibility(View.VISIBLE);
				nPicHolder.progressBar.setVisibility(View.GONE);
				nPicHolder.reload_img.setVisibility(View.GONE);
				break;
			case 2:
				nPicHolder.master.setVisibility(View.VISIBLE);
				nPicHolder.text.setVisibility(View.VISIBLE);
				nPicHolder.del.setVisibility(View.VISIBLE);
				nPicHolder.progressBar.setVisibility(View.GONE);
				nPicHolder.reload_img.setVisibility(View.VISIBLE);
				break;
			case 3:
				nPicHolder.master.setVisibility(View.VISIBLE);
				nPicHolder.text.setVisibility(View.GONE);
				nPicHolder.del.setVisibility(View.VISIBLE);
				nPicHolder.progressBar.setVisibility(View.VISIBLE);
				nPicHolder.reload_img.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// A new listener is set on each bind; it removes the index captured at this bind and
			// refreshes, which rebinds every cell and shifts later pictures down by one.
			nPicHolder.del.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					data.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			// Add cell: the picture, its overlay and delete icon are hidden, leaving the frame and
			// add icon.
			nPicHolder.master.setVisibility(View.GONE);
			nPicHolder.del.setVisibility(View.GONE);
			nPicHolder.pic.setVisibility(View.GONE);
			nPicHolder.frame.setVisibility(View.VISIBLE);
			nPicHolder.add.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The status 3 check keeps a picture that is already uploading from being sent twice, and the
	 * status is set before the request so the check holds while it runs; the model's localPath and
	 * callBack go to HttpManager.
	 */
	public void uploadPic(PicModel pm) {
		if (pm.status != 3) {
			pm.status = 3;
			HttpManager.getInstance().upLoadPicture(pm.localPath, pm.callBack);
		}

	}

	/**
	 * View cache kept in the row's tag; its fields are filled once when the row is inflated.
	 */
	private class PicHolder {
		LinearLayout master;
		ProgressBar progressBar;
		ImageView frame;
		ImageView add;
		ImageView pic;
		ImageView del;
		ImageView reload_img;
		TextView text;
	}

}
