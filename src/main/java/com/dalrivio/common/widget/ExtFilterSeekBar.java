package com.dalrivio.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** The strength bar of the toning panels (a plain seek bar, 0..max). */
public class ExtFilterSeekBar extends AppCompatSeekBar {

    public ExtFilterSeekBar(Context context) {
        super(context);
    }

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
