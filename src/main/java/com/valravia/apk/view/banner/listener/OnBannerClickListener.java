/*
 * Callback that reports a banner click with the clicked position as an int.
 */
package com.valravia.apk.view.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
