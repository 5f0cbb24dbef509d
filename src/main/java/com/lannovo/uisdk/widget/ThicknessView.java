package com.lannovo.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush's thickness as a circle in the middle of the view.
 */
public class ThicknessView extends View {
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius = 10;

    public ThicknessView(Context context) {
        this(context, null);
    }

    public ThicknessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFill.setColor(0x80FFFFFF);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setStrokeWidth(2);
        mStroke.setColor(Color.WHITE);
    }

    /**
     * @param radius the brush's radius in pixels
     */
    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mFill);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mStroke);
    }
}
