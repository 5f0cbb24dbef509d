package com.lannovo.uisdk.widget.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints a mask over a picture with the finger: the brush adds to the mask, the rubber removes
 * from it; a mask found by segmentation can be laid in as one step. Each step can be revoked.
 */
public class SegmentView extends View {
    public interface Callback {
        /**
         * A stroke began; temp shows the picture with the mask, rect the area around the finger.
         */
        void startTouch(Bitmap temp, Rect rect);

        void moveTouch(Bitmap temp, Rect rect);

        /**
         * @param hand whether the step was a hand stroke
         */
        void endTouch(boolean hand);
    }

    /**
     * One step: a stroke (path in the picture's coordinates, width, rubber or brush) or a mask.
     */
    public static class DrawPathBean {
        final Path path;
        final float width;
        final boolean rubber;
        final Bitmap mask;

        DrawPathBean(Path path, float width, boolean rubber) {
            this.path = path;
            this.width = width;
            this.rubber = rubber;
            this.mask = null;
        }

        DrawPathBean(Bitmap mask) {
            this.path = null;
            this.width = 0;
            this.rubber = false;
            this.mask = mask;
        }
    }

    private static final int MASK_COLOR = 0x99FF3355;
    private final List<DrawPathBean> mRevokeList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private Bitmap mBase;
    private Bitmap mTemp;
    private Callback mCallback;
    private float mPaintWidth = 40;
    private boolean mRubber;
    private boolean mPaintSizeMode;
    private Path mCurrent;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setBaseMedia(String path) {
        mBase = BitmapFactory.decodeFile(path);
        requestLayout();
        invalidate();
    }

    public List<DrawPathBean> getRevokeList() {
        return mRevokeList;
    }

    public void setPaintWidth(float width) {
        mPaintWidth = width;
        invalidate();
    }

    public void beginPaintSizeMode() {
        mPaintSizeMode = true;
        invalidate();
    }

    public void endPaintSizeMode() {
        mPaintSizeMode = false;
        invalidate();
    }

    public void enableRubber(boolean rubber) {
        mRubber = rubber;
    }

    /**
     * Lays the mask in as one step (its non-transparent pixels are the subject).
     */
    public void setMask(Bitmap mask, boolean scale) {
        if (mask == null || mBase == null) {
            return;
        }
        Bitmap m = scale ? Bitmap.createScaledBitmap(mask, mBase.getWidth(), mBase.getHeight(), true) : mask;
        mRevokeList.add(new DrawPathBean(m));
        invalidate();
    }

    public void reset() {
        mRevokeList.clear();
        invalidate();
    }

    /**
     * The mask drawn so far (white where painted), at the picture's size when original is set,
     * else at the view's; with base, over the picture. Null when nothing is drawn.
     */
    public Bitmap save(boolean original, boolean base) {
        if (mRevokeList.isEmpty() || mBase == null) {
            return null;
        }
        Bitmap mask = renderMask(Color.WHITE);
        Bitmap out = Bitmap.createBitmap(mBase.getWidth(), mBase.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (base) {
            canvas.drawBitmap(mBase, 0, 0, null);
        }
        canvas.drawBitmap(mask, 0, 0, null);
        mask.recycle();
        if (!original && getWidth() > 0 && getHeight() > 0) {
            Bitmap scaled = Bitmap.createScaledBitmap(out, getWidth(), getHeight(), true);
            out.recycle();
            return scaled;
        }
        return out;
    }

    private Bitmap renderMask(int color) {
        Bitmap mask = Bitmap.createBitmap(mBase.getWidth(), mBase.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(mPaint);
        paint.setColor(color);
        Paint maskPaint = new Paint();
        maskPaint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        for (DrawPathBean bean : mRevokeList) {
            if (bean.mask != null) {
                canvas.drawBitmap(bean.mask, 0, 0, maskPaint);
            } else {
                paint.setStrokeWidth(bean.width);
                paint.setXfermode(bean.rubber ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                canvas.drawPath(bean.path, paint);
            }
        }
        return mask;
    }

    private void updateMatrix() {
        mMatrix.reset();
        if (mBase == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, mBase.getWidth(), mBase.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mMatrix.invert(mInverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBase == null) {
            return;
        }
        updateMatrix();
        if (!mRevokeList.isEmpty()) {
            Bitmap mask = renderMask(MASK_COLOR);
            canvas.drawBitmap(mask, mMatrix, mBitmapPaint);
            mask.recycle();
        }
        if (mPaintSizeMode) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(MASK_COLOR);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mPaintWidth / 2f, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBase == null) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        mInverse.mapPoints(pt);
        float scale = mMatrix.mapRadius(1f);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Path();
                mCurrent.moveTo(pt[0], pt[1]);
                mRevokeList.add(new DrawPathBean(mCurrent, mPaintWidth / (scale > 0 ? scale : 1), mRubber));
                if (mCallback != null) {
                    mCallback.startTouch(temp(), touchRect(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.lineTo(pt[0], pt[1]);
                    if (mCallback != null) {
                        mCallback.moveTouch(temp(), touchRect(event));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                if (mCallback != null) {
                    mCallback.endTouch(true);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The view as shown, for the magnifier.
     */
    private Bitmap temp() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        if (mTemp == null || mTemp.getWidth() != getWidth() || mTemp.getHeight() != getHeight()) {
            mTemp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(mTemp);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(mBase, mMatrix, mBitmapPaint);
        draw(canvas);
        return mTemp;
    }

    private Rect touchRect(MotionEvent event) {
        int r = (int) Math.max(mPaintWidth * 2, 60);
        int x = (int) event.getX();
        int y = (int) event.getY();
        return new Rect(x - r, y - r, x + r, y + r);
    }
}
