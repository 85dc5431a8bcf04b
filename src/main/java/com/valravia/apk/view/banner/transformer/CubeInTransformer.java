/*
 * Rotates pages about the Y axis by -90 degrees per unit of position, pivoting on the top edge;
 * position 0.5 gives -45.
 */
package com.valravia.apk.view.banner.transformer;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View page, float position) {
        // Left edge for positive positions, right edge for zero or negative.
        page.setPivotX(position > 0 ? 0 : page.getWidth());
        page.setPivotY(0);
        page.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
