package com.valravia.apk.view.swipemenulistview;

/** The menu of SwipeMenuListView's rows; nothing in the app builds one, so it has no method. */
public interface SwipeMenuCreator {
}
