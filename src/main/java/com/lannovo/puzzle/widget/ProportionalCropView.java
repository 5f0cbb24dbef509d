/*
 * A crop frame drawn over a media preview, with a dimmed shadow outside it. init and setCropAsp
 * size the frame inside the view and place mShow, the media's on-screen rect, so that it covers
 * the frame. Touches move or pinch-scale mShow, or in free mode drag a frame corner. After each
 * change keepCovered scales mShow up and shifts it back under the frame. getCropRectF turns the
 * two shared rects into crop fractions, and the listener provides the rotation and size and
 * receives the show rect and any new ratio.
 */
package com.lannovo.puzzle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.MediaObject;

/**
 * Crop frame over a media preview. The frame keeps the chosen aspect ratio (or is sized freely by
 * its corners); the media under it is moved with one finger and scaled with two, and always
 * covers the frame. {@link #getCropRectF()} gives the frame in view pixels [0] and the crop as
 * 0..1 fractions of the media [1]; the listener gets the media's show rect as 0..1 fractions of
 * the view.
 */
public class ProportionalCropView extends View {

    /**
     * onDown fires at every touch start and onAsp after each corner drag. getAngle decides whether
     * the media's width and height swap, and getMediaSize is read only when the show rect has to
     * be rebuilt.
     */
    public interface OnProportionalListener {
        void onDown();

        void onAsp(float asp);

        void onChange(RectF rectF);

        int getAngle();

        int[] getMediaSize();
    }

    /**
     * 5% on each side, so the frame fits in the central 90% of the view's width and height.
     */
    private static final float MARGIN = 0.05f;
    /**
     * The smallest frame side in raw pixels during a corner drag; it is not scaled by density.
     */
    private static final float MIN_FRAME = 48f;

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both rects are in view pixels; mShow may reach past the view's edges when the media is
     * scaled up.
     */
    private final RectF mFrame = new RectF();
    private final RectF mShow = new RectF();
    private OnProportionalListener mListener;
    private float mAsp = 1f;
    private boolean mFree = false;

    private int mMode = 0; // 0 none, 1 move media, 2 scale media, 3 resize frame corner
    /**
     * 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left (the order findCorner checks them),
     * or -1 for none.
     */
    private int mCorner = -1;
    private float mLastX, mLastY, mLastDist;

    public ProportionalCropView(Context context) {
        this(context, null);
    }

    public ProportionalCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowPaint.setColor(0x99000000);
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

    public boolean isFree() {
        return mFree;
    }

    public void setFree(boolean free) {
        mFree = free;
    }

    /**
     * Sets up the frame for [asp] (not above 0: the media's own ratio) and places the media so that
     * [oldCrop] (0..1 of the media, may be null or empty) fills the frame.
     *
     * @return the media's show rect, 0..1 of this view
     */
    public RectF init(float asp, RectF oldCrop, RectF oldShow, MediaObject media) {
        // Read before the listener is used anywhere else, so a listener set after init cannot
        // correct the ratio for rotated media.
        float mediaAsp = mediaAsp(media.getWidth(), media.getHeight());
        mAsp = asp > 0 ? asp : mediaAsp;
        // Uses the view's current size; before layout that is 0, the frame comes out empty, and
        // onDraw draws nothing.
        layoutFrame(mAsp);
        if (oldCrop != null && !oldCrop.isEmpty()) {
            // The inverse of getCropRectF. For a 900x900 frame and an oldCrop of (0.25,0,0.75,1),
            // the media becomes 1800x900 and its left edge sits 450px left of the frame, so the
            // crop's left edge lines up with the frame's.
            float w = mFrame.width() / oldCrop.width();
            float h = mFrame.height() / oldCrop.height();
            mShow.set(0, 0, w, h);
            mShow.offsetTo(mFrame.left - oldCrop.left * w, mFrame.top - oldCrop.top * h);
        } else {
            coverFrame(mediaAsp);
        }
        // Needed when the old crop's ratio no longer matches the new frame, which would otherwise
        // leave gaps.
        keepCovered();
        invalidate();
        return getShowRectF();
    }

