/*
 * Turns the selected item with a bar from 0 to 360, where progress minus 180 is the angle. It
 * reads the start angle from the OFFHandler when the view is built and turns the item back to it
 * on cancel. onAngleChanged moves the bar when the item is turned by other means.
 */
package com.lannovo.uisdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.lannovo.uisdk.edit.OFFHandler;

/**
 * Turns the selected item (-180..180 degrees); cancel turns it back.
 */
public class RectAdjustFragment extends BaseFragment {
    /**
     * Must be set through setFg before the view is created, because onCreateView reads its angle.
     */
    private OFFHandler mFg;
    private SeekBar mBar;
    /**
     * The angle at the moment the view was built; cancel returns to it.
     */
    private float mStartAngle;

    public static RectAdjustFragment newInstance() {
        return new RectAdjustFragment();
    }

    public void setFg(OFFHandler fg) {
        mFg = fg;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStartAngle = mFg.getAngle();
        mBar = new SeekBar(inflater.getContext());
        mBar.setMax(360);
        // Runs before the listener is attached, so setting the start position does not feed back
        // into setAngle.
        onAngleChanged();
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 210 gives 30 degrees, and progress 0 gives -180.
                    mFg.setAngle(progress - 180);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mRoot = mBar;
        return mBar;
    }

    /**
     * The item was turned elsewhere (by dragging): the bar follows.
     */
    public void onAngleChanged() {
        if (mBar != null) {
            // The angle is rounded, so 29.6 shows as progress 210; angles outside -180..180 are
            // held at the bar's ends.
            mBar.setProgress(Math.round(mFg.getAngle()) + 180);
        }
    }

    @Override
    public void onCancelClick() {
        // Goes through setAngle, so onAngleChange also fires on cancel.
        mFg.setAngle(mStartAngle);
        mMenuCallBack.onCancel();
    }

    @Override
    public void onSureClick() {
        mMenuCallBack.onSure();
    }
}
