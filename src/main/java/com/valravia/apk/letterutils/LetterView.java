/*
 * Draws the section strings stacked in cells of equal height, each at most 20 dp and shrunk to
 * fit, with the whole block centred vertically. mCurrent, set from the list through updateColor,
 * and mTouched, set by touches, both choose the highlight colour. A touch maps its y to a cell and
 * clamps it. Each change of cell shows the popup, notifies the listener and redraws. Release or
 * cancel clears the touch and hides the popup.
 */
package com.valravia.apk.letterutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The side index bar: the section letters in a column, centred vertically. Touching or dragging
 * over it reports the letter under the finger and shows it large in a popup until release.
 */
public class LetterView extends View {

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private List<String> mSections = new ArrayList<String>();
    private OnItemClickListener mListener;
    private int mCurrent = -1;
    /**
     * -1 means no finger is down; mCurrent also uses -1 for no section.
     */
    private int mTouched = -1;
    /**
     * Built on the first touch and reused after that.
     */
    private PopupWindow mPopup;
    private TextView mPopupText;

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Sized in scaled pixels, so it follows the user's font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSections(List<String> sections) {
        // Stores the caller's list itself; mCurrent and mTouched are not reset, so an old index
        // can highlight a different letter until it is updated.
        mSections = sections;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Highlights the section now at the top of the list. */
    public void updateColor(int section) {
        if (section != mCurrent) {
            mCurrent = section;
            invalidate();
        }
    }

    public void dismissPopupOnFinish() {
        if (mPopup != null) mPopup.dismiss();
    }

    private float cellHeight() {
        // Example: a 400 px view at density 2 with 26 sections gives min(15.38, 40), so 15.38 px
        // per cell; with 5 sections, 80 is capped at 40. An empty list gives 0.
        return mSections.isEmpty() ? 0 : Math.min(getHeight() / (float) mSections.size(), 20 * mDp);
    }

    private float top() {
        // Splits the leftover height above and below: 5 cells of 40 px in 400 px leave 200, so
        // drawing starts at 100.
        return (getHeight() - cellHeight() * mSections.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        for (int i = 0; i < mSections.size(); i++) {
            mPaint.setColor(i == mCurrent || i == mTouched ? Color.parseColor("#428FEA") : Color.parseColor("#666666"));
            float cy = top() + cell * i + cell / 2;
            // Subtracting half of ascent plus descent centres the glyphs on cy, since ascent is
            // negative.
            canvas.drawText(mSections.get(i), getWidth() / 2f, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Handled before the empty check, so a release always clears the highlight and the popup.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouched = -1;
            dismissPopupOnFinish();
            invalidate();
            return true;
        }
        if (mSections.isEmpty()) return true;
        // Example: with top at 100 and cells of 40, y = 175 gives 75 / 40, which truncates to 1.
        // Touches above or below the block give indexes outside the list, which the next line
        // clamps to the first or last cell.
        int index = (int) ((ev.getY() - top()) / cellHeight());
        index = Math.max(0, Math.min(mSections.size() - 1, index));
        // Only a change of cell fires, so dragging within one letter notifies once.
        if (index != mTouched) {
            mTouched = index;
            String s = mSections.get(index);
            showPopup(s);
            if (mListener != null) mListener.onItemClick(s);
            invalidate();
        }
        return true;
    }

    private void showPopup(String s) {
        if (mPopup == null) {
            mPopupText = new TextView(getContext());
            mPopupText.setTextSize(36);
            mPopupText.setTextColor(Color.WHITE);
            mPopupText.setGravity(Gravity.CENTER);
            mPopupText.setBackgroundColor(Color.parseColor("#99000000"));
            int size = (int) (80 * mDp);
            // Created not focusable, so it does not take input focus from the window.
            mPopup = new PopupWindow(mPopupText, size, size, false);
        }
        mPopupText.setText(s);
        // Shown once, centred in the window; later calls only change its text.
        if (!mPopup.isShowing()) mPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }
}
