/*
 * Draws a translucent white overlay across the view and punches a soft-edged hole in it, either an
 * oval or a horizontal band. DST_OUT erases the shape and a BlurMaskFilter feathers its edge. One
 * finger moves the hole's centre; two fingers scale it by their spread and rotate it by their
 * angle. setBase loads a bitmap on a worker thread, and drawOval uses it only for its aspect
 * ratio. onDraw paints only after drawUI is set, and save renders the same mask, without border
 * lines, into a file.
 */
package com.lannovo.uisdk.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

public class BlurView extends View {
    private static final String TAG = "BlurView";
    /**
     * Maximum extra radius in pixels. onLayout resets it to 60% of the shorter side, e.g. 648 on
     * 1080x1920.
     */
    public int RANGE_MAX = 540;
    /**
     * Smallest radius; the scaled range part is added on top of it.
     */
    private final int MIN = CoreUtils.dpToPixel(50);
    private final int TRANSITION_PX = CoreUtils.dpToPixel(50);
    /**
     * Volatile because setBase writes it on a worker thread while drawing reads it on the UI
     * thread.
     */
    private volatile Bitmap mBaseBitmap;
    private Bitmap mBluredBitmap;
    private Paint mPaint;
    private PointF mDownPoint;
    private Type mType = Type.circle;
    //  多指触控
    private double mStartLen;
    private int mStartAngle;
    private float mRotateAngle;
    private float mTempAngle;
    /**
     * Fraction of RANGE_MAX, kept within 0..1 by updateRadius.
     */
    private float nRadiusRange;
    private int nRadius;
    /**
     * Range captured when the second finger lands; the pinch ratio is applied to it.
     */
    private float nRecordRadiusRange;
    private boolean drawUI;
    private Callback mCallback;
    private int mOverlayColor;
    /**
     * Drives overlay alpha as nBlur*100+155, so the default 0.05 gives 160.
     */
    private float nBlur;
    private float transition;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nRadiusRange = 0.1f;
        transition = 0.1f;
        nRadius = (int) (MIN + RANGE_MAX * nRadiusRange);
        mPaint = new Paint();

        nRecordRadiusRange = 0.5f;
        mOverlayColor = Color.argb(178, 255, 255, 255);
        mStartAngle = 0;
        mTempAngle = 0;
        mDownPoint = new PointF();
        drawUI = false;
        nBlur = 0.05f;

