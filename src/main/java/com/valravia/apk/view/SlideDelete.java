/*
 * Measures the content to the row's size and the delete area to the content's height, and lays the
 * delete area just past the right edge, hidden until the group scrolls. A sideways drag scrolls
 * the whole group horizontally between 0 and the delete width; on release it animates open when
 * more than half is showing, else closed. Interception leaves taps and vertical moves to the
 * children or the parent until a horizontal drag is clear.
 */
package com.valravia.apk.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child is the content and second child the delete area, laid out to its right.
 * Swiping left reveals the delete area; a swipe the user ends tells the listener it opened or
 * closed. isShowDelete opens or closes it without telling the listener.
 */
public class SlideDelete extends ViewGroup {

    public interface OnSlideDeleteListener {
        void onOpen(SlideDelete slideDelete);

        void onClose(SlideDelete slideDelete);
    }

    private ObjectAnimator mAnimator;
    private final int mSlop;
    private OnSlideDeleteListener mListener;
    /**
     * Last open state set by a finished swipe or isShowDelete, compared on release to decide
     * whether to notify.
     */
    private boolean mOpen;
    private boolean mDragging;
    private float mDownX, mDownY, mLastX;

    public SlideDelete(Context context) {
        this(context, null);
    }

    public SlideDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDeleteListener(OnSlideDeleteListener listener) {
        mListener = listener;
    }

    public void isShowDelete(boolean show) {
        mOpen = show;
        // Animating this group's scrollX shifts both children together.
        smoothTo(show ? deleteWidth() : 0);
    }

    private int deleteWidth() {
        // Zero without a second child, which keeps drags clamped at 0 and the row closed.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    private void smoothTo(int x) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200);
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child is required; measuring reads it unconditionally.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int h = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            View delete = getChildAt(1);
            // The width comes from the delete view's own layout width against the parent spec; the
            // height is forced to the content's so both line up.
            delete.measure(getChildMeasureSpec(widthMeasureSpec, 0, delete.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        getChildAt(0).layout(0, 0, w, getMeasuredHeight());
        // Placed from x = w to w + deleteWidth, outside the group's bounds, and shown only by
        // scrolling.
        if (getChildCount() > 1) getChildAt(1).layout(w, 0, w + deleteWidth(), getMeasuredHeight());
    }

    /** Starts a drag once the finger has moved further sideways than the slop and than up or down. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Sideways travel must beat both the slop and the vertical travel: dx 30 with dy 40 leaves
        // the gesture to a vertical scroller.
        if (Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            if (mAnimator != null) mAnimator.cancel();
            mLastX = ev.getX();
            // Once dragging, the parent, such as a list, can no longer intercept this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startDrag(ev)) break;
                // Moving the finger left raises scrollX: last x 200 and current x 180 add 20; the
                // result is clamped to 0..deleteWidth.
                int x = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(deleteWidth(), x)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    // A gesture that never became a drag counts as a click on this row when it
                    // ends with UP.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                    break;
                }
                mDragging = false;
                // With a 160 px delete area, releasing at scrollX 81 opens and at 80 closes.
                boolean open = getScrollX() > deleteWidth() / 2, was = mOpen;
                isShowDelete(open);
                // The listener hears only real changes; a swipe that ends in the state it started
                // in reports nothing.
                if (mListener != null && open != was) {
                    if (open) mListener.onOpen(this);
                    else mListener.onClose(this);
                }
                break;
        }
        return true;
    }
}

