package com.lannovo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

/** A seek bar whose track, progress, value text, zero point and thumb are set from code. */
public class ExtSeekBar extends AppCompatSeekBar {

    private int mTextColor;
    private float mLeftValue = 0f;

    public ExtSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** Where the bar's zero sits, as a fraction of its length (0.5 = a centred bar). */
    public void setLeftValue(float leftValue) {
        mLeftValue = leftValue;
        invalidate();
    }

    public float getLeftValue() {
        return mLeftValue;
    }

    public void setThumb(int resId) {
        setThumb(ContextCompat.getDrawable(getContext(), resId));
    }
}
