/*
 * Converts a SeekBar's integer progress to a value from 10 to 80 and back, and passes the bar's
 * events to a Callback. init must run before any event reaches the callback; reLoad pushes the
 * current mapped value on demand.
 */
package com.lannovo.uisdk.fragment.helper;

import android.widget.SeekBar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PaintHandler {
    private final int MIN = 10;
    private final int MAX = 80;
    private SeekBar mBar;
    private Callback mCallback;

    private PaintHandler() {

    }

    public PaintHandler(SeekBar seekBar, Callback callback) {
        mBar = seekBar;
        mCallback = callback;
    }

    public void reLoad() {
        mCallback.onProgressChanged(getValue(mBar.getProgress(), mBar.getMax()));
    }

    public void init() {
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so updateRange setting progress does not echo back
                // to the callback.
                if (fromUser) {
                    mCallback.onProgressChanged(
                            getValue(seekBar.getProgress(), seekBar.getMax())
                    );
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mCallback.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mCallback.onStopTrackingTouch(getValue(seekBar.getProgress(), seekBar.getMax()));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private int getValue(int progress, int max) {
        // Integer arithmetic truncates: progress 50 of max 100 gives 70*50/100+10 = 45; max 0
        // throws ArithmeticException.
        return (MAX - MIN) * progress / max + MIN;
    }

    public int getValue(int progress) {
        return getValue(progress, mBar.getMax());
    }

    public int getValue() {
        return getValue(mBar.getProgress(), mBar.getMax());
    }

    public int getProgress(float v) {
        // Inverse of getValue: 45 with max 100 gives 35/70*100 = 50, with the cast truncating any
        // fraction.
        return (int) ((v - MIN) / (MAX - MIN) * mBar.getMax());
    }

    public interface Callback {
        void onProgressChanged(float value);

        void onStartTrackingTouch();

        void onStopTrackingTouch(float value);
    }

    /**
     * 获取当前进度百分比
     */
    public float getProgressRange() {
        return mBar.getProgress() * 1F / mBar.getMax();
    }

    public void updateRange(float range) {
        // Expects a fraction of the bar, as returned by getProgressRange, not a mapped value.
        mBar.setProgress((int) (range * mBar.getMax()));
    }
}
