/*
 * Fills in the view-creation half of ImageLoaderInterface with a plain ImageView and leaves
 * displayImage to subclasses.
 */
package com.valravia.apk.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader have auto created  ImageView
 */
public abstract class BannerImagLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
