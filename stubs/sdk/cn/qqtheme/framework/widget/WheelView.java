// Stand-in for WheelPicker 1.5.x (cn.qqtheme.framework.widget.WheelView): the wheel is a NumberPicker.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    /** Style of the lines around the chosen item; NumberPicker draws its own lines, so it is not applied. */
    public static class DividerConfig {
        public DividerConfig setColor(int color) {
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            return this;
        }
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
