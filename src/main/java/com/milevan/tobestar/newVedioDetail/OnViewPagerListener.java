/*
 * Callbacks a paging list uses to report a page being released, a page selected for playback, and
 * setup finished.
 */
package com.milevan.tobestar.newVedioDetail;

import android.view.View;

public interface OnViewPagerListener {
    //停止加载
    void onPageRelease(boolean isNext, int position, View view);

    //开始播放
    void onPageSelected(int position, boolean isBottom, View view);

    void onInitComplete(View view);
}
