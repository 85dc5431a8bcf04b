package com.valravia.apk.view.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.valravia.apk.view.banner.transformer.ABaseTransformer;

/** Page animations for CycleBannerView.setBannerAnimation. */
public class Transformer {

    /** The leaving page shrinks to 85% and fades while it slides out; the entering page grows back. */
    public static final ViewPager.PageTransformer ZoomOutSlide = new ABaseTransformer() {
        @Override
        protected void onTransform(View page, float position) {
            if (position <= -1 || position >= 1) return;
            float scale = Math.max(0.85f, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
        }

        @Override
        protected boolean isPagingEnabled() {
            return true;
        }
    };
}
