package com.lannovo.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.PEImageObject;

/**
 * A crop frame of a fixed aspect ratio over a picture: the frame sits in the middle of the view,
 * the picture is dragged under it and always covers it. Rects handed out are 0..1 of the view
 * (show) and of the picture (crop).
 */
public class ProportionalCropView extends View {

    public interface OnProportionalListener {
        void onDown();

        void onClick();

        /**
         * The picture moved; its rect, 0..1 of the view.
         */
        void onChange(RectF showRectF);

        int getAngle();

        int[] getMediaSize();
    }

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShadowPath = new Path();
    /** The crop frame and the picture, in view pixels. */
    private final RectF mFrame = new RectF();
    private final RectF mShow = new RectF();
    private OnProportionalListener mListener;
    private float mDownX, mDownY;
    private boolean mMoved;

    public ProportionalCropView(Context context) {
        this(context, null);
    }

    public ProportionalCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowPaint.setColor(Color.parseColor("#99000000"));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setListener(OnProportionalListener listener) {
        mListener = listener;
    }

    public void setShadowColor(int color) {
        mShadowPaint.setColor(color);
        invalidate();
    }

    /**
     * Places a frame of the aspect asp and the picture under it: at oldShow (0..1 of the view) when
     * given, else filling the frame. Returns the picture's rect, 0..1 of the view.
     */
    public RectF init(float asp, RectF oldCrop, RectF oldShow, PEImageObject media) {
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        float mediaW = media.getWidth(), mediaH = media.getHeight();
        if (mListener != null && mListener.getAngle() % 180 != 0) {
            float t = mediaW;
            mediaW = mediaH;
            mediaH = t;
        }
        if (asp <= 0) {
            asp = mediaW > 0 && mediaH > 0 ? mediaW / mediaH : 1;
        }
        float margin = Math.min(w, h) * 0.05f;
        float fw = w - 2 * margin, fh = fw / asp;
        if (fh > h - 2 * margin) {
            fh = h - 2 * margin;
            fw = fh * asp;
        }
        mFrame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (oldShow != null && !oldShow.isEmpty()) {
            mShow.set(oldShow.left * w, oldShow.top * h, oldShow.right * w, oldShow.bottom * h);
        } else {
            float scale = mediaW > 0 && mediaH > 0 ? Math.max(fw / mediaW, fh / mediaH) : 1;
            float sw = mediaW * scale, sh = mediaH * scale;
            mShow.set(mFrame.centerX() - sw / 2, mFrame.centerY() - sh / 2, mFrame.centerX() + sw / 2, mFrame.centerY() + sh / 2);
        }
        invalidate();
        return normalizedShow();
    }

    /**
     * [the picture's rect, 0..1 of the view; the frame's rect, 0..1 of the picture].
     */
    public RectF[] getCropRectF() {
        RectF crop = new RectF();
        if (!mShow.isEmpty()) {
            crop.set((mFrame.left - mShow.left) / mShow.width(), (mFrame.top - mShow.top) / mShow.height(),
                    (mFrame.right - mShow.left) / mShow.width(), (mFrame.bottom - mShow.top) / mShow.height());
        }
        return new RectF[]{normalizedShow(), crop};
    }

    private RectF normalizedShow() {
        float w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        return new RectF(mShow.left / w, mShow.top / h, mShow.right / w, mShow.bottom / h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                if (mListener != null) {
                    mListener.onDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
                mDownX = event.getX();
                mDownY = event.getY();
                // The picture keeps covering the frame.
                dx = Math.max(mFrame.right - mShow.right, Math.min(mFrame.left - mShow.left, dx));
                dy = Math.max(mFrame.bottom - mShow.bottom, Math.min(mFrame.top - mShow.top, dy));
                if (dx != 0 || dy != 0) {
                    mMoved = true;
                    mShow.offset(dx, dy);
                    invalidate();
                    if (mListener != null) {
                        mListener.onChange(normalizedShow());
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!mMoved && mListener != null) {
                    mListener.onClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        mShadowPath.reset();
        mShadowPath.setFillType(Path.FillType.EVEN_ODD);
        mShadowPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mShadowPath.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(mShadowPath, mShadowPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
