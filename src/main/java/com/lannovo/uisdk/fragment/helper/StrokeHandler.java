/*
 * Wraps a SeekBar whose progress is read as a width factor, progress / max. Nothing is reported
 * until init() installs the listener. A touch start shows the thickness and calls begin, user
 * drags show it and report factor, and the touch end reports end with the final factor. Changes
 * made through setProgress are not reported, because the listener only acts when fromUser is true.
 */
package com.lannovo.uisdk.fragment.helper;

import android.widget.SeekBar;

import com.lannovo.uisdk.widget.ThicknessView;

/**
 * A stroke-width seek bar: reports the width as a factor 0..1 while dragging and shows it on a
 * ThicknessView (its radius follows the factor).
 */
public class StrokeHandler {
    private final SeekBar mBar;
    private Callback mCallback;
    private ThicknessView mThicknessView;

    public StrokeHandler(SeekBar seekBar, Callback callback) {
        mBar = seekBar;
        mCallback = callback;
    }

    public void setThicknessView(ThicknessView view) {
        mThicknessView = view;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void init() {
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    showThickness();
                    if (mCallback != null) {
                        mCallback.factor(getFactor());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showThickness();
                if (mCallback != null) {
                    mCallback.begin();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCallback != null) {
                    mCallback.end(getFactor());
                }
            }
        });
    }

    public float getFactor() {
        // The float multiply keeps this from being integer division; progress 30 of max 100 gives
        // 0.3.
        return mBar.getProgress() * 1f / mBar.getMax();
    }

    public void setProgress(float factor) {
        // Truncates toward zero; a factor of 0.355 on max 100 sets progress 35.
        mBar.setProgress((int) (factor * mBar.getMax()));
    }

    private void showThickness() {
        if (mThicknessView != null) {
            // The radius is the factor times half the view's width; a factor of 0.5 on an 80 px
            // view gives 20.
            mThicknessView.setRadius(getFactor() * mThicknessView.getWidth() / 2f);
        }
    }

    public interface Callback {
        void begin();

        void factor(float factor);

        void end(float factor);
    }
}
