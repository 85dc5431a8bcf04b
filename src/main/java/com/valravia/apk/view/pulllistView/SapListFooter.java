package com.valravia.apk.view.pulllistView;

import android.content.Context;

import com.valravia.apk.view.XListViewFooter;

/** SapPullListView's load-more footer: the same view and states as XListViewFooter. */
public class SapListFooter extends XListViewFooter {

    public SapListFooter(Context context) {
        super(context);
    }
}
