// Stand-in for MagicIndicator (net.lucode.hackware, not on Maven Central, with the app's setShader addition): draws a rounded line under the selected title, in one colour or a two-colour gradient. Interpolators are kept but not animated.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator;
    private Interpolator mEndInterpolator;
    private boolean mShader;
    private int mStartColor = Color.WHITE;
    private int mEndColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
    }

    public int getMode() { return mMode; }

    public void setMode(int mode) { mMode = mode; }

    public float getLineHeight() { return mLineHeight; }

    public void setLineHeight(float lineHeight) { mLineHeight = lineHeight; }

    public float getLineWidth() { return mLineWidth; }

    public void setLineWidth(float lineWidth) { mLineWidth = lineWidth; }

    public float getRoundRadius() { return mRoundRadius; }

    public void setRoundRadius(float roundRadius) { mRoundRadius = roundRadius; }

    public Interpolator getStartInterpolator() { return mStartInterpolator; }

    public void setStartInterpolator(Interpolator interpolator) { mStartInterpolator = interpolator; }

    public Interpolator getEndInterpolator() { return mEndInterpolator; }

    public void setEndInterpolator(Interpolator interpolator) { mEndInterpolator = interpolator; }

    public void setShader(boolean shader, int startColor, int endColor) {
        mShader = shader;
        mStartColor = startColor;
        mEndColor = endColor;
        mPaint.setColor(startColor);
    }

    @Override
    public void onPageSelected(int position, List<View> titles) {
        if (position < 0 || position >= titles.size()) {
            mLine.setEmpty();
        } else {
            View title = titles.get(position);
            float left = title.getLeft();
            float right = title.getRight();
            // Only MODE_EXACTLY narrows the line. MODE_WRAP_CONTENT gets the full title width,
            // just as MODE_MATCH_EDGE does, while the library sizes it to the title's content, and
            // x or y offsets are not applied.
            if (mMode == MODE_EXACTLY) {
                float center = (left + right) / 2f;
                left = center - mLineWidth / 2f;
                right = center + mLineWidth / 2f;
            }
            mLine.set(left, getHeight() - mLineHeight, right, getHeight());
            if (mShader) {
                mPaint.setShader(new LinearGradient(mLine.left, 0, mLine.right, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mLine.isEmpty()) {
            canvas.drawRoundRect(mLine, mRoundRadius, mRoundRadius, mPaint);
        }
    }
}
