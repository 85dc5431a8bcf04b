/*
 * Scales pages about their centre and sets alpha from that scale, hiding pages whose position lies
 * beyond plus or minus 1.
 */
package com.valravia.apk.view.banner.transformer;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Negative positions give position + 1, so -0.3 gives 0.7; otherwise it is the absolute
        // value of 1 - position, so 1.5 gives 0.5.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Inside the range alpha is 2 minus scale, so position 0 gives 1.
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
