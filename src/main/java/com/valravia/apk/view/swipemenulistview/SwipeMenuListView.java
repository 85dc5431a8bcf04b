package com.valravia.apk.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * SapPullListView's list. No swipe menu is ever set (SapPullListView's setMenuCreator and
 * setOnMenuItemClickListener have no callers), so it is a plain ListView and the two setters
 * keep nothing.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    }
}
