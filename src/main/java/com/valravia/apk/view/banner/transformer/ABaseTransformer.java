package com.valravia.apk.view.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner's page transformers: resets what a previous transform left on the page, then
 * lets the subclass transform it. position is the page's offset from the current page (-1..1 for
 * the pages in view).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    /**
     * True keeps the pager's own sideways slide; false (the default) holds each page in place,
     * so the transform alone moves it.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0 : -page.getWidth() * position);
        // Pages a whole page away or more are out of view.
        page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
        onTransform(page, position);
    }
}