        // A software layer lets the BlurMaskFilter and DST_OUT erase work when drawing to the
        // view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Starts at half the range: MIN + 540*0.5.
        updateRadius(0.5f);
    }

    public float getTransition() {
        return transition;
    }

    public void setTransition(float transition) {
        this.transition = transition;
        invalidate();
    }

    /**
     * @param radius 圆半径百分比
     */
    private void updateRadius(float radius) {
        // Clamps to 0..1, so a pinch cannot shrink the radius below MIN or grow it past
        // MIN+RANGE_MAX.
        nRadiusRange = Math.min(1, Math.max(0, radius));
        nRadius = (int) (MIN + RANGE_MAX * nRadiusRange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed each frame so setBlur takes effect on the next redraw, e.g. 0.5 gives alpha
        // 205.
        mOverlayColor = Color.argb((int) (nBlur * 100f) + 155, 255, 255, 255);
        if (drawUI) {
            onDrawImp(canvas, false, mOverlayColor);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Re-centres the hole and rescales the range whenever the view's bounds change.
            mDownPoint.set(getWidth() / 2, getHeight() / 2);
            RANGE_MAX = (int) (Math.min(getWidth(), getHeight()) * 0.6f);
        }
    }

    public void setType(Type type) {
        this.mType = type;
        mDownPoint.set(getWidth() / 2, getHeight() / 2);
        invalidate();
    }

    public void setBase(String base) {
        ThreadPoolUtils.executeEx(() -> {
            try {
                // If loading throws, mBaseBitmap keeps its previous value and ovals keep their
                // previous shape.
                mBaseBitmap = MiscUtils.getBitmapByMedia(new MediaObject(base), 1080);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        });
    }

    private void onDrawImp(Canvas canvas, boolean save, int nColor) {
        //******************** 保存画布 ********************
        int saveCount = canvas.save();
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        //******************** 绘画未至成透明的模糊背景区域 ********************
        canvas.drawColor(nColor);
        //******************** 恢复画布 & 绘制 ********************
        int radius = nRadius;//原来半径
        // With DST_OUT the opaque black paint removes overlay wherever it lands, and the mask
        // filter fades that removal over trans pixels.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int trans = getTransitionPx();//过渡半径
        mPaint.setMaskFilter(new BlurMaskFilter(trans, BlurMaskFilter.Blur.NORMAL));

        // Rotates about the hole's centre; restoreToCount undoes it before the border pass.
        canvas.rotate(mRotateAngle, mDownPoint.x, mDownPoint.y);

        // Stretching the band from -longSide to longSide keeps it spanning the view at any
        // rotation.
        int longSide = Math.max(getWidth(), getHeight());

        if (mType == Type.circle) {
            drawOval(canvas, radius + trans, mPaint);
        } else if (mType == Type.rect) {
            canvas.drawRect(new RectF(-longSide, mDownPoint.y - (radius + trans),
                    longSide, mDownPoint.y + (radius + trans)), mPaint);
        }
        canvas.restoreToCount(saveCount);
        // File output stops here, so saved masks carry no white guide lines.
        if (save)
            return;
        //******************** 边框绘制 ********************
        canvas.rotate(mRotateAngle, mDownPoint.x, mDownPoint.y);
        mPaint.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);

        // Two strokes mark the inner radius and the outer edge of the transition zone.
        if (mType == Type.circle) {
            drawOval(canvas, radius, mPaint);
            drawOval(canvas, radius + trans, mPaint);
        } else if (mType == Type.rect) {
            RectF rect = new RectF(-longSide, mDownPoint.y - radius,
                    longSide, mDownPoint.y + radius);
            canvas.drawRect(rect, mPaint);
            canvas.drawRect(new RectF(rect.left, rect.top - trans,
                    rect.right, rect.bottom + trans), mPaint);

        }

    }

    private int getTransitionPx() {
        // For example, transition 0.1 with TRANSITION_PX at 150 px gives 15+20 = 35.
        return (int) (TRANSITION_PX * transition) + 20;
    }

    private void drawOval(Canvas canvas, int radius, Paint paint) {
        // Width follows the base bitmap's aspect ratio, or a plain circle while it is not loaded.
        // Radius 100 on 1080x720 gives width 300.
        Bitmap base = mBaseBitmap;
        int width = radius * 2;
        if (base != null && !base.isRecycled()) {
            width = (int) (radius * 2 * (1.0f * base.getWidth() / base.getHeight()));
        }
        canvas.drawOval(new RectF(mDownPoint.x - (width / 2), mDownPoint.y - radius,
                        mDownPoint.x + (width / 2), mDownPoint.y + radius),
                paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //******************** 多指释放支持（缩放大小、旋转） ********************
        if (event.getPointerCount() == 2) {
            int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                // Snapshots angle and range so the move handler works relative to the gesture's
                // start.
                mTempAngle = mRotateAngle;
                nRecordRadiusRange = nRadiusRange;
                try {
                    mStartLen = getDistance(event);
                    mStartAngle = getDeg(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed measurement rejects the event without redrawing.
                    return false;
                }
            } else if (actionMasked == MotionEvent.ACTION_POINTER_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_UP) {
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                double endLen = 0;
                try {
                    endLen = getDistance(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /* 缩放比率，放大倍数 */
                float scale = (float) (endLen / mStartLen);
                //******************** 角度状态 ********************
                int endAngle = getDeg(event);
                // For example, a stored angle of 10 plus a finger angle that moved from 30 to 75
                // gives 55.
                int rotate = (int) (mTempAngle + (endAngle - mStartAngle));
                updateRadius(nRecordRadiusRange * scale);
                mRotateAngle = rotate;
            }
        } else {
            // Every single-pointer event moves the centre under the finger.
            mDownPoint.set(event.getX(), event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mCallback != null) {
                        // The overlay switches on at touch-down only when a callback is
                        // registered.
                        drawUI = true;
                        mCallback.onTouchDown();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (mCallback != null) {
                        mCallback.onTouchUp();
                    }
                    break;
            }
        }
        invalidate();
        return true;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void drawUI(boolean draw) {
        drawUI = draw;
        invalidate();
    }

    public void recycle() {
        if (mBaseBitmap != null) {
            mBaseBitmap.recycle();
            mBaseBitmap = null;
        }
        if (mBluredBitmap != null) {
            mBluredBitmap.recycle();
            mBluredBitmap = null;
        }
    }

    public void setBlur(float v) {
        nBlur = v;

    }

    public float getBlur() {
        return nBlur;
    }

    public void save(String fileName) {
        // Offscreen bitmap sized to the view, so the saved mask matches on-screen coordinates.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Opaque white background with a transparent, feathered hole.
        onDrawImp(canvas, true, 0xFFFFFFFF);
        try {
            BitmapUtils.saveBitmapToFile(bitmap, true, 100, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    private double getDistance(MotionEvent event) {
        // Coordinates are truncated to ints before the differences are taken.
        int x = (int) event.getX(0) - (int) event.getX(1);
        int y = (int) event.getY(0) - (int) event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private int getDeg(MotionEvent event) {
        Point pt0 = new Point((int) event.getX(0), (int) event.getY(0));
        Point pt1 = new Point((int) event.getX(1), (int) event.getY(1));
        Point pt = new Point(pt1.x - pt0.x, pt1.y - pt0.y);
        // Angle in degrees, -180..180, of the vector from the first to the second pointer; for
        // example, (0,0) to (10,10) gives 45.
        return (int) (Math.atan2((float) pt.y, (float) pt.x) * 180.0 / Math.PI);
    }

    public enum Type {
        circle, rect
    }

    public interface Callback {
        void onTouchDown();

        void onTouchUp();
    }

}
