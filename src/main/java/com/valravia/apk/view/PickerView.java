/*
 * Draws up to seven rows around the selection, wrapping past the ends, with text size, colour and
 * alpha falling off with distance from the centre. Drag moves add to an offset; each half row of
 * travel shifts the selection by one and takes a full row off the offset, so the selected item
 * stays nearest the middle. On release the offset snaps to zero and the listener gets the selected
 * string. setData resets selection and offset.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A cyclic vertical wheel of strings showing five rows. The middle item of the data (index size/2)
 * starts selected; dragging the wheel changes the selection, reported on release.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mData = new ArrayList<String>();
    private onSelectListener mListener;
    private int mSelected;
    /** Drag offset of the wheel in px, kept within half a row by moving the selection. */
    private float mOffset;
    private float mLastY;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        // Five items start with index 2 selected; an empty list gives 0, and onDraw and the move
        // handling skip it.
        mSelected = mData.size() / 2;
        mOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mData.size();
        if (n == 0) return;
        float row = rowHeight();
        // At most three rows each side; with fewer items n/2 each side, so n = 3 draws one row
        // above and one below.
        int reach = Math.min(3, n / 2);
        for (int i = -reach; i <= reach; i++) {
            float y = getHeight() / 2f + i * row + mOffset;
            // near is 1 at the centre and 0 at or beyond the top or bottom edge; one row
            // (height/5) away gives near = 1 - 0.4 = 0.6, text size 0.42 of a row and alpha 185.
            float near = Math.max(0, 1 - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            mPaint.setTextSize(row * (0.3f + 0.2f * near));
            mPaint.setColor(near > 0.85f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            mPaint.setAlpha((int) (80 + 175 * near));
            // The double modulo wraps negative indices: selected 0, i = -1, n = 5 gives ((-1 % 5)
            // + 5) % 5 = 4, the last item.
            String text = mData.get(((mSelected + i) % n + n) % n);
            canvas.drawText(text, getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int n = mData.size();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Stops a scrolling parent from taking the gesture once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (n == 0) break;
                mOffset += ev.getY() - mLastY;
                mLastY = ev.getY();
                float row = rowHeight();
                // Past half a row downwards the selection moves to the previous item and the
                // offset re-centres: 0.6 rows down becomes -0.4 rows with the selection one lower.
                while (mOffset > row / 2) {
                    mOffset -= row;
                    mSelected = (mSelected - 1 + n) % n;
                }
                while (mOffset < -row / 2) {
                    mOffset += row;
                    mSelected = (mSelected + 1) % n;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (n > 0 && mListener != null) mListener.onSelect(mData.get(mSelected));
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming here.
        return true;
    }
}
