/*
 * setProgress clamps the value and invalidates the view. onDraw then draws a faint full ring with
 * a white arc over it whose sweep follows the progress.
 */
package com.lannovo.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a ring.
 */
public class CircleProgressBarView extends View {
    private final Paint mBack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFront = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBack.setStyle(Paint.Style.STROKE);
        mBack.setStrokeWidth(4);
        mBack.setColor(0x55FFFFFF);
        mFront.setStyle(Paint.Style.STROKE);
        mFront.setStrokeWidth(4);
        mFront.setColor(0xFFFFFFFF);
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting by the stroke width keeps the ring
        // inside the view.
        float inset = mBack.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mOval, mBack);
        // -90 starts the arc at twelve o'clock; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mFront);
    }
}
