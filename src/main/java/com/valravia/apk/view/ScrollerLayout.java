/*
 * Touch interception decides when a vertical drag becomes a pull, asking the ScrollStateProvider
 * whether the content may move that way, and a pull only starts from idle. While dragging, every
 * child except the header is translated by half the finger's travel, the header is revealed by
 * clipping, and the listener receives distances and states. Releasing past the threshold holds the
 * content at the threshold and enters refreshing or loading, which lasts until the owner calls
 * clearState; otherwise the content animates back to 0.
 */
package com.valravia.apk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. Its content slides down to reveal the top view (pull header) and up
 * for load-more; state changes go to the OnPullListener as bytes:
 * 0 idle, 1 pull-down, 6 past the threshold, 4 refreshing, 2 pull-up, 7 past the threshold,
 * 3 loading more. States 4 and 3 last until clearState().
 */
public class ScrollerLayout extends FrameLayout {

    public interface ScrollStateProvider {
        boolean canPullDown();

        boolean canPullUp();
    }

    public interface OnPullListener {
        void onPullUp(float distance);

        void onPullDown(float distance);

        void onPullStateChange(byte state);
    }

    private View mTopView;
    private ScrollStateProvider mProvider;
    private OnPullListener mListener;
    /**
     * Minimum finger travel before a move counts as a drag, so taps still reach the children.
     */
    private final int mSlop;
    private byte mState = 0;
    /** Content offset in px: positive when pulled down, negative when pulled up. */
    private float mPull;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public ScrollerLayout(Context context) {
        this(context, null);
    }

    public ScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The header sits behind the content at the top and shows as the content slides down. */
    public void addTopView(View header) {
        if (mTopView != null) removeView(mTopView);
        mTopView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setScrollStateProvider(ScrollStateProvider provider) {
        mProvider = provider;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    /** Ends a pull, refresh or load and slides the content back. */
    public void clearState() {
        mDragging = false;
        animateTo(0);
        setState((byte) 0);
    }

    private float threshold() {
        // The threshold is the header's height, or 60dp when there is no header or it has not been
        // laid out yet.
        int h = mTopView != null ? mTopView.getHeight() : 0;
        return h > 0 ? h : 60 * getResources().getDisplayMetrics().density;
    }

    private void setState(byte state) {
        mState = state;
        // Every call notifies, even with an unchanged state; clearState from idle reports 0 again.
        if (mListener != null) mListener.onPullStateChange(state);
    }

    private void setPull(float pull) {
        mPull = pull;
        // Moves children by translation, not layout, so their bounds stay as laid out; the header
        // itself never moves.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mTopView) child.setTranslationY(pull);
        }
        invalidate();
    }

    private void animateTo(float target) {
        // Cancelling first stops an older animation from writing mPull after the new one starts.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mPull, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setPull((Float) a.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Starts a pull when the drag goes past the slop in a direction the provider allows. */
    private boolean startDrag(float y) {
        float dy = y - mDownY;
        // No pull starts while one is running or during refresh or load (states 4 and 3), and
        // without a provider the layout never pulls.
        if (mState != 0 || mProvider == null || Math.abs(dy) <= mSlop) return false;
        if (dy > 0 ? !mProvider.canPullDown() : !mProvider.canPullUp()) return false;
        if (mAnimator != null) mAnimator.cancel();
        mDragging = true;
        // Resetting the origin here makes the pull begin at 0 instead of jumping by the slop.
        mDownY = y;
        setState(dy > 0 ? (byte) 1 : (byte) 2);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev.getY());
        }
        // Once dragging, returning true takes the rest of the gesture from the child under the
        // finger.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps later moves coming here when no child took it.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startDrag(ev.getY())) return true;
                boolean down = mState == 1 || mState == 6;
                // Halving gives resistance: 300 px of finger travel shows a 150 px pull. The clamp
                // stops a pull-down from crossing 0 into a pull-up within one drag, and the
                // reverse.
                float pull = (ev.getY() - mDownY) / 2;
                pull = down ? Math.max(0, pull) : Math.min(0, pull);
                setPull(pull);
                boolean past = Math.abs(pull) >= threshold();
                if (mListener != null) {
                    if (down) mListener.onPullDown(pull);
                    else mListener.onPullUp(-pull);
                }
                // States change only when the threshold is crossed: with a 165 px header, a pull
                // of 170 moves 1 to 6, and falling back to 100 returns to 1.
                if (down && past != (mState == 6)) setState(past ? (byte) 6 : (byte) 1);
                if (!down && past != (mState == 7)) setState(past ? (byte) 7 : (byte) 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) return true;
                mDragging = false;
                if (mState == 6 || mState == 7) {
                    // The content rests one threshold below the top for refresh or above for
                    // load-more until clearState.
                    animateTo(mState == 6 ? threshold() : -threshold());
                    setState(mState == 6 ? (byte) 4 : (byte) 3);
                } else {
                    clearState();
                }
                return true;
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != mTopView) return super.drawChild(canvas, child, drawingTime);
        // Only the strip the content has uncovered shows the header.
        if (mPull <= 0) return false;
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), mPull);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }
}
