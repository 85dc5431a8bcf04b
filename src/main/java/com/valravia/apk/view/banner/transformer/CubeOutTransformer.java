/*
 * Rotates pages about the Y axis by 90 degrees per unit of position, pivoting at mid-height;
 * position -0.5 gives -45.
 */
package com.valravia.apk.view.banner.transformer;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Right edge for negative positions, left edge for zero or positive.
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
