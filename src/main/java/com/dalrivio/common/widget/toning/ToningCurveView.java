/*
 * Edits one tone curve per channel, held in mCurves in CHANNELS order. A touch in the top strip
 * selects a channel. A touch below it grabs or adds a point, in 0..1 coordinates with y up. On
 * release the curve is sorted and a copy goes to the listener. onDraw shows the dots and the
 * current curve sorted by x. The constructor calls onReset first, which fills mCurves so that
 * restoreData can replace its entries.
 */
package com.dalrivio.common.widget.toning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tone curve editor: four channels (YELLOW = brightness, RED, GREEN, BLUE), picked from the dots
 * along the top. Each curve runs from (0,0) to (1,1); dragging moves the nearest point (or adds one)
 * and reports the channel's points.
 */
public class ToningCurveView extends View {

    public interface ToningCurveColorLinstener {
        void onStart();

        void onStop();

        void onColor(int index, ArrayList<PointF> pointF);
    }

    /**
     * The position here is also the curve's index in mCurves, and the colour is what onColor
     * receives.
     */
    private static final int[] CHANNELS = new int[]{Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE};
    /**
     * With a height of 400 px, the dot strip takes 60 px and the curve area 340 px.
     */
    private static final float BAR = 0.15f;
    private final List<ArrayList<PointF>> mCurves = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ToningCurveColorLinstener mListener;
    private int mChannel = 0;
    /**
     * This is an element of the current curve list itself, so set() on it changes the stored curve
     * directly.
     */
    private PointF mDragging;

    public ToningCurveView(Context context) {
        this(context, null);
    }

    public ToningCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onReset();
    }

    public void setToningCurveColorLinstener(ToningCurveColorLinstener listener) {
        mListener = listener;
    }

    /** Loads the brightness, red, green and blue curves; a null or empty list is the straight line. */
    public void restoreData(List<PointF> bright, List<PointF> red, List<PointF> green, List<PointF> blue) {
        List<List<PointF>> all = new ArrayList<>();
        all.add(bright);
        all.add(red);
        all.add(green);
        all.add(blue);
        for (int i = 0; i < CHANNELS.length; i++) {
            // set() needs all four entries to exist, which onReset guarantees. Given points are
            // copied, so later changes by the caller do not reach the view.
            mCurves.set(i, all.get(i) == null || all.get(i).isEmpty() ? straight() : copy(all.get(i)));
        }
        invalidate();
    }

    public void onReset() {
        // Clearing first keeps exactly four entries after repeated resets.
        mCurves.clear();
        for (int ignored : CHANNELS) {
            mCurves.add(straight());
        }
        invalidate();
    }

    /** Ends any drag in progress (the panel is closing). */
    public void setBgRect() {
        // The grabbed point stays where it was, and nothing is reported to the listener.
        mDragging = null;
        invalidate();
    }

    private static ArrayList<PointF> straight() {
        ArrayList<PointF> list = new ArrayList<>();
        list.add(new PointF(0f, 0f));
        list.add(new PointF(1f, 1f));
        return list;
    }

    private static ArrayList<PointF> copy(List<PointF> points) {
        ArrayList<PointF> list = new ArrayList<>();
        for (PointF p : points) {
            list.add(new PointF(p.x, p.y));
        }
        return list;
    }

    private float curveTop() {
        return getHeight() * BAR;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This returns before layout, so the divisions below never use a zero width or height.
        if (getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        float fx = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float curveHeight = getHeight() - curveTop();
        // With height 400 and y 230: 1 - (230 - 60) / 340 = 0.5. Touches in the strip clamp to 1.
        float fy = Math.max(0f, Math.min(1f, 1f - (event.getY() - curveTop()) / curveHeight));
        ArrayList<PointF> curve = mCurves.get(mChannel);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < curveTop()) {
                    // With fx 0.6: (int)(2.4) = 2, which is GREEN. The min keeps fx 1.0 at index
                    // 3.
                    mChannel = Math.min(CHANNELS.length - 1, (int) (fx * CHANNELS.length));
                    invalidate();
                    return true;
                }
                if (mListener != null) {
                    mListener.onStart();
                }
                // Endpoints are matched like any other point, so they can be dragged too.
                mDragging = nearest(curve, fx);
                if (mDragging == null) {
                    mDragging = new PointF(fx, fy);
                    // The new point goes at the end of the list. Order by x is restored only on
                    // release.
                    curve.add(mDragging);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging != null) {
                    // The point moves freely and may pass its neighbours; the sort on release
                    // reorders them.
                    mDragging.set(fx, fy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up with no drag, such as after a channel pick, reports nothing.
                if (mDragging != null) {
                    mDragging = null;
                    curve.sort((a, b) -> Float.compare(a.x, b.x));
                    if (mListener != null) {
                        // The listener gets its own copy, and the channel colour rather than the
                        // position.
                        mListener.onColor(CHANNELS[mChannel], copy(curve));
                        mListener.onStop();
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private PointF nearest(List<PointF> curve, float x) {
        for (PointF p : curve) {
            // The first point within 0.05 wins; a point at 0.5 matches a touch at 0.52.
            if (Math.abs(p.x - x) < 0.05f) {
                return p;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float top = curveTop();
        float h = getHeight() - top;
        float cell = w / CHANNELS.length;
        for (int i = 0; i < CHANNELS.length; i++) {
            mPaint.setStyle(i == mChannel ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setStrokeWidth(3f);
            mPaint.setColor(CHANNELS[i]);
            canvas.drawCircle(cell * i + cell / 2, top / 2, top / 4, mPaint);
        }
        // A sorted copy keeps the line in x order during a drag without reordering the stored
        // list.
        ArrayList<PointF> curve = copy(mCurves.get(mChannel));
        curve.sort((a, b) -> Float.compare(a.x, b.x));
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i < curve.size(); i++) {
            PointF a = curve.get(i - 1);
            PointF b = curve.get(i);
            // This inverts the y mapping in onTouchEvent: y 0.5 lands halfway down the curve area.
            canvas.drawLine(a.x * w, top + (1 - a.y) * h, b.x * w, top + (1 - b.y) * h, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (PointF p : curve) {
            canvas.drawCircle(p.x * w, top + (1 - p.y) * h, 8f, mPaint);
        }
    }
}
