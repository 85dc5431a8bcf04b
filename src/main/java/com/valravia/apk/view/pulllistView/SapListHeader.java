package com.valravia.apk.view.pulllistView;

import android.content.Context;

import com.valravia.apk.view.KkdListHeader;

/** SapPullListView's pull header: the same view and states as KkdListHeader. */
public class SapListHeader extends KkdListHeader {

    public SapListHeader(Context context) {
        super(context);
    }
}
