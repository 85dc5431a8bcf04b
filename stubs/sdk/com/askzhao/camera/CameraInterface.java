// Stand-in for the camera helper (com.askzhao.camera): a camera device whose pictures are real JPEG
// files, copied from the image file the setting names, else a plain grey frame of the preview's shape.
package com.askzhao.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class CameraInterface {
    /** The image file the "lens" sees (e.g. a photo of a business card); null gives a grey frame. */
    public static String imagePath;

    private static final CameraInterface instance = new CameraInterface();
    private volatile boolean opened;
    private volatile boolean previewing;
    private volatile float previewRate = 16f / 9;

    public static CameraInterface getInstance() {
        return instance;
    }

    /** Opens the camera if it is not open yet, then tells the callback on the calling thread. */
    public void doOpenCamera(CamOpenOverCallback callback) {
        opened = true;
        callback.cameraHasOpened();
    }

    /** Stops the preview and releases the camera; pictures fail until it is opened again. */
    public void doStopCamera() {
        previewing = false;
        opened = false;
    }

    /** previewRate is height / width of the preview; pictures take the same shape. */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        if (opened) {
            if (previewRate > 0) {
                this.previewRate = previewRate;
            }
            previewing = true;
        }
    }

    /** Writes the picture to a new file in the temp (cache) folder; the listener hears on the main thread. */
    public void doTakePicture(final TakePictureListener listener) {
        Runnable answer = () -> listener.onPictureTakeFail(null);
        if (previewing) {
            try {
                final byte[] data;
                if (imagePath != null) {
                    data = Files.readAllBytes(new File(imagePath).toPath());
                } else {
                    Bitmap frame = Bitmap.createBitmap(720, Math.round(720 * previewRate), Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.GRAY);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    data = out.toByteArray();
                }
                final File file = File.createTempFile("IMG_", ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                answer = () -> listener.onPictureTaken(data, file.getAbsolutePath(), null);
            } catch (IOException e) {
                // answered as a failed picture
            }
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    public interface TakePictureListener {
        void onPictureTaken(byte[] data, String path, Camera camera);

        void onPictureTakeFail(Camera camera);
    }
}
