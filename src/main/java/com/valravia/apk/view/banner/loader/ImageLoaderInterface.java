package com.valravia.apk.view.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Must realize this in way of using library
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    /**
     * path is an Object, so each implementation decides what sources it accepts.
     */
    void displayImage(Context context, Object path, T imageView);
    T createImageView(Context context);
}
