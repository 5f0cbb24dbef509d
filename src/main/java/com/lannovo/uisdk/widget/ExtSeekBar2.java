package com.lannovo.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose progress part can be shown or left uncoloured (only the thumb marks the value).
 */
public class ExtSeekBar2 extends AppCompatSeekBar {

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsProgressColor(boolean isProgressColor) {
        if (getProgressDrawable() != null) {
            getProgressDrawable().setAlpha(isProgressColor ? 255 : 0);
        }
        invalidate();
    }
}
