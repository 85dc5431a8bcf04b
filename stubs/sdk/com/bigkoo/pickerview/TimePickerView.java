// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView): year / month / day
// wheels kept inside the range date, reporting the chosen Date on confirm.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends Params {
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true};
        private boolean cyclic;
        private Calendar date = Calendar.getInstance();
        private Calendar start = new GregorianCalendar(1900, 0, 1), end = new GregorianCalendar(2100, 11, 31);
        private String[] label = {"年", "月", "日"};

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /**
         * Only the first three entries (year, month, day) are read; the library's array also has
         * hour, minute and second entries, which this stub has no wheels for.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String s) {
            cancelText = s;
            return this;
        }

        public Builder setSubmitText(String s) {
            submitText = s;
            return this;
        }

        /**
         * Text sizes are ignored here, and so are the centre-label and dialog options further
         * down, unlike the library, which applies them.
         */
        public Builder setContentSize(int sp) {
            return this;
        }

        public Builder setTitleSize(int sp) {
            return this;
        }

        public Builder setTitleText(String s) {
            title = s;
            return this;
        }

        public Builder setOutSideCancelable(boolean b) {
            outSideCancelable = b;
            return this;
        }

        public Builder isCyclic(boolean b) {
            cyclic = b;
            return this;
        }

        public Builder setTitleColor(int c) {
            titleColor = c;
            return this;
        }

        public Builder setSubmitColor(int c) {
            submitColor = c;
            return this;
        }

        public Builder setCancelColor(int c) {
            cancelColor = c;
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

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /**
         * The hour, minute and second labels are dropped, since only three wheels exist here.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            label = new String[]{year, month, day};
            return this;
        }

        public Builder isCenterLabel(boolean b) {
            return this;
        }

        public Builder isDialog(boolean b) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder b;
    private final NumberPicker[] w = new NumberPicker[3];
    private final int[] lo = new int[3];

    private TimePickerView(Builder b) {
        super(b);
        this.b = b;
        for (int i = 0; i < 3; i++) {
            w[i] = addWheel(b.cyclic);
            w[i].setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
            w[i].setOnValueChangedListener((p, o, n) -> link(val(0), val(1), val(2)));
        }
        link(b.date.get(Calendar.YEAR), b.date.get(Calendar.MONTH), b.date.get(Calendar.DAY_OF_MONTH));
    }

    private int val(int i) {
        return lo[i] + w[i].getValue();
    }

    /** Sets wheel i to the values from..to (months shown 1-based), at want clamped. */
    private void range(int i, int from, int to, int want) {
        List<String> s = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            s.add((i == 1 ? v + 1 : v) + b.label[i]);
        }
        lo[i] = from;
        fill(w[i], s, want - from);
    }

    /** Narrows the month and day wheels to what the range allows in the chosen year and month. */
    private void link(int y, int m, int d) {
        int sy = b.start.get(Calendar.YEAR), sm = b.start.get(Calendar.MONTH);
        int ey = b.end.get(Calendar.YEAR), em = b.end.get(Calendar.MONTH);
        range(0, sy, ey, y);
        y = val(0);
        range(1, y == sy ? sm : 0, y == ey ? em : 11, m);
        m = val(1);
        int days = new GregorianCalendar(y, m, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        range(2, y == sy && m == sm ? b.start.get(Calendar.DAY_OF_MONTH) : 1,
                y == ey && m == em ? b.end.get(Calendar.DAY_OF_MONTH) : days, d);
    }

    @Override
    void onSubmit() {
        Calendar c = (Calendar) b.date.clone();
        // The hour, minute and second come from the Builder's date, because this stub has no time
        // wheels, while the library reads them from its own wheels.
        c.set(val(0), val(1), val(2));
        b.listener.onTimeSelect(c.getTime(), null);
    }
}
