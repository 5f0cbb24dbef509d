package com.dalrivio.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops clicks coming within MIN_CLICK_DELAY_TIME of the last accepted one.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime = 0;

    protected abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onSingleClick(v);
        }
    }
}
