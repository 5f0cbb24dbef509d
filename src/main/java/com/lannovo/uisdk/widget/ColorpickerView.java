package com.lannovo.uisdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour dropper over a picture: the colour under the finger is reported while it moves and
 * when it lifts.
 */
public class ColorpickerView extends View {
    public interface ColorListener {
        void onColorSelected(int color);

        void onTouchUp(int color);
    }

    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private Bitmap mBitmap;
    private ColorListener mListener;
    private float mX = -1, mY = -1;
    private int mColor = Color.WHITE;

    public ColorpickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(6);
        mRing.setColor(Color.WHITE);
    }

    public void setListener(ColorListener listener) {
        mListener = listener;
    }

    /**
     * @param rotate rotation of the picture (degrees)
     * @param part   the part of the picture shown (fractions)
     * @param w      the width the picture is shown at
     * @param h      the height the picture is shown at
     */
    public void setOriginalDrawable(Bitmap bitmap, float rotate, RectF part, int w, int h) {
        mBitmap = bitmap;
        mMatrix.reset();
        if (bitmap != null) {
            RectF src = new RectF(part.left * bitmap.getWidth(), part.top * bitmap.getHeight(),
                    part.right * bitmap.getWidth(), part.bottom * bitmap.getHeight());
            mMatrix.setRectToRect(src, new RectF(0, 0, w, h), Matrix.ScaleToFit.FILL);
            mMatrix.postRotate(rotate, w / 2f, h / 2f);
            mMatrix.invert(mInverse);
        }
        mX = w / 2f;
        mY = h / 2f;
        invalidate();
    }

    private int pick(float x, float y) {
        if (mBitmap == null) {
            return mColor;
        }
        float[] pt = {x, y};
        mInverse.mapPoints(pt);
        int px = Math.max(0, Math.min(mBitmap.getWidth() - 1, (int) pt[0]));
        int py = Math.max(0, Math.min(mBitmap.getHeight() - 1, (int) pt[1]));
        return mBitmap.getPixel(px, py);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mX = event.getX();
        mY = event.getY();
        mColor = pick(mX, mY);
        if (mListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mListener.onTouchUp(mColor);
            } else {
                mListener.onColorSelected(mColor);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mX < 0) {
            return;
        }
        mDot.setColor(mColor);
        canvas.drawCircle(mX, mY, 36, mDot);
        canvas.drawCircle(mX, mY, 36, mRing);
    }
}
