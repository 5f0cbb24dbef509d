package com.lannovo.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An item's downloading mark: a dimmed rounded rect (radius set by setRound) with a turning arc.
 * In Java, so callers may use both setRound() and property syntax.
 */
public class LoadingView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final RectF mArc = new RectF();
    private int mRound = 0;
    private float mAngle = 0f;

    public LoadingView(Context context) {
        this(context, null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setColor(0x66000000);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(4f);
    }

    public int getRound() {
        return mRound;
    }

    public void setRound(int round) {
        mRound = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0f, 0f, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, mRound, mRound, mBgPaint);
        float size = Math.min(getWidth(), getHeight()) / 4f;
        mArc.set(getWidth() / 2f - size, getHeight() / 2f - size, getWidth() / 2f + size, getHeight() / 2f + size);
        canvas.drawArc(mArc, mAngle, 270f, false, mArcPaint);
        if (getVisibility() == VISIBLE) {
            mAngle = (mAngle + 10f) % 360f;
            postInvalidateDelayed(50);
        }
    }
}
