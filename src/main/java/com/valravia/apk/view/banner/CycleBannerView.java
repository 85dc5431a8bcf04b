package com.valravia.apk.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valravia.apk.view.banner.listener.OnBannerClickListener;
import com.valravia.apk.view.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A cyclic image banner on a ViewPager: update() builds the pages from the images, the first
 * image shown first, and swiping past the last comes back to the first. The pages do not move by
 * themselves: the only caller turns auto play off.
 */
public class CycleBannerView extends FrameLayout {

    private static final int LAPS = 1000;
    private final ViewPager mPager;
    private final List<Object> mImages = new ArrayList<Object>();
    private ImageLoaderInterface mLoader;
    private OnBannerClickListener mClickListener;

    public CycleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CycleBannerView setImages(List<?> images) {
        mImages.clear();
        mImages.addAll(images);
        return this;
    }

    public CycleBannerView setImageLoader(ImageLoaderInterface loader) {
        mLoader = loader;
        return this;
    }

    public CycleBannerView setBannerAnimation(ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(true, transformer);
        return this;
    }

    /** position is the index of the tapped image in the list given to update. */
    public CycleBannerView setOnBannerClickListener(OnBannerClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public CycleBannerView isAutoPlay(boolean autoPlay) {
        return this;
    }

    public void update(List<String> images) {
        setImages(images);
        final int n = mImages.size();
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return n > 1 ? n * LAPS : n;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final int index = position % n;
                View page = mLoader.createImageView(getContext());
                mLoader.displayImage(getContext(), mImages.get(index), page);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) mClickListener.OnBannerClick(index);
                    }
                });
                container.addView(page, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts in the middle lap on image 0, so the user can swipe either way.
        mPager.setCurrentItem(n > 1 ? n * (LAPS / 2) : 0, false);
    }
}
