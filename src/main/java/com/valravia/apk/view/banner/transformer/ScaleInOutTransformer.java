/*
 * Shrinks pages evenly as position moves away from 0, pivoting at mid-height on the left edge for
 * negative positions and the right edge otherwise.
 */
package com.valravia.apk.view.banner.transformer;

import android.view.View;

public class ScaleInOutTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setPivotY(view.getHeight() / 2.0f);
        // Equals 1 minus the absolute position, so -0.25 and 0.25 both give 0.75.
        float scale = position < 0 ? 1f + position : 1f - position;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
