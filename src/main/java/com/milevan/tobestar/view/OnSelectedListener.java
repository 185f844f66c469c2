package com.milevan.tobestar.view;

import android.view.View;

/**
 * KyIndicator's tab callback: every setCurrentTab reports the selected tab and each other tab.
 */
public interface OnSelectedListener {
    void OnSelected(View tab, int index);

    void OnNoSelected(View tab, int index);
}
