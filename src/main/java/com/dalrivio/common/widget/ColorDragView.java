package com.dalrivio.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A strip of AppConfig's colours (one cell each, sized by the view's height) to tap or drag across;
 * the listener gets the colour and whether the user picked it. In Java, so callers may use both
 * getColor() and property syntax.
 */
public class ColorDragView extends View {

    private final int[] mColors = AppConfig.colorInts();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndex = 0;
    private Function2<Integer, Boolean, Unit> mListener;

    public ColorDragView(Context context) {
        this(context, null);
    }

    public ColorDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The selected colour. */
    public int getColor() {
        return mColors[mIndex];
    }

    public void setChangedListener(Function2<Integer, Boolean, Unit> listener) {
        mListener = listener;
    }

    /** Selects color (or the first cell) and returns the x of its cell, to scroll it into view. */
    public int setSelectColor(int color) {
        mIndex = 0;
        for (int i = 0; i < mColors.length; i++) {
            if (mColors[i] == color) {
                mIndex = i;
                break;
            }
        }
        invalidate();
        return (int) (mIndex * cell());
    }

    private float cell() {
        return getHeight() > 0 ? getHeight() : 48 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (h <= 0) {
            h = (int) (48 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(h * mColors.length, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = Math.max(0, Math.min(mColors.length - 1, (int) (event.getX() / cell())));
        if (index != mIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
            mIndex = index;
            invalidate();
            if (mListener != null) {
                mListener.invoke(getColor(), true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            canvas.drawRect(i * cell, 0f, (i + 1) * cell, getHeight(), mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4f);
        mPaint.setColor(getColor() == Color.WHITE ? Color.BLACK : Color.WHITE);
        canvas.drawRect(mIndex * cell + 2, 2f, (mIndex + 1) * cell - 2, getHeight() - 2f, mPaint);
    }
}
