package com.valravia.apk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The download dialog's progress bar (0..100); its look comes from the layout's horizontal style. */
public class MyProgressbar extends ProgressBar {

    public MyProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
