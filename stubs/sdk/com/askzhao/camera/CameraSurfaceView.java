// Stand-in for the camera helper (com.askzhao.camera): the surface the preview is shown on.
package com.askzhao.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {
    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
