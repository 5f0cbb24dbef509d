/*
 * Splits its width into equal cells, one more than AppConfig's colours, and draws a swatch circle
 * in each; the first is a grey "none" mark crossed in red. mIndex is shared by touch, setColor and
 * drawing: touch and setColor set it and invalidate, and onDraw rings the cell at mIndex. Only a
 * touch reports through the callback; setColor stays quiet.
 */
package com.dalrivio.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of swatches: "none" first, then AppConfig's colours. A tap reports onNone or onColor;
 * setColor selects the matching swatch (index -1 when the colour is not in the row). In Java, so
 * callers may use both getIndex() and property syntax.
 */
public class ColorBar extends View {

    public interface Callback {
        void onNone();

        void onColor(int color);
    }

    private final int[] mColors = AppConfig.colorInts();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Callback mCallback;
    private int mIndex = -1;

    public ColorBar(Context context) {
        this(context, null);
    }

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Selects color; Color.TRANSPARENT selects "none" (index 0 of the row). */
    public void setColor(int color) {
        // Reset first so a colour that is not in the row leaves no swatch ringed.
        mIndex = -1;
        if (color == Color.TRANSPARENT) {
            mIndex = 0;
        } else {
            for (int i = 0; i < mColors.length; i++) {
                if (mColors[i] == color) {
                    // Each swatch sits one cell after its colour's index because cell 0 is "none".
                    mIndex = i + 1;
                    break;
                }
            }
        }
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    private float cellWidth() {
        return (float) getWidth() / (mColors.length + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // x maps to a cell and is clamped to the row: with the twelve preset colours and a
            // width of 390, each cell is 30, so x 95 gives cell 3 and reports mColors[2]; an x
            // past the right edge stays at cell 12.
            int index = Math.max(0, Math.min(mColors.length, (int) (event.getX() / cellWidth())));
            mIndex = index;
            invalidate();
            if (mCallback != null) {
                if (index == 0) {
                    mCallback.onNone();
                } else {
                    mCallback.onColor(mColors[index - 1]);
                }
            }
        }
        // Every event is consumed so the view keeps the gesture and receives its ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        // Each circle's radius is 70% of half the smaller of cell width and height, which leaves
        // room for the selection ring drawn 4 px outside it.
        float radius = Math.min(cell, getHeight()) / 2f * 0.7f;
        for (int i = 0; i <= mColors.length; i++) {
            float cx = cell * i + cell / 2;
            float cy = getHeight() / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(i == 0 ? Color.LTGRAY : mColors[i - 1]);
            canvas.drawCircle(cx, cy, radius, mPaint);
            if (i == 0) {
                mPaint.setColor(Color.RED);
                mPaint.setStrokeWidth(3f);
                canvas.drawLine(cx - radius, cy + radius, cx + radius, cy - radius, mPaint);
            }
            if (i == mIndex) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(4f);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius + 4f, mPaint);
            }
        }
    }
}
