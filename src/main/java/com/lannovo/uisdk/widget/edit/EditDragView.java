package com.lannovo.uisdk.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The frame drawn round the text or sticker being edited (rect in this view's pixels); a tap
 * outside the frame ends the edit through the Callback.
 */
public class EditDragView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mAngle;
    private Callback mCallback;

    public EditDragView(Context context) {
        this(context, null);
    }

    public EditDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setFrame(RectF rect, float angle) {
        mRect.set(rect);
        mAngle = angle;
        setVisibility(VISIBLE);
        invalidate();
    }

    public RectF getFrame() {
        return mRect;
    }

    public void clearFrame() {
        mRect.setEmpty();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRect.isEmpty()) {
            canvas.save();
            canvas.rotate(mAngle, mRect.centerX(), mRect.centerY());
            canvas.drawRect(mRect, mPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        inverse.setRotate(-mAngle, mRect.centerX(), mRect.centerY());
        inverse.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mRect.contains(point[0], point[1])
                && mCallback != null) {
            mCallback.onSaveEdit();
        }
        return !mRect.isEmpty();
    }

    public interface Callback {
        /**
         * The edit shown by the frame is done.
         */
        void onSaveEdit();
    }
}
