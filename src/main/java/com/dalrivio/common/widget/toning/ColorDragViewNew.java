package com.dalrivio.common.widget.toning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour dots (the HSL channels); a tap selects one and reports its colour and index.
 */
public class ColorDragViewNew extends View {

    public interface IColorListener {
        void getColor(int color, int index);
    }

    protected int[] mColors = new int[]{Color.RED, Color.parseColor("#F5BB40"), Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.parseColor("#8E49DA"), Color.MAGENTA};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IColorListener mListener;
    private int mIndex = 0;

    public ColorDragViewNew(Context context) {
        this(context, null);
    }

    public ColorDragViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorChangedListener(IColorListener listener) {
        mListener = listener;
    }

    public void setIndex(int index) {
        if (index >= 0 && index < mColors.length) {
            mIndex = index;
            invalidate();
        }
    }

    public int getColor() {
        return mColors[mIndex];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int index = (int) (event.getX() / ((float) getWidth() / mColors.length));
            setIndex(Math.max(0, Math.min(mColors.length - 1, index)));
            if (mListener != null) {
                mListener.getColor(getColor(), mIndex);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / mColors.length;
        float radius = Math.min(cell, getHeight()) / 2f * 0.6f;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColors[i]);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, mPaint);
            if (i == mIndex) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(4f);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius + 5, mPaint);
            }
        }
    }
}
