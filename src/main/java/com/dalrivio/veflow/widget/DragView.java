/*
 * Draws an editable, rotatable frame over the view and turns touch gestures into moves, resizes
 * and rotations of that frame. mShowRect holds the frame's unrotated bounds and mAngle its
 * rotation. onDraw paints an optional safe-area warning, a 9:16 icon overlay, the rotated frame
 * with its grid or sub-areas and corner buttons, and an angle label. onTouchEvent sends one-finger
 * gestures to touchOne and two-finger gestures to touchTwo/twoEffect, and both report changed
 * rects through OnDragListener.onRectChange. Near right angles the rotation snaps, vibrates and
 * holds for 500 ms via mHandler, and a -1000 sentinel in downPoint or prePointF makes the next
 * move re-base on the snapped or clamped rect. setData with a rect reads the listener's size
 * through limitSize, so the listener must be set first; without a listener, touches are ignored.
 */
package com.dalrivio.veflow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lannovo.R;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.common.utils.ViewUtils;
import com.dalrivio.veflow.bean.info.AreaInfo;
import com.dalrivio.veflow.bean.info.DragConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 拖动view
 */

public class DragView extends View {


    /**
     * Message id posted 500 ms after an angle snap or a size clamp; when it arrives, the handler
     * ends the hold by clearing correctAngle.
     */
    private static final int MSG_ANGLE = 22;
    /**
     * mPaint strokes the frame, grid and safe-area rect; mTextPain draws centered text for the
     * angle label and the safe-area tip; mDottedLinePaint outlines sub-areas.
     */
    private Paint mPaint, mTextPain, mDottedLinePaint;
    private Context mContext;
    private OnDragListener mListener;
    private DashPathEffect mEffect;

    /**
     * mShowRect is the frame's unrotated bounds in view pixels; mFrameRect is the same rect scaled
     * about its center for drawing only, and the corner buttons are laid out on mFrameRect.
     */
    private RectF mShowRect, mFrameRect;
    /**
     * Shared scratch matrix, reset before every use by drawing, gesture math and isContains; none
     * of them keeps a value in it between calls.
     */
    private Matrix mMatrix;
    private int mMainColor = Color.WHITE;
    private float mAngle = 0f;

    /**
     * 0, 1 or 2, selecting the left, middle or right alignment icon; it starts at 1 to match the
     * middle icon that init loads.
     */
    private int mTextAlign = 1;
    private Bitmap mRotationImgBtn = null;
    private Bitmap mDeleteBitmap = null;
    private Bitmap mAlignBitmap = null;
    private Bitmap mEditBitmap = null;
    /**
     * Hit boxes for the four corner buttons, in the frame's unrotated coordinates; drawFrame
     * refreshes them on each frame and sets a box to 0,0,0,0 when its button is disabled, so
     * RectF.contains rejects every point.
     */
    private final RectF mRotationRectF = new RectF();
    private final RectF mDelRectF = new RectF();
    private final RectF mAlignRectF = new RectF();
    private final RectF mEditRectF = new RectF();
    /*带文字的图片*/
    private boolean mIsOtherShow = false;
    /**
     * Scratch rect for one sub-area, reused by the draw loop and by the click test on ACTION_UP.
     */
    private final RectF mOtherAreaRectF = new RectF();
    /**
     * Each entry's getRectF is multiplied by the frame's width and height, so it is read as
     * fractions of the frame, and getAngle adds its own rotation; mOtherIndex is the highlighted
     * entry, -1 for none.
     */
    private final ArrayList<AreaInfo> mAreaList = new ArrayList<>();
    private int mOtherIndex = -1;

    /*抖音左右上区域*/
    private Bitmap mAvatarBitmap, mLikeBitmap, mCommentBitmap, mShareBitmap, mMusicBitmap, mInfoBitmap;
    /**
     * Layout boxes for the icon overlay, recomputed each time drawArea draws.
     */
    private final RectF mAvatarRectF = new RectF(), mLikeRectF = new RectF(), mCommentRectF = new RectF(),
            mShareRectF = new RectF(), mMusicRectF = new RectF();
    private final RectF mDescRectF = new RectF();
    /*安全边区*/
    private final RectF mSafeAreaRectF = new RectF();
    /**
     * mSafeDistance is the baseline offset of the tip below the safe rect's top; init overwrites
     * the 20 from font metrics.
     */
    private String mSafeTip = "";
    private float mSafeDistance = 20;

    //整体缩放比例时
    private float mGlobalScale = 1.0f;

    //配置
    private final DragConfig mDragConfig = new DragConfig();

