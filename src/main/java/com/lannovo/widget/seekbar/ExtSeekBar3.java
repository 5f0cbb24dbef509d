package com.lannovo.widget.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar whose progress and track colours are set from code. */
public class ExtSeekBar3 extends AppCompatSeekBar {

    public ExtSeekBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setBgColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }
}
