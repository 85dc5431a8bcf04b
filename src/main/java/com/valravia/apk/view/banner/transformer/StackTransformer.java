/*
 * Shifts pages at positive positions left by width times position; pages at negative positions get
 * no translation.
 */
package com.valravia.apk.view.banner.transformer;

import android.view.View;

public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