    {
        // Created in an instance initializer, so they exist before either constructor calls init.
        mShowRect = new RectF();
        mFrameRect = new RectF();
        mMatrix = new Matrix();
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DragConfig getDragConfig() {
        return mDragConfig;
    }

    /**
     * Sets up the paints, reads the tip string and main color, and decodes every button and
     * overlay bitmap once; both constructors call it.
     */
    private void init(Context context) {
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        //文字
        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(Color.WHITE);
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 16));
        mSafeTip = context.getString(R.string.common_safe_tip);
        Paint.FontMetrics metrics = mTextPain.getFontMetrics();
        // Puts the tip baseline one and a half line heights below the safe rect's top, minus the
        // descent; e.g. top -20 and bottom 5 give 25*1.5-5 = 32.5 px.
        mSafeDistance = (metrics.bottom - metrics.top) / 2 * 3 - metrics.bottom;
        //获取主颜色
        mMainColor = ContextCompat.getColor(context, com.dalrivio.veflow.R.color.flow_main);
        mDottedLinePaint = new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setColor(Color.WHITE);
        mDottedLinePaint.setStrokeWidth(2);
        // Grey-shadowed 10-on, 5-off dashes for sub-area outlines; the frame uses the 13-on, 6-off
        // mEffect set below.
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        mDottedLinePaint.setShadowLayer(1, 1, 1, Color.GRAY);
        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_controller);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_delete);
        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_mid);
        mEditBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_edit);

        mEffect = new DashPathEffect(new float[]{13, 6}, 0);
        //DOU+界面
        mAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_avatar);
        mLikeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_like);
        mCommentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_comment);
        mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_share);
        mMusicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_music);
        mInfoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_desc);
    }

    /**
     * Only stores the flag; the change shows on the next redraw caused by another setter or a
     * gesture.
     */
    public void setOtherShow(boolean otherShow) {
        mIsOtherShow = otherShow;
    }

    /**
     * Copies the entries, so later adds or removes on the caller's list do not reach the view;
     * null just empties it. No redraw is triggered here.
     */
    public void setOtherAreaList(ArrayList<AreaInfo> areaList) {
        mAreaList.clear();
        if (areaList != null) {
            mAreaList.addAll(areaList);
        }
    }

    public void setOtherIndex(int otherIndex) {
        this.mOtherIndex = otherIndex;
        invalidate();
    }

    /**
     * A rect with the same center and size counts as unchanged. A changed rect with zero width or
     * height is not copied but still counts as a change. limitSize runs whenever a rect is passed,
     * so the listener must already be set.
     */
    public void setData(RectF baseRectF, float rotate) {
        boolean change = false;
        if (baseRectF != null) {
            if (mShowRect.centerX() == baseRectF.centerX() && mShowRect.centerY() == baseRectF.centerY()
                    && mShowRect.width() == baseRectF.width() && mShowRect.height() == baseRectF.height()) {

            } else {
                change = true;
                if (baseRectF.width() != 0 && baseRectF.height() != 0) {
                    mShowRect.set(baseRectF);
                }
            }
            limitSize(false);
        }
        // Wraps angles from -360 upward into [0, 360): -30 gives 330 and 400 gives 40, but a value
        // below -360 stays negative because Java's % keeps the sign. Only a rect change triggers a
        // redraw here.
        this.mAngle = (rotate + 360.0F) % 360.0F;
        if (change) {
            invalidate();
        }
    }

    /**
     * Returns the live rect, not a copy, so a caller that edits it moves the frame without a
     * redraw.
     */
    public RectF getShowRect() {
        return mShowRect;
    }

    /**
     * The parameter shadows the field; a null argument leaves the rect as it is but still redraws.
     */
    public void setShowRect(RectF mShowRect) {
        if (mShowRect != null) {
            this.mShowRect.set(mShowRect);
        }
        invalidate();
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Stores the angle as given, without the wrapping that setData applies.
     */
    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /**
     * Takes the remainder by 3, so 4 selects the middle icon (1). It swaps the icon but, unlike a
     * tap on the align button, does not call onAlign.
     */
    public void setAlign(int align) {
        this.mTextAlign = align % 3;
        if (mTextAlign == 0) {
            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_left);
        } else if (mTextAlign == 1) {
            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_mid);
        } else {
            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_right);
        }
        invalidate();
    }

    /**
     * Returns a new point on each call, so callers may keep it.
     */
    public PointF getCenter() {
        return new PointF(mShowRect.centerX(), mShowRect.centerY());
    }

    public void setMoveShowRect(float left, float top, float right, float bottom) {
        mShowRect.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * Used only to scale the icon overlay's sizes in drawArea.
     */
    public void setGlobalScale(float mGlobalScale) {
        this.mGlobalScale = mGlobalScale;
        invalidate();
    }

    /**
     * An empty rect makes onDraw draw nothing and limits onTouchEvent to single-finger clicks.
     */
    public void reset() {
        mShowRect.set(0, 0, 0, 0);
        invalidate();
    }

    /**
     * Drops a pending end-of-hold message so no callback runs after the view is finished with.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a rect with positive width is set.
        if (mShowRect.width() <= 0) {
            return;
        }
        drawSafeArea(canvas);
        drawArea(canvas);
        drawFrame(canvas);
        if (!mDragConfig.getHideShowAngle()) {
            // Angle label, rounded to whole degrees, centered horizontally at a fixed 130 px
            // baseline.
            canvas.drawText(String.format(Locale.CHINA, "%.0f°", mAngle), getWidth() / 2F, 130, mTextPain);
        }
    }

    /**
     * Per-axis factors from the latest proportional handle drag; they persist between moves and
     * are reused when the matrix is built.
     */
    private float scaleWidth = 1.0F, scaleHeight = 1.0F;

    /**
     * 绘制区域
     */
    private void drawFrame(Canvas canvas) {
        // Grows the short side to 30 px when it is smaller, or otherwise shrinks the long side to
        // 2560 px when it is larger. E.g. 300x20 gives 30/20 = 1.5 and is drawn 450x30; 1000x3000
        // gives 2560/3000 ≈ 0.853. Only the drawing changes, never mShowRect.
        float drawScale;
        if (mShowRect.width() > mShowRect.height()) {
            if (mShowRect.height() < 30) {
                drawScale = 30 / mShowRect.height();
            } else if (mShowRect.width() > 2560) {
                drawScale = 2560 / mShowRect.width();
            } else {
                drawScale = 1;
            }
        } else {
            if (mShowRect.width() < 30) {
                drawScale = 30 / mShowRect.width();
            } else if (mShowRect.height() > 2560) {
                drawScale = 2560 / mShowRect.height();
            } else {
                drawScale = 1;
            }
        }
        //根据缩放比例，调整绘制背景大小
        mMatrix.reset();
        // Scaling about mShowRect's center keeps mFrameRect on the same center, which is also the
        // pivot isContains uses, so button hit tests stay aligned with what is drawn.
        mMatrix.postScale(drawScale, drawScale, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapRect(mFrameRect, mShowRect);

        final float drawCx = mFrameRect.centerX();
        final float drawCy = mFrameRect.centerY();
        mMatrix.reset();
        // Everything drawn until restore is in the frame's rotated space, so the handles and
        // sub-areas turn with the frame.
        mMatrix.postRotate(mAngle, drawCx, drawCy);
        canvas.save();
        canvas.concat(mMatrix);
        // The frame is dashed unless the config hides dashes; the grid branch below sets the dash
        // itself and clears it afterwards.
        if (!mDragConfig.getHideDashed()) {
            mPaint.setPathEffect(mEffect);
        }
        canvas.drawRect(mFrameRect, mPaint);
        // Sub-areas replace the grid when they are shown and the list is non-empty.
        if (mIsOtherShow && mAreaList.size() > 0) {
            for (int i = 0; i < mAreaList.size(); i++) {
                final AreaInfo info = mAreaList.get(i);
                final int save = canvas.save();
                // The selected area is outlined in the main color and the rest in white.
                if (i == mOtherIndex) {
                    mDottedLinePaint.setColor(mMainColor);
                } else {
                    mDottedLinePaint.setColor(Color.WHITE);
                }

                // Fractions are taken of mShowRect; the matrix below then scales the result by
                // drawScale about the same center so it lands inside mFrameRect. E.g. left 0.1 on
                // a 200 px frame starts 20 px in.
                mOtherAreaRectF.set(mShowRect.left + info.getRectF().left * mShowRect.width(),
                        mShowRect.top + info.getRectF().top * mShowRect.height(),
                        mShowRect.left + info.getRectF().right * mShowRect.width(),
                        mShowRect.top + info.getRectF().bottom * mShowRect.height());
                mMatrix.reset();
                // Each area gets its own extra rotation about the frame center, on top of the
                // frame's; restoreToCount undoes it before the next area.
                mMatrix.postRotate(info.getAngle(), mFrameRect.centerX(), mFrameRect.centerY());
                canvas.concat(mMatrix);
                mMatrix.reset();
                mMatrix.postScale(drawScale, drawScale, mShowRect.centerX(), mShowRect.centerY());
                mMatrix.mapRect(mOtherAreaRectF, mOtherAreaRectF);
                canvas.drawRect(mOtherAreaRectF, mDottedLinePaint);
                canvas.restoreToCount(save);
            }
        } else if (!mDragConfig.getHideTrisectionLine()) {
            //绘制九宫格

            mPaint.setPathEffect(mEffect);
            // Two vertical and two horizontal lines split the frame into a 3x3 grid.
            final float w3 = mFrameRect.width() / 3;
            final float h3 = mFrameRect.height() / 3;
            canvas.drawLine(mFrameRect.left + w3, mFrameRect.top, mFrameRect.left + w3, mFrameRect.bottom, mPaint);
            canvas.drawLine(mFrameRect.left + w3 * 2, mFrameRect.top, mFrameRect.left + w3 * 2, mFrameRect.bottom, mPaint);
            canvas.drawLine(mFrameRect.left, mFrameRect.top + h3, mFrameRect.right, mFrameRect.top + h3, mPaint);
            canvas.drawLine(mFrameRect.left, mFrameRect.top + h3 * 2, mFrameRect.right, mFrameRect.top + h3 * 2, mPaint);
            mPaint.setPathEffect(null);
        }

        //旋转
        if (mDragConfig.isRotation()) {
            // Rotation and resize handle, centered on the bottom-right corner.
            mRotationRectF.set(mFrameRect.right - mRotationImgBtn.getWidth() / 2F, mFrameRect.bottom - mRotationImgBtn.getHeight() / 2F,
                    mFrameRect.right + mRotationImgBtn.getWidth() / 2F, mFrameRect.bottom + mRotationImgBtn.getWidth() / 2F);
            canvas.drawBitmap(mRotationImgBtn, null, mRotationRectF, null);
        } else {
            mRotationRectF.set(0, 0, 0, 0);
        }

        //删除
        if (mDragConfig.isDelete()) {
            // Delete button, centered on the top-left corner.
            mDelRectF.set(mFrameRect.left - mDeleteBitmap.getWidth() / 2F, mFrameRect.top - mDeleteBitmap.getHeight() / 2F,
                    mFrameRect.left + mDeleteBitmap.getWidth() / 2F, mFrameRect.top + mDeleteBitmap.getWidth() / 2F);
            canvas.drawBitmap(mDeleteBitmap, null, mDelRectF, null);
        } else {
            mDelRectF.set(0, 0, 0, 0);
        }

        //对齐
        if (mDragConfig.isAlign()) {
            // Alignment button, centered on the bottom-left corner.
            mAlignRectF.set(mFrameRect.left - mAlignBitmap.getWidth() / 2F, mFrameRect.bottom - mAlignBitmap.getHeight() / 2F,
                    mFrameRect.left + mAlignBitmap.getWidth() / 2F, mFrameRect.bottom + mAlignBitmap.getWidth() / 2F);
            canvas.drawBitmap(mAlignBitmap, null, mAlignRectF, null);
        } else {
            mAlignRectF.set(0, 0, 0, 0);
        }

        if (mDragConfig.isEdit()) {
            // Edit button, centered on the top-right corner.
            mEditRectF.set(mFrameRect.right - mEditBitmap.getWidth() / 2F, mFrameRect.top - mEditBitmap.getHeight() / 2F,
                    mFrameRect.right + mEditBitmap.getWidth() / 2F, mFrameRect.top + mEditBitmap.getWidth() / 2F);
            canvas.drawBitmap(mEditBitmap, null, mEditRectF, null);
        } else {
            mEditRectF.set(0, 0, 0, 0);
        }
        canvas.restore();
    }

    /**
     * Set while a drag, handle or pinch gesture is moving and cleared on release, so the safe area
     * and icon overlay show only during a gesture.
     */
    private boolean mIsOnScreen = false;

    /**
     * Draws icon placeholders laid out for a 9:16 screen. They appear only when the view's ratio
     * is 0.5625 within 0.001 (e.g. 1080x1920), suggestions are not hidden and a gesture is in
     * progress.
     */
    private void drawArea(Canvas canvas) {
        canvas.save();
        float ratio = getWidth() * 1.0F / getHeight();
        if (mDragConfig.getHideSuggestion()
                || !mIsOnScreen
                || Math.abs((0.5625F - ratio)) > 0.001f) {
            canvas.restore();
            return;
        }
        //间距
        final float margin = 30 * mGlobalScale;
        // Vertical sizes are fractions of the view height in 96ths, times mGlobalScale; at 1920 px
        // and scale 1, space is 66, itemSpace and the item size are 99, music is 135 and the
        // avatar is about 149.
        final float space = getHeight() * (3.3F / 96F) * mGlobalScale;
        final float itemSpace = getHeight() * (4.95F / 96F) * mGlobalScale;
        final float itemWidth = itemSpace;
        final float musicWidth = getHeight() * (6.75F / 96F) * mGlobalScale;
        final float avatarWidth = getHeight() * 0.0776F * mGlobalScale;
        final float descWidth = getWidth() * 0.7222F * mGlobalScale;//72.22%
        final float descHeight = getHeight() * (21F / 96F) * mGlobalScale;

        //左边距
        final float leftX = getWidth() - margin;
        // The icon column's center sits half an item inside a 30 px right margin; at width 1080
        // that is 1080-30-49.5 = 1000.5.
        final float space2 = itemWidth / 2;
        final float cx = leftX - space2;
        final float rightX = cx + space2;
        final float itemLeft = cx - space2;

        //更换音乐
        mMusicRectF.set(cx - musicWidth / 2, getHeight() - space - musicWidth, cx + musicWidth / 2,
                getHeight() - space);
        //分享
        mShareRectF.set(itemLeft, mMusicRectF.top - itemWidth - itemSpace, rightX, mMusicRectF.top - itemSpace);
        //评论
        mCommentRectF.set(itemLeft, mShareRectF.top - itemWidth - itemSpace, rightX, mShareRectF.top - itemSpace);
        //点赞图片
        mLikeRectF.set(itemLeft, mCommentRectF.top - itemWidth - itemSpace, rightX, mCommentRectF.top - itemSpace);
        //头像底面
        mAvatarRectF.set(cx - avatarWidth / 2, mLikeRectF.top - avatarWidth - itemSpace,
                cx + avatarWidth / 2, mLikeRectF.top - itemSpace);

        //底文
        mDescRectF.set(0, getHeight() - descHeight - space, descWidth, getHeight() - space);

        // The bitmaps are stretched into the boxes above: music ends `space` above the bottom
        // edge, and share, comment, like and avatar stack upward, each itemSpace above the
        // previous one. The description block sits bottom-left, 72.22% of the width wide.
        canvas.drawBitmap(mAvatarBitmap, null, mAvatarRectF, null);
        canvas.drawBitmap(mLikeBitmap, null, mLikeRectF, null);
        canvas.drawBitmap(mCommentBitmap, null, mCommentRectF, null);
        canvas.drawBitmap(mShareBitmap, null, mShareRectF, null);
        canvas.drawBitmap(mMusicBitmap, null, mMusicRectF, null);

        canvas.drawBitmap(mInfoBitmap, null, mDescRectF, null);
        canvas.restore();
    }

    /**
     * Shows the safe rect, inset 9.7% from each edge, and its tip only when the frame passes that
     * rect by more than 20 px on some side; at 1080x1920 the rect runs from about 104.8,186.2 to
     * 975.2,1733.8.
     */
    private void drawSafeArea(Canvas canvas) {
        if (mDragConfig.getHideSafeArea() || !mIsOnScreen) {
            return;
        }
        mSafeAreaRectF.set(getWidth() * 0.097F, getHeight() * 0.097F,
                getWidth() * 0.903F, getHeight() * 0.903F);

        //超出安全区时提示
        if (mShowRect.left < mSafeAreaRectF.left - 20
                || mShowRect.top < mSafeAreaRectF.top - 20
                || mShowRect.right > mSafeAreaRectF.right + 20
                || mShowRect.bottom > mSafeAreaRectF.bottom + 20) {
            canvas.drawRect(mSafeAreaRectF, mPaint);
            canvas.drawText(mSafeTip, mSafeAreaRectF.centerX(), mSafeAreaRectF.top + mSafeDistance, mTextPain);
        }
    }

    /**
     * downPoint is the gesture's start point, and (-1000,-1000) there makes the next pinch move
     * re-base its start. tempRectF and tempAngle hold the base rect and angle; each move is
     * applied to them rather than accumulated on mShowRect.
     */
    private final PointF downPoint = new PointF();
    private final PointF movePoint = new PointF();
    private final RectF tempRectF = new RectF();
    /**
     * True during the 500 ms hold after a snap or clamp, in which small scale and angle changes
     * are ignored; the handler, a large enough change or the end of a pinch clears it.
     */
    private boolean correctAngle = false;//是否发送了校正

    //两指头的属性
    private int startAngle = 0;
    /**
     * Marks that a second finger joined; after one of the two lifts, the remaining single-finger
     * moves and the final up are ignored until the next ACTION_DOWN.
     */
    private boolean twoPoint = false;
    private float tempAngle = 0f;
    private float scale = 1.0F;

    /**
     * Set once a pinch has twisted past 30°; only then is rotation applied.
     */
    private boolean angleThreshold = false;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_ANGLE) {
                correctAngle = false;
            }
            return false;
        }
    });

    /**
     * Callbacks for the host; getWidth and getHeight supply the bounds passed to DragConfig's size
     * and area limits.
     */
    public interface OnDragListener {

        /**
         * 当前显示区域改变
         *
         * @return 是否重绘 ,交给外部确认，一般是需要取边界控制，外部控制边界更方便处理好部分
         */
        boolean onRectChange(RectF showRect, float angle);

        float getWidth();

        float getHeight();

        void onAlign(int textAlign);

        void onTouchDown();

        void onTouchUp();

        void onClick(boolean isInArea, float x, float y);

        void onClickOther(int otherIndex);

        void onDelete();

        void onEdit();
    }


    public void setListener(OnDragListener listener) {
        this.mListener = listener;
    }

    /**
     * Does nothing without a listener or when touch is disabled in the config. The pointer count
     * picks the handler, so a gesture with three or more fingers returns false.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener == null || !mDragConfig.isTouch()) {
            return false;
        }

        // With an empty rect, only a single-finger up is reported, as a click outside any item.
        if (mShowRect.isEmpty()) {
            //此状态，不能缩放、旋转和拖动，只响应点击
            if (ev.getPointerCount() > 1) {
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                mListener.onClick(false, ev.getX(), ev.getY());
            }
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        movePoint.set(x, y);
        // onTouchDown is sent before routing, whatever the pointer count.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mListener.onTouchDown();
        }
        final int pointCount = ev.getPointerCount();
        //按手指数量分别处理
        if (pointCount == 2) {
            return touchTwo(ev);
        } else if (pointCount == 1) {
            return touchOne(ev);
        }
        return false;
    }


    private boolean touchTwo(MotionEvent ev) {
        //适配多指
        int action = ev.getAction();
        // Masking the action lets the second finger's pointer-down and pointer-up be seen.
        switch (action & MotionEvent.ACTION_MASK) {
            // Second finger down: saves the rect, angle, finger distance and finger angle as the
            // base for all pinch moves, and resets the hold and the 30° threshold.
            case MotionEvent.ACTION_POINTER_DOWN:

                correctAngle = false;
                twoPoint = true;

                tempAngle = mAngle;
                tempRectF.set(mShowRect);
                startLen = ViewUtils.INSTANCE.getDistance(ev, 1);
                startAngle = ViewUtils.INSTANCE.getAngle(ev, 0);
                angleThreshold = false;

                break;
            // Any lift ends the pinch: the hold is dropped, onTouchUp is sent, the overlays are
            // hidden and false is returned.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                correctAngle = false;
                mHandler.removeMessages(MSG_ANGLE);
                mListener.onTouchUp();
                mIsOnScreen = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                twoEffect(ev);

                break;
        }
        invalidate();
        return true;
    }

    private double startLen;

    /**
     * Turns the current finger distance and angle into a scale and rotation relative to the pinch
     * base, snaps near right angles, then writes mShowRect and mAngle and reports them.
     */
    private void twoEffect(MotionEvent ev) {

        final double moveLen = ViewUtils.INSTANCE.getDistance(ev, 1);


        // Sentinel from a snap or clamp: the current fingers become the new base, so the hold
        // starts from the snapped or clamped rect instead of jumping back.
        if (downPoint.x == -1000 && downPoint.y == -1000) {
            startLen = moveLen;
            startAngle = ViewUtils.INSTANCE.getAngle(ev, 0);
            tempAngle = mAngle;
            tempRectF.set(mShowRect);
            downPoint.set(0, 0);
        }
        // Ratio to the base distance; a spread grown from 200 px to 300 px gives 1.5.
        float scale = (float) (moveLen / startLen);
        if (correctAngle) {
            //校正期间缩放变化不大时保持原尺寸
            if (scale < 0.7 || scale > 1.3) {
                mHandler.removeMessages(MSG_ANGLE);
                correctAngle = false;
                this.scale = scale;
            } else {
                this.scale = 1F;
            }

        } else {
            this.scale = scale;
        }

        //旋转
        float rotate = tempAngle;
        // With angles disabled, the rotation stays at the base angle.
        if (mDragConfig.getEnabledAngle()) {
            rotate = ViewUtils.INSTANCE.getAngle(ev, 0) - startAngle;
            // Twisting is ignored until it exceeds 30°; then the start angle is reset to the
            // current one so rotation begins at 0 instead of jumping. E.g. a 35° twist crosses the
            // threshold and applies 0°, and a further 10° applies 10°.
            if (!angleThreshold) {
                if (Math.abs(rotate) > 30) {
                    angleThreshold = true;
                    startAngle = ViewUtils.INSTANCE.getAngle(ev, 0);
                    rotate = 0;
                }
            }

            rotate = tempAngle + (angleThreshold ? rotate : 0);


            // During the hold, a twist of more than 15° from the re-based start ends the hold.
            if (correctAngle) {
                float angle = ViewUtils.INSTANCE.getAngle(ev, 0) - startAngle;
                final float diff = Math.abs(angle);
                if (diff > 15) {
                    mHandler.removeMessages(MSG_ANGLE);
                    correctAngle = false;
                }
            }

            if (!correctAngle) {
                //旋转前没有达到一定的数值，旋转不校正
                if (Math.abs(mAngle % 90) >= 5 && (Math.abs(mAngle % 90) <= 85)) {
                    if (Math.abs(rotate % 90) < 5 || (Math.abs(rotate % 90) > 85)) {
                        // Truncates to whole degrees, then rounds to the nearest multiple of 90
                        // within 5°: 87.3 gives 87, then 90; 3.6 gives 0; -87.5 gives -87, then
                        // -90, which is stored as 270 after wrapping.
                        int roundAngle = (int) rotate;
                        if (rotate > 0) {
                            if (roundAngle % 90 < 5) {
                                roundAngle = roundAngle / 90 * 90;
                            } else if (roundAngle % 90 > 85) {
                                roundAngle = roundAngle / 90 * 90 + 90;
                            }
                        } else {
                            int re = roundAngle % 90;
                            if (re > -5) {
                                roundAngle = roundAngle / 90 * 90;
                            } else if (re < -85) {
                                roundAngle = roundAngle / 90 * 90 - 90;
                            }
                        }
                        // A snap vibrates, starts the 500 ms hold, sets the re-base sentinel and
                        // applies the snapped angle with the current scale.
                        vibration();
                        correctAngle = true;
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        downPoint.set(-1000, -1000);
                        rotate = roundAngle;
                        rotate = (rotate + 360) % 360;
                        mAngle = rotate;
                        mMatrix.reset();
                        mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
                        mMatrix.mapRect(mShowRect, tempRectF);
                        mListener.onRectChange(mShowRect, mAngle);
                    }
                }
            }
        }
        // Normal path: the angle is wrapped into [0, 360), the base rect is scaled about its
        // center, the size is clamped while ignoring the minimum size, and the result is reported;
        // touchTwo then redraws.
        if (!correctAngle) {
            rotate = (rotate + 360.0F) % 360.0F;
            mAngle = rotate;
            mMatrix.reset();
            mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
            mMatrix.mapRect(mShowRect, tempRectF);
            limitSize(true);
            mListener.onRectChange(mShowRect, mAngle);
        }
        mIsOnScreen = true;
    }

    /**
     * isMove separates a drag from a tap; prePointF at (-1000,-1000) is the sentinel that re-bases
     * a handle drag after a snap or clamp.
     */
    private boolean isMove;
    private final PointF prePointF = new PointF(0, 0);
    /**
     * Record which button or the frame held the down point; they stay fixed for the whole gesture.
     */
    private boolean isDeleteClick, isAlignClick, isEditClick,
            isRotationClick, isItemClick;

    /**
     * The down point picks the target (a corner button, the rotation handle or the frame body).
     * Moves then drag the frame or turn and resize it through the handle, and the up fires the
     * button's action or a click.
     */
    private boolean touchOne(MotionEvent ev) {
        final float screenWidth = mListener.getWidth();
        final float screenHeight = mListener.getHeight();

        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downPoint.set(ev.getX(), ev.getY());
                tempRectF.set(mShowRect);
                twoPoint = false;
                tempAngle = mAngle;
                prePointF.set(x, y);
                isMove = false;
                //是否在区域里面
                isItemClick = isContains(mAngle, mShowRect, downPoint.x, downPoint.y);
                isDeleteClick = isContains(mAngle, mDelRectF, downPoint.x, downPoint.y);
                isAlignClick = isContains(mAngle, mAlignRectF, downPoint.x, downPoint.y);
                isEditClick = isContains(mAngle, mEditRectF, downPoint.x, downPoint.y);
                isRotationClick = isContains(mAngle, mRotationRectF, downPoint.x, downPoint.y);
                invalidate();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (twoPoint) {
                    return false;
                }

                // Until ViewUtils.isValidRange passes for the down and current points, moves are
                // swallowed, so the gesture can still end as a click.
                if (!isMove && ViewUtils.INSTANCE.isValidRange(downPoint, movePoint, -1)) {
                    isMove = true;
                }
                if (!isMove) {
                    return true;
                }

                // Dragging after pressing a button does nothing; the button still fires on up.
                if (isDeleteClick || isAlignClick || isEditClick) {
                    return true;
                }

                if (isRotationClick) {
                    // Re-base after a snap or clamp: the current finger position and rect become
                    // the new start.
                    if (prePointF.x == -1000 && prePointF.y == -1000) {
                        downPoint.set(x, y);
                        tempAngle = mAngle;
                        tempRectF.set(mShowRect);
                        prePointF.set(0, 0);
                    }
                    // Proportional mode scales each axis by the finger's distance from the base
                    // rect's top-left corner now, divided by that distance at down. E.g. 100 px
                    // right of the left edge moving to 150 gives scaleWidth 1.5; the matrix later
                    // anchors the scale at that corner.
                    if (mDragConfig.getEnabledProportion()) {
                        //将贴纸的缩放往不同方向上延伸
                        float dnowX = Math.abs(downPoint.x - tempRectF.left);
                        float nowX = Math.abs(x - tempRectF.left);
                        float dnowY = Math.abs(downPoint.y - tempRectF.top);
                        float nowY = Math.abs(y - tempRectF.top);

                        scaleWidth = nowX / dnowX;
                        scaleHeight = nowY / dnowY;
                    } else {
                        // Uniform mode uses the ratio of the finger's distance from the frame
                        // center now to that at the down point; during the hold, the same 0.7–1.3
                        // band as the pinch applies.
                        final double downLength = Math.sqrt(Math.pow(downPoint.x - mShowRect.centerX(), 2) +
                                Math.pow(downPoint.y - mShowRect.centerY(), 2));
                        final double nowLength = Math.sqrt(Math.pow(x - mShowRect.centerX(), 2) +
                                Math.pow(y - mShowRect.centerY(), 2));

                        float scale = (float) (nowLength / downLength);
                        if (correctAngle) {
                            //校正期间缩放变化不大时保持原尺寸
                            if (scale < 0.7 || scale > 1.3) {
                                mHandler.removeMessages(MSG_ANGLE);
                                correctAngle = false;
                                this.scale = scale;
                            } else {
                                this.scale = 1F;
                            }
                        } else {
                            this.scale = scale;
                        }

                    }

                    float rotate = tempAngle;
                    if (mDragConfig.getEnabledAngle()) {
                        //旋转
                        rotate = (float) ((float) (Math.atan2(y - mShowRect.centerY(), x - mShowRect.centerX()) -
                                Math.atan2(downPoint.y - mShowRect.centerY(),
                                        downPoint.x - mShowRect.centerX())) * 180 / Math.PI);


                        if (correctAngle) {
                            float angle = rotate;
                            final float diff = Math.abs(angle);
                            if (diff > 15) {
                                mHandler.removeMessages(MSG_ANGLE);
                                correctAngle = false;
                            }
                        }
                        rotate = rotate + tempAngle;

                        // Same snap rule as the pinch, but with inclusive 5° and 85° edges.
                        final boolean angleBefor = Math.abs(mAngle % 90) >= 5 && (Math.abs(mAngle % 90) <= 85);
                        final boolean angleNow = Math.abs(rotate % 90) <= 5 || (Math.abs(rotate % 90) >= 85);
                        if (!correctAngle && angleBefor && angleNow) {
                            // E.g. 184.6 truncates to 184, remainder 4, giving 180; -3.2 gives -3,
                            // then 0.
                            int roundAngle = (int) rotate;
                            if (rotate > 0) {
                                if (roundAngle % 90 > 5) {
                                    if (roundAngle % 90 >= 85) {
                                        roundAngle = roundAngle / 90 * 90 + 90;
                                    }
                                } else {
                                    roundAngle = roundAngle / 90 * 90;
                                }
                            } else {
                                int re = roundAngle % 90;
                                if (re < -5) {
                                    if (re <= -85) {
                                        roundAngle = roundAngle / 90 * 90 - 90;
                                    }
                                } else {
                                    roundAngle = roundAngle / 90 * 90;
                                }
                            }
                            // Adding 360 before the % 360 maps -90 to 270 and 360 to 0.
                            roundAngle = (roundAngle + 360);
                            rotate = roundAngle % 360;
                            vibration();
                            mAngle = rotate;
                            mMatrix.reset();
                            mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
                            mMatrix.mapRect(mShowRect, tempRectF);
                            if (mListener != null) {
                                // Clearing isItemClick keeps a handle gesture from counting as a
                                // tap on the frame.
                                isItemClick = false;
                                mListener.onRectChange(mShowRect, mAngle);
                            }
                            correctAngle = true;
                            prePointF.set(-1000, -1000);
                            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        }
                    }
                    // Normal handle path: a proportional scale anchored at the base top-left or a
                    // uniform scale about the base center, then a size clamp that enforces the
                    // minimum, then the report.
                    if (!correctAngle) {
                        rotate = (rotate + 360.0F) % 360.0F;
                        mAngle = rotate;
                        mMatrix.reset();
                        if (mDragConfig.getEnabledProportion()) {
                            mMatrix.postScale(scaleWidth, scaleHeight, tempRectF.left, tempRectF.top);
                        } else {
                            mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
                        }
                        mMatrix.mapRect(mShowRect, tempRectF);
                        limitSize(false);
                        if (mListener != null) {
                            isItemClick = false;
                            mListener.onRectChange(mShowRect, mAngle);
                        }

                    }
                } else {
                    // Body drag: the offset from the down point is applied to the base rect, so
                    // the frame follows the finger exactly; DragConfig.limitArea then bounds it by
                    // the listener's width and height.
                    float mx = ev.getX() - downPoint.x;
                    float my = ev.getY() - downPoint.y;

                    mShowRect.set(tempRectF.left + mx, tempRectF.top + my,
                            tempRectF.right + mx, tempRectF.bottom + my);

                    mDragConfig.limitArea(screenWidth, screenHeight, mShowRect, null);

                    // The listener's answer decides an immediate redraw, though the view also
                    // redraws below after every move.
                    final boolean isReDraw = mListener.onRectChange(mShowRect, mAngle);
                    if (isReDraw) {
                        invalidate();
                    }
                }
                isMove = true;
                mIsOnScreen = true;
                //实时绘制
                invalidate();
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Lifting hides the overlays; after a pinch, nothing else is reported.
                mIsOnScreen = false;
                if (twoPoint) {
                    invalidate();
                    return false;
                }
                if (isDeleteClick) {
                    mListener.onDelete();
                } else if (isAlignClick) {
                    // Tapping the align button cycles 0, 1, 2, 0 and swaps the icon before
                    // reporting.
                    mTextAlign++;
                    if (mTextAlign >= 3) {
                        mTextAlign = 0;
                    }
                    if (mTextAlign == 0) {
                        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_left);
                    } else if (mTextAlign == 1) {
                        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_mid);
                    } else {
                        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_right);
                    }
                    mListener.onAlign(mTextAlign);
                } else if (isEditClick) {
                    mListener.onEdit();
                } else if (!isMove) {
                    //不是动作，是点击事件
                    boolean click = false;
                    // A tap inside the frame, while areas are shown and one is selected, checks
                    // the other areas in list order. Each is placed as fractions of the drawn
                    // frame and turned by the frame angle plus its own. The first hit becomes
                    // selected and goes to onClickOther; otherwise onClick is sent.
                    if (mOtherIndex >= 0 && mIsOtherShow && isItemClick) {
                        for (int i = 0; i < mAreaList.size(); i++) {
                            if (i == mOtherIndex) {
                                continue;
                            }
                            final AreaInfo info = mAreaList.get(i);

                            mOtherAreaRectF.set(mFrameRect.left + info.getRectF().left * mFrameRect.width(),
                                    mFrameRect.top + info.getRectF().top * mFrameRect.height(),
                                    mFrameRect.left + info.getRectF().right * mFrameRect.width(),
                                    mFrameRect.top + info.getRectF().bottom * mFrameRect.height());
                            if (isContains(mAngle + info.getAngle(), mOtherAreaRectF, downPoint.x, downPoint.y)) {
                                mOtherIndex = i;
                                click = true;
                                break;
                            }
                        }
                    }
                    if (click) {
                        mListener.onClickOther(mOtherIndex);
                    } else {
                        mListener.onClick(isItemClick, ev.getX(), ev.getY());
                    }
                }
                // onTouchUp follows every single-finger up that was not part of a pinch, including
                // button taps.
                mListener.onTouchUp();
                invalidate();
            }
            default:
                break;
        }
        return true;
    }


    /**
     * When DragConfig clamps the size, this vibrates and enters the same 500 ms hold as an angle
     * snap. It also sets the -1000 sentinels so a running pinch or handle drag re-bases on the
     * clamped rect.
     * mListener must already be set.
     */
    private void limitSize(boolean ognoreMinSize) {
        // Pinches pass true to skip the minimum size; handle drags and setData pass false.
        if (mDragConfig.limitSize(ognoreMinSize, mListener.getWidth(), mListener.getHeight(), mShowRect, mAngle, null)) {
            vibration();
            correctAngle = true;
            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
            downPoint.set(-1000, -1000);
            prePointF.set(-1000, -1000);
        }
    }

    /**
     * Rotates the point by -angle about mShowRect's center, undoing the canvas rotation, then
     * tests the unrotated rect; e.g. at 90° a point below the center maps to the right of it,
     * where the unrotated right edge lies.
     */
    private boolean isContains(float angle, RectF dstRectF, final float x, final float y) {
        boolean isContain = false;
        final float[] xy = new float[]{x, y};
        mMatrix.reset();
        mMatrix.postRotate(-angle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapPoints(xy, xy);
        if (dstRectF.contains(xy[0], xy[1])) {
            isContain = true;
        }
        return isContain;
    }

    /**
     * Gives a 40 ms one-shot buzz, using VibrationEffect on API 26 and later; returns quietly when
     * there is no vibrator service.
     */
    private void vibration() {
        final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(40);
        }
    }
}