    /**
     * Changes the frame's aspect ratio and keeps the media covering it.
     */
    public void setCropAsp(float asp) {
        // A non-positive ratio is ignored here, while init falls back to the media's own ratio.
        if (asp <= 0) {
            return;
        }
        mAsp = asp;
        layoutFrame(asp);
        keepCovered();
        invalidate();
        notifyChange();
    }

    /**
     * [0]: the frame in view pixels, [1]: the crop as 0..1 fractions of the media.
     */
    public RectF[] getCropRectF() {
        RectF crop = new RectF();
        if (!mShow.isEmpty()) {
            // For example, with the frame's left edge at 100, the show rect's left edge at -350
            // and a width of 1800, left becomes (100+350)/1800 = 0.25.
            crop.set((mFrame.left - mShow.left) / mShow.width(),
                    (mFrame.top - mShow.top) / mShow.height(),
                    (mFrame.right - mShow.left) / mShow.width(),
                    (mFrame.bottom - mShow.top) / mShow.height());
            // Clips to the media, for when the frame reaches past it.
            crop.intersect(0f, 0f, 1f, 1f);
        }
        // Copies mFrame so the caller cannot change the view's frame.
        return new RectF[]{new RectF(mFrame), crop};
    }

    private RectF getShowRectF() {
        // At least 1, so there is no division by zero before layout.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        return new RectF(mShow.left / w, mShow.top / h, mShow.right / w, mShow.bottom / h);
    }

    private float mediaAsp(int width, int height) {
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        int angle = mListener != null ? mListener.getAngle() : 0;
        // An odd multiple of 90 swaps the sides. For example, 1920x1080 at 90 degrees gives
        // 1080/1920 = 0.5625; -90 also swaps, because -1 % 2 is -1.
        return (angle / 90) % 2 != 0 ? height * 1f / width : width * 1f / height;
    }

    private float currentMediaAsp() {
        if (mListener != null) {
            int[] size = mListener.getMediaSize();
            if (size != null && size.length >= 2) {
                return mediaAsp(size[0], size[1]);
            }
        }
        // Without a size from the listener, keeps the show rect's present ratio, or 1 if there is
        // none.
        return mShow.isEmpty() ? 1f : mShow.width() / mShow.height();
    }

