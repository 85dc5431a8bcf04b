package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A tab's text drawable. CategoryTabStrip only creates three and never shows them (it draws its
 * tabs as TextViews), so this has no text to draw.
 */
public class TextDrawable extends Drawable {

    public TextDrawable(Context context) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
