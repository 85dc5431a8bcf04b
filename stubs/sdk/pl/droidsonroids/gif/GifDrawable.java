// Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable): shows the GIF's first frame,
// decoded by BitmapFactory, since the library's native decoder can't load here. It does not animate.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap frame;
        try (InputStream in = res.openRawResource(id)) {
            frame = BitmapFactory.decodeStream(in);
        }
        if (frame == null) {
            throw new IOException("not an image: resource " + id);
        }
        return frame;
    }
}