    /**
     * Fits by width first and then by height. In a 1000x1600 view with asp 1, the box is 900x1440
     * and the frame is 900x900 at (50,350,950,1250); with asp 0.5, h = 1800 > 1440, so the frame
     * becomes 720x1440.
     */
    private void layoutFrame(float asp) {
        float vw = getWidth() * (1 - 2 * MARGIN);
        float vh = getHeight() * (1 - 2 * MARGIN);
        float w = vw;
        float h = w / asp;
        if (h > vh) {
            h = vh;
            w = h * asp;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mFrame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /**
     * Covers rather than fits. For a 900x900 frame and asp 16/9, h = 506 < 900, so it grows to
     * 1600x900, centred on the frame.
     */
    private void coverFrame(float mediaAsp) {
        float w = mFrame.width();
        float h = w / mediaAsp;
        if (h < mFrame.height()) {
            h = mFrame.height();
            w = h * mediaAsp;
        }
        mShow.set(mFrame.centerX() - w / 2, mFrame.centerY() - h / 2,
                mFrame.centerX() + w / 2, mFrame.centerY() + h / 2);
    }

    /**
     * Scales the media up to cover the frame where it does not, then moves it over the frame.
     */
    private void keepCovered() {
        if (mShow.isEmpty()) {
            coverFrame(currentMediaAsp());
            return;
        }
        // Only scales up (scale > 1); media larger than the frame is never shrunk here.
        float scale = Math.max(mFrame.width() / mShow.width(), mFrame.height() / mShow.height());
        if (scale > 1f) {
            scaleShow(scale, mShow.centerX(), mShow.centerY());
        }
        float dx = 0, dy = 0;
        // After the scaling above, mShow is at least as large as the frame, so at most one check
        // of each pair applies.
        if (mShow.left > mFrame.left) dx = mFrame.left - mShow.left;
        if (mShow.right < mFrame.right) dx = mFrame.right - mShow.right;
        if (mShow.top > mFrame.top) dy = mFrame.top - mShow.top;
        if (mShow.bottom < mFrame.bottom) dy = mFrame.bottom - mShow.bottom;
        mShow.offset(dx, dy);
    }

    /**
     * Scales each edge's distance from the pivot, which keeps the pivot fixed.
     */
    private void scaleShow(float scale, float px, float py) {
        mShow.set(px + (mShow.left - px) * scale, py + (mShow.top - py) * scale,
                px + (mShow.right - px) * scale, py + (mShow.bottom - py) * scale);
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onChange(getShowRectF());
        }
    }

    private int findCorner(float x, float y) {
        // A corner is hit within 24dp of it on both axes.
        float touch = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                {mFrame.right, mFrame.bottom}, {mFrame.left, mFrame.bottom}};
        // The first match wins, so on a very small frame the earlier corner in the order is taken.
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) < touch && Math.abs(corners[i][1] - y) < touch) {
                return i;
            }
        }
        return -1;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onDown();
                }
                // Outside free mode, and away from the corners in free mode, a drag moves the
                // media.
                mCorner = mFree ? findCorner(event.getX(), event.getY()) : -1;
                mMode = mCorner >= 0 ? 3 : 1;
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; further fingers keep the current mode.
                if (event.getPointerCount() == 2) {
                    mMode = 2;
                    mLastDist = distance(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == 1) {
                    mShow.offset(event.getX() - mLastX, event.getY() - mLastY);
                    keepCovered();
                } else if (mMode == 2 && event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    // Skips the step when the fingers started on the same spot (a distance of 0).
                    if (mLastDist > 0) {
                        // Pivots on the frame's centre rather than between the fingers.
                        scaleShow(dist / mLastDist, mFrame.centerX(), mFrame.centerY());
                    }
                    mLastDist = dist;
                    keepCovered();
                } else if (mMode == 3) {
                    moveCorner(event.getX(), event.getY());
                }
                // Updated in every mode, so the next move's delta starts from this event.
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                // Sent on every move, including corner drags that leave mShow unchanged.
                notifyChange();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * Free mode: drags a corner of the frame inside the media and reports the new ratio.
     */
    private void moveCorner(float x, float y) {
        // The corner is clamped to the part of the media that is on screen, so the frame cannot
        // leave it.
        RectF bound = new RectF(mShow);
        bound.intersect(0, 0, getWidth(), getHeight());
        x = Math.max(bound.left, Math.min(bound.right, x));
        y = Math.max(bound.top, Math.min(bound.bottom, y));
        switch (mCorner) {
            case 0:
                // Keeps the opposite edges at least MIN_FRAME apart: with the right edge at 500
                // and x at 480, left = min(480, 452) = 452.
                mFrame.left = Math.min(x, mFrame.right - MIN_FRAME);
                mFrame.top = Math.min(y, mFrame.bottom - MIN_FRAME);
                break;
            case 1:
                mFrame.right = Math.max(x, mFrame.left + MIN_FRAME);
                mFrame.top = Math.min(y, mFrame.bottom - MIN_FRAME);
                break;
            case 2:
                mFrame.right = Math.max(x, mFrame.left + MIN_FRAME);
                mFrame.bottom = Math.max(y, mFrame.top + MIN_FRAME);
                break;
            default:
                mFrame.left = Math.min(x, mFrame.right - MIN_FRAME);
                mFrame.bottom = Math.max(y, mFrame.top + MIN_FRAME);
                break;
        }
        // A free-size frame reports its ratio through onAsp, not onChange.
        mAsp = mFrame.width() / mFrame.height();
        if (mListener != null) {
            mListener.onAsp(mAsp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        Path path = new Path();
        // Even-odd fill: the frame is inside both rects, so it is left as a hole and only the area
        // outside it is shaded.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(path, mShadowPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
