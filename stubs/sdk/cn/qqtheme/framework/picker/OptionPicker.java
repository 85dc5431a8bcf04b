// Stand-in for WheelPicker 1.5.x (cn.qqtheme.framework.picker.OptionPicker): a dialog at the bottom of
// the window with the caller's header on top of one wheel of strings. The chosen index follows the
// wheel at once and is kept after dismiss().
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

public class OptionPicker {
    private final List<String> items;
    private final Dialog dialog;
    private final LinearLayout root;
    private final WheelView wheel;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public OptionPicker(Activity activity, List<String> items) {
        this.items = items;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        wheel = new WheelView(activity);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        root.addView(wheel, new LinearLayout.LayoutParams(-1, -2));
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setHeaderView(View header) {
        root.addView(header, 0);
    }

    /**
     * The style is applied to the dialog's window, so it animates the whole dialog, header
     * included.
     */
    public void setAnimationStyle(int styleRes) {
        dialog.getWindow().setWindowAnimations(styleRes);
    }

    /** No line is drawn above the header here. */
    public void setTopLineVisible(boolean visible) {
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setWidth(int px) {
        width = px;
    }

    public void setCycleDisable(boolean disable) {
        wheel.setWrapSelectorWheel(!disable);
    }

    /**
     * The config is ignored here, so the wheel keeps the divider lines NumberPicker draws itself,
     * whereas WheelPicker draws them in the configured colour, alpha and ratio.
     */
    public void setDividerConfig(WheelView.DividerConfig config) {
    }

    public void setTextColor(int color) {
        wheel.setTextColor(color);
    }

    public void setSelectedIndex(int index) {
        wheel.setValue(index);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public String getSelectedItem() {
        return items.get(wheel.getValue());
    }

    public int getSelectedIndex() {
        return wheel.getValue();
    }
}
