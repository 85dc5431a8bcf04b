/*
 * Banner loader that sends each image path to Universal Image Loader, using options built from the
 * default_bg drawable. It creates ClipZoomImageView pages instead of plain ImageViews.
 */
package com.valravia.apk.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.R;
import com.valravia.apk.view.clip.ClipZoomImageView;

public class KBannerImagLoader extends BannerImagLoader {

    /**
     * A fixed id is declared because the loader interface extends Serializable.
     */
    private static final long serialVersionUID = -6541386106696405371L;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must be non-null, since its toString result is passed as the image URI.
        ImageLoader.getInstance().displayImage(path.toString(), imageView, ImageUtils.options(R.drawable.default_bg));
    }

    @Override
    public ClipZoomImageView createImageView(Context context) {
        // The narrower return type still satisfies the ImageView type parameter of the interface.
        return new ClipZoomImageView(context);
    }
}
