package com.valravia.apk.letterutils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws a section header pinned over its top. The adapter decides per first
 * visible row whether the header is hidden (0), pinned (1) or pushed up by the next section (2).
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mAdapter;
    private View mHeader;
    private boolean mHeaderVisible;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View header) {
        mHeader = header;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeader != null) measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeader != null) {
            mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeader == null || mAdapter == null) return;
        int state = mAdapter.getPinnedHeaderState(position);
        mHeaderVisible = state != 0;
        if (!mHeaderVisible) return;
        int h = mHeader.getMeasuredHeight();
        int y = 0;
        View first = getChildAt(0);
        // Pushed: the header's bottom follows the bottom of the section's last row.
        if (state == 2 && first != null && first.getBottom() < h) y = first.getBottom() - h;
        mAdapter.configurePinnedHeader(mHeader, position, 255 * (h + y) / Math.max(h, 1));
        // The header is not attached, so a new title needs an explicit measure and layout.
        if (mHeader.isLayoutRequested()) {
            mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            mHeader.layout(0, y, getWidth(), y + h);
        } else if (mHeader.getTop() != y) {
            mHeader.layout(0, y, getWidth(), y + h);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeader != null) drawChild(canvas, mHeader, getDrawingTime());
    }
}
