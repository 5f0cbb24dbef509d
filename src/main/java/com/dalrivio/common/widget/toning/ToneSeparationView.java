/*
 * Supplies the split-toning panel's six dot colours to the inherited drag view. Both constructors
 * end in the two-argument one, which sets them.
 */
package com.dalrivio.common.widget.toning;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** The colour dots of the tone separation (split toning) panel. */
public class ToneSeparationView extends ColorDragViewNew {

    public ToneSeparationView(Context context) {
        this(context, null);
    }

    public ToneSeparationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColors = new int[]{Color.RED, Color.parseColor("#F5BB40"), Color.YELLOW, Color.GREEN,
                Color.BLUE, Color.parseColor("#884898")};
    }
}
