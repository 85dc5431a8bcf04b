// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): the part both pickers share, a dialog
// at the bottom of the window with a cancel / title / confirm bar above a row of NumberPicker wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public abstract class BasePickerView {

    /** The settings the two builders share. */
    static class Params {
        final Context context;
        String cancelText = "取消", submitText = "确定", title = "";
        int titleColor = Color.BLACK, cancelColor = 0xFF057DFF, submitColor = 0xFF057DFF;
        int titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE;
        boolean outSideCancelable = true;

        Params(Context context) {
            this.context = context;
        }
    }

    private final Dialog dialog;
    private final LinearLayout wheels;

    BasePickerView(Params p) {
        Context c = p.context;
        dialog = new Dialog(c);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(p.titleBgColor);
        bar.addView(text(c, p.cancelText, p.cancelColor));
        bar.addView(text(c, p.title, p.titleColor), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(text(c, p.submitText, p.submitColor));
        bar.getChildAt(0).setOnClickListener(v -> dialog.dismiss());
        bar.getChildAt(2).setOnClickListener(v -> {
            onSubmit();
            dialog.dismiss();
        });
        wheels = new LinearLayout(c);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(p.bgColor);
        root.addView(bar);
        root.addView(wheels);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(p.outSideCancelable);
    }

    private static TextView text(Context c, String s, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(17);
        t.setGravity(Gravity.CENTER);
        t.setPadding(40, 30, 40, 30);
        return t;
    }

    /** Confirm was tapped: report the wheels' choice. */
    abstract void onSubmit();

    /**
     * Each wheel is a platform NumberPicker rather than the library's own wheel view, so only
     * wrapping and the shown values can be set on it.
     */
    NumberPicker addWheel(boolean cyclic) {
        NumberPicker w = new NumberPicker(wheels.getContext());
        w.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        w.setWrapSelectorWheel(cyclic);
        wheels.addView(w, new LinearLayout.LayoutParams(0, -2, 1));
        return w;
    }

    /** Shows items (an IPickerViewData by its picker text) on the wheel at index, clamped. */
    static void fill(NumberPicker w, List<?> items, int index) {
        String[] s = new String[Math.max(1, items.size())];
        s[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            s[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        w.setDisplayedValues(null);
        w.setMinValue(0);
        w.setMaxValue(s.length - 1);
        w.setDisplayedValues(s);
        w.setValue(Math.max(0, Math.min(s.length - 1, index)));
    }

    public void show() {
        dialog.show();
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
