/*
 * Draws a short white vertical mark over the normal seek bar at the position of a chosen value;
 * setDefaultValue stores that value and asks for a redraw, and onDraw paints the mark after the
 * bar itself.
 */
package com.dalrivio.common.widget.toning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar with a tick at its default (neutral) value. */
public class ToningSeekBar extends AppCompatSeekBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no mark; onDraw skips any negative value.
     */
    private int mDefaultValue = -1;

    public ToningSeekBar(Context context) {
        this(context, null);
    }

    public ToningSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3f);
    }

    public void setDefaultValue(int value) {
        mDefaultValue = value;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDefaultValue >= 0 && getMax() > 0) {
            int available = getWidth() - getPaddingLeft() - getPaddingRight();
            // The ratio is capped at 1. For example, width 300, padding 10 on each side, max 200
            // and value 100 give x = 10 + 280 × 0.5 = 150.
            float x = getPaddingLeft() + available * Math.min(1f, (float) mDefaultValue / getMax());
            canvas.drawLine(x, getHeight() / 3f, x, getHeight() * 2f / 3f, mPaint);
        }
    }
}
