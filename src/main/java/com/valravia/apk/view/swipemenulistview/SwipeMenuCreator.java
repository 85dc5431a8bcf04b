package com.valravia.apk.view.swipemenulistview;

import android.view.View;

/** Builds the menu a row of SwipeMenuListView reveals when swiped left. */
public interface SwipeMenuCreator {

    /**
     * The menu for the row at position, or null for a row without one. If it is a ViewGroup, each
     * child is one menu item.
     */
    View create(int position);
}
