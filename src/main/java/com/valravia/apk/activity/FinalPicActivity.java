/*
 * Displays a list of photo paths or URLs, taken from the launching intent, in a cycling banner
 * that starts at the tapped photo. Autoplay is off, and tapping a photo or the back button closes
 * the screen.
 */
package com.valravia.apk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.view.banner.CycleBannerView;
import com.valravia.apk.view.banner.Transformer;
import com.valravia.apk.view.banner.listener.OnBannerClickListener;
import com.valravia.apk.view.banner.loader.KBannerImagLoader;

import java.util.ArrayList;

public class FinalPicActivity extends BaseActivity {
	
	private ImageView back;
	private int pos = 0;
	private ArrayList<String> mPics = new ArrayList<String>();
	
	private CycleBannerView mCycleImageView;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setTintColor(Color.TRANSPARENT);
		setContentView(R.layout.activity_finalpic);
		mCycleImageView = (CycleBannerView)findViewById(R.id.cycleImageView);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FinalPicActivity.this.finish();
			}
		});
		// Both the "pos" and "pics" extras are read without defaults for the list. The loop
		// rotates the list so the tapped photo comes first: with 4 photos and pos 2, the order
		// becomes 2, 3, 0, 1.
		pos = getIntent().getExtras().getInt("pos");
		ArrayList<String> nPics = (ArrayList<String>) getIntent().getExtras().getSerializable("pics");
		mPics.clear();
		// 从点击的图片开始重新排列
		for(int i = 0;i < nPics.size(); i ++)
			mPics.add(nPics.get((pos+i)%nPics.size()));
		mCycleImageView.setImages(mPics).setImageLoader(new KBannerImagLoader())
		.setBannerAnimation(Transformer.ZoomOutSlide).setOnBannerClickListener(new OnBannerClickListener() {
			@Override
			public void OnBannerClick(int position) {
				FinalPicActivity.this.finish();
			}
		});
		// Turns autoplay off so the banner moves only when swiped.
		mCycleImageView.isAutoPlay(false);
		mCycleImageView.update(mPics);
	 
	}
}
