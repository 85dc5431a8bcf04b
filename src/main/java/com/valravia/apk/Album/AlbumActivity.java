/*
 * Shows the images of one device album in a grid, lets the user mark and unmark them, and returns
 * the marked ones to the caller. onCreate gets the album list from ImageFetcher and fills the grid
 * with the first album. Tapping the title opens a popup list of albums that refills the same grid.
 * The ImageItem objects in the grid are the same objects held in the album lists, so a tap marks
 * them directly, and loading an album clears the marks on its images.
 */
package com.valravia.apk.Album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is for activity file browse.
 */

public class AlbumActivity extends BaseActivity {

	private RelativeLayout bottom_rl;
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private TextView save_bt;
	private ImageBucketAdapter mImgBucketAdapter;
	/**
	 * Images of the album now on screen; the grid adapter is built over this list, so it is only
	 * cleared and refilled in place, never reassigned.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Rebuilt on each save from the marked items in mDataList, so it only ever holds images of the
	 * album on screen.
	 */
	private ArrayList<ImageItem> mSelecteList = new ArrayList<>();
	private String mBucketName;
	private TextView mBucketNameTv;
	private List<ImageBucket> mImageBucketList = new ArrayList<>();
	// 选择相册下拉框
	private PopupWindow mSelectAlbumWindow;
	private ListView mSelectListView;
	private ImageFetcher mHelper;
	private ImageView back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibition);
		mHelper = ImageFetcher.getInstance(getApplicationContext());
		mImageBucketList = mHelper.getImagesBucketList(false);
		// With a null or empty album list the grid starts empty and mBucketName stays null, which
		// the next check turns into the default title.
		if (mImageBucketList != null && mImageBucketList.size() > 0) {
			mDataList.clear();
			mDataList.addAll(mImageBucketList.get(0).imageList);
			for(ImageItem ii:mDataList){
				ii.isSelected=false;
			}
			mBucketName = mImageBucketList.get(0).bucketName;
		}
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "相册";
		}
		initView();
		setListener();
		mTintManager.setStatusBarTintResource(R.color.color_323a3e);

	}

	private void initView() {
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		mBucketNameTv = (TextView) findViewById(R.id.title_tv);
		mBucketNameTv.setText(mBucketName);
		save_bt = (TextView) findViewById(R.id.save_bt);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(this,mDataList);
		mGridView.setAdapter(mAdapter);
		back = (ImageView) findViewById(R.id.back);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
		}};

	private void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the mark on the tapped image and redraws the grid; position indexes
				// mDataList, the list the adapter was built over.
				ImageItem ii=mDataList.get(position);
				ii.isSelected=!ii.isSelected;
				mAdapter.notifyDataSetChanged();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		save_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty selection still returns RESULT_OK, with an empty list under the pics
				// extra; the list travels as Serializable because ImageItem implements it.
				mSelecteList.clear();
				for(ImageItem ii:mDataList){
					if(ii.isSelected){
						mSelecteList.add(ii);
					}
				}

				Intent data = new Intent();
				data.putExtra("pics", mSelecteList);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		mBucketNameTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectAlbumWindow();
			}
		});
	}

	protected void showSelectAlbumWindow() {
		// The popup, its adapter and its list view are built on first use only; later calls just
		// show it again.
		if (mSelectAlbumWindow == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.select_album_window, null, false);

			mSelectAlbumWindow = new PopupWindow(contentView,
					LinearLayout.LayoutParams.FILL_PARENT,
					SystemUtils.dip2px(this, 300));
			mSelectAlbumWindow.setOutsideTouchable(true);
			mSelectAlbumWindow.setFocusable(true);
			// A background drawable is set so the focusable, outside-touchable popup can be
			// dismissed by touches outside it.
			mSelectAlbumWindow.setBackgroundDrawable(new BitmapDrawable());
			mSelectAlbumWindow.setAnimationStyle(R.style.AnimSelectAlbum);
			if (mImgBucketAdapter == null) {
				mImgBucketAdapter = new ImageBucketAdapter(this,
						mImageBucketList);
			}
			if (mSelectListView == null) {
				mSelectListView = (ListView) contentView
						.findViewById(R.id.listView);
				mSelectListView.setAdapter(mImgBucketAdapter);
			}
			mImgBucketAdapter.notifyDataSetChanged();
			mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Picking an album copies its images into mDataList, clears their
							// marks, updates the title and closes the popup.
							mDataList.clear();
							mDataList.addAll(mImageBucketList.get(position).imageList);
							for(ImageItem ii:mDataList){
								ii.isSelected=false;
							}
							mBucketName = mImageBucketList.get(position).bucketName;
							mAdapter.notifyDataSetChanged();
							mBucketNameTv.setText(mBucketName);
							if (mSelectAlbumWindow != null)
								mSelectAlbumWindow.dismiss();
						}
					});
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSelectAlbumWindow != null) {
						mSelectAlbumWindow.dismiss();
					}
				}
			});
		}
		// Anchored at the bottom of the window and offset upward by the height of bottom_rl.
		mSelectAlbumWindow.showAtLocation(bottom_rl,
				Gravity.BOTTOM, 0, bottom_rl.getHeight());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a result with request code 112 and result code 222 straight through: the PATH
		// extra, when present, is copied into a new Intent, and this screen finishes with the same
		// code 222.
		if (requestCode == 112 && resultCode == 222) {
			Intent intent = new Intent();
			if (data != null)
				intent.putExtra("PATH", data.getStringExtra("PATH"));

			setResult(222, intent);
			finish();
		}
	}

}
