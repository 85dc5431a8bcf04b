// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView): up to three linked
// wheels (e.g. province / city / district) reporting the chosen indices on confirm.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends Params {
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setTitleText(String s) {
            title = s;
            return this;
        }

        /**
         * The divider colour is ignored here, and so are the centre text colour and content text
         * size set below; the library applies all three to its wheels.
         */
        public Builder setDividerColor(int c) {
            return this;
        }

        public Builder setTextColorCenter(int c) {
            return this;
        }

        public Builder setOutSideCancelable(boolean b) {
            outSideCancelable = b;
            return this;
        }

        public Builder setCancelColor(int c) {
            cancelColor = c;
            return this;
        }

        public Builder setSubmitColor(int c) {
            submitColor = c;
            return this;
        }

        public Builder setTitleBgColor(int c) {
            titleBgColor = c;
            return this;
        }

        public Builder setBgColor(int c) {
            bgColor = c;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker w1, w2, w3;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    private OptionsPickerView(Builder b) {
        super(b);
        listener = b.listener;
        w1 = addWheel(false);
        w2 = addWheel(false);
        w3 = addWheel(false);
        w1.setOnValueChangedListener((p, o, n) -> link());
        w2.setOnValueChangedListener((p, o, n) -> link());
    }

    /** items2.get(i) are the sub-items of items1.get(i), items3.get(i).get(j) those of items2.get(i).get(j); either may be null. */
    public void setPicker(List<?> items1, List<? extends List<?>> items2, List<? extends List<? extends List<?>>> items3) {
        this.items2 = items2;
        this.items3 = items3;
        w2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        w3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(w1, items1, 0);
        link();
    }

    /** Refills the lower wheels for the upper choices, keeping their indices where they still fit. */
    private void link() {
        int i = w1.getValue(), j;
        if (items2 != null) {
            fill(w2, i < items2.size() ? items2.get(i) : Collections.emptyList(), w2.getValue());
        }
        j = w2.getValue();
        if (items3 != null) {
            List<? extends List<?>> l = i < items3.size() ? items3.get(i) : Collections.emptyList();
            fill(w3, j < l.size() ? l.get(j) : Collections.emptyList(), w3.getValue());
        }
    }

    @Override
    void onSubmit() {
        listener.onOptionsSelect(w1.getValue(), w2.getValue(), w3.getValue(), null);
    }
}
