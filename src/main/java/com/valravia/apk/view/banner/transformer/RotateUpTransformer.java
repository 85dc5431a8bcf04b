/*
 * Swings each page in the screen plane about its top-centre point, by -15 degrees per unit of
 * position, with X translation held at 0.
 */
package com.valravia.apk.view.banner.transformer;

import android.view.View;

public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View page, float position) {
        final float width = page.getWidth();
        // Position 0.5 gives -7.5 degrees and position -1 gives 15.
        final float rotation = ROT_MOD * position;

        page.setPivotX(width * 0.5f);
        page.setPivotY(0f);
        page.setTranslationX(0f);
        page.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
