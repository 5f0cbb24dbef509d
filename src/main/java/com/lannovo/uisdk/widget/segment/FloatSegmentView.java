package com.lannovo.uisdk.widget.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A magnifier: shows one area of a picture across the whole view.
 */
public class FloatSegmentView extends View {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    private Rect mRect;

    public FloatSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap, Rect rect) {
        mBitmap = bitmap;
        mRect = rect;
        invalidate();
    }

    public void recycle() {
        mBitmap = null;
        mRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled() && mRect != null) {
            canvas.drawBitmap(mBitmap, mRect, new RectF(0, 0, getWidth(), getHeight()), mPaint);
        }
    }
}
