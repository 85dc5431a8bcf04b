/*
 * Builds a share panel by inflating a layout and filling its grid with up to four targets: "微信好友"
 * and "朋友圈" when a launcher package containing com.tencent.mm is found, "QQ" and "QQ空间" when one
 * containing com.tencent.mobileqq is found. The installation checks run only once, during
 * construction, so the list stays fixed for the life of the view. A tap reaches the adapter
 * listener set here, which maps the entry's label to one of the four ShareCallback methods. The
 * default callback does nothing, so taps have no effect until setShareCallback supplies one.
 */
package com.valravia.apk.utils.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.valravia.apk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */
public class ShareView extends RelativeLayout {

	private List<Share> mList;
	private Context mContext;

	public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initUI();
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initUI();
	}

	public ShareView(Context context) {
		super(context);
		mContext = context;
		initUI();
	}

	private void initUI() {
		View view = RelativeLayout.inflate(mContext,R.layout.global_share_dialog, null);
		addView(view);
		GridView first_line_view = (GridView) view.findViewById(R.id.first_line_view);

		mList = new ArrayList<Share>();
		// IsHasWeixin is called once per entry, so the launcher query runs twice and both entries
		// appear or neither does.
		if( IsHasWeixin()){
		Share share = new Share();
		share.setShareImg(R.drawable.share_weichart_15);
		share.setShareName("微信好友");
		mList.add(share);}
		if( IsHasWeixin()){
		Share share1 = new Share();
		share1.setShareImg(R.drawable.share_wechart_friend_circle);
		share1.setShareName("朋友圈");
		mList.add(share1);}
		// Both entries share one icon resource and differ only in label.
		if(IsHasQQ()){
		Share share2 = new Share();
		share2.setShareImg(R.drawable.share_qq_icon);
		share2.setShareName("QQ");
		mList.add(share2);
		Share share3 = new Share();
		share3.setShareImg(R.drawable.share_qq_icon);
		share3.setShareName("QQ空间");
		mList.add(share3);}

		ShareGridViewAdapter adapter = new ShareGridViewAdapter(mContext, mList);
		first_line_view.setAdapter(adapter);
		adapter.setonItemClickListener(new ShareGridViewAdapter.OnItemCliclistener() {

			@Override
			public void onPosition(int position) {
				// Dispatch is by display name, so these strings must match the names set above
				// exactly.
				if (mList.get(position).getShareName().equals("QQ空间")) {
					mShareCallback.onShareToQzone();
				}
				if (mList.get(position).getShareName().equals("QQ")) {
					mShareCallback.onShareToQQ();
				}
				if (mList.get(position).getShareName().equals("朋友圈")) {
					mShareCallback.onShareToWxCycle();
				}
				if (mList.get(position).getShareName().equals("微信好友")) {
					mShareCallback.onShareToWx();
				}
			}
		});

	}

	/**
	 * Lists all launcher activities and reports true when any package name contains the given
	 * text, so a substring match counts too; an empty result gives false.
	 */
	public boolean IsHasWeixin() {
		boolean mIsHasWeixin = false;
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo i : resolveInfos) {
			if (i.activityInfo.packageName.contains("com.tencent.mm")) {
				mIsHasWeixin = true;
			}
		}
		return mIsHasWeixin;
	}

	public boolean IsHasQQ() {
		boolean mIsHasQQ = false;
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo i : resolveInfos) {
			if (i.activityInfo.packageName.contains("com.tencent.mobileqq")) {
				mIsHasQQ = true;
			}
		}
		return mIsHasQQ;
	}

	/**
	 * No-op default so a tap before setShareCallback does nothing rather than throwing.
	 */
	ShareCallback mShareCallback = new ShareCallback() {
		@Override
		public void onShareToWxCycle() {

		}
		@Override
		public void onShareToWx() {
			
		}
		@Override
		public void onShareToQzone() {

		}
		@Override
		public void onShareToQQ() {

		}
	};

	/**
	 * Replaces the callback outright; passing null makes the next tap throw NullPointerException.
	 */
	public void setShareCallback(ShareCallback nShareCallback) {
		mShareCallback = nShareCallback;
	}

	public interface ShareCallback {

		void onShareToWx();
		void onShareToWxCycle();

		void onShareToQQ();

		void onShareToQzone();

	}
}
