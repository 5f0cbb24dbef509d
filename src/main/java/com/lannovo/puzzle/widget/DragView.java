/*
 * Draws a selection frame over a rectangle (mShowRect) turned by mAngle, with corner handles for
 * rotate, delete, align or level and edit. It can also draw template add buttons, a safe-area
 * warning, hint icons and inner dashed areas. One finger either moves the rect or, from the
 * rotation handle, scales and turns it; two fingers scale and turn it. Each change goes to
 * OnDragListener.onRectChange, and a tap ends in onClick, onClickOther, onDelete, onAlign, onLevel
 * or onEdit. Angles that land near a multiple of 90 snap, vibrate and are held for 500 ms through
 * correctAngle.
 */
package com.lannovo.puzzle.widget;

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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lannovo.R;
import com.lannovo.puzzle.bean.info.DragConfig;
import com.lannovo.puzzle.bean.info.template.AreaInfo;
import com.lannovo.puzzle.listener.OnExtDragListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.common.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * setListener must be called before touches work, and before setData gets a non-null rect, because
 * limitSize reads mListener's width and height.
 */
public class DragView extends View {

    /**
     * What-code of the delayed message that ends a snap or clamp hold. The handler only clears
     * correctAngle for it, and recycler removes it along with all other pending messages.
     */
    private static final int MSG_ANGLE = 22;
    /**
     * Optional and set only by the two-argument setAreaList. When it is null, drawTemplate draws
     * nothing and DragConfig gets a null limit rect.
     */
    private OnExtDragListener mOnExtDragListener;
    /**
     * Needed by onTouchEvent (which returns false without it) and by limitSize.
     */
    private OnDragListener mListener;

    /**
     * Unrotated rect of the item in view coordinates. The rotation is kept apart in mAngle and
     * applied about this rect's center. A width of zero or less means no selection, and onDraw
     * then draws only the template buttons.
     */
    private RectF mShowRect;
    /**
     * mShowRect scaled about its own center so the short side is at least 30 and the long side at
     * most 2560. It is rebuilt in drawFrame and used to place the handles and to hit-test areas in
     * touchOne.
     */
    private RectF mFrameRect;

    /**
     * Scratch matrix shared by drawing, hit testing and gesture math. Each user resets it first,
     * so no value carries over between uses.
     */
    private Matrix mMatrix;
    private Paint mPaint;
    //边框颜色
    private int mMainColor = Color.WHITE;
    /**
     * Rotation in degrees. setData and the gestures keep it in [0, 360); setAngle stores the value
     * as given.
     */
    private float mAngle = 0;
    private DashPathEffect mEffect;
    /**
     * Cycles 1, 2, 0, 1 on each align tap (0 left, 1 mid, 2 right icon). It starts at 1 to match
     * the mid icon decoded in init.
     */
    private int mTextAlign = 1;

    /**
     * Handle icons decoded once in init. The pixel size of each icon sets its hit area, centered
     * on a frame corner.
     */
    private Bitmap mRotationImgBtn = null;
    private Bitmap mDeleteBitmap = null;
    private Bitmap mAlignBitmap = null;
    private Bitmap mEditBitmap = null;
    private Bitmap mLevelBitmap = null;

    /**
     * Handle hit rects, set in drawFrame in the unrotated frame space. A disabled handle's rect is
     * set to zero, and an empty RectF contains no point, so a hidden handle can never be hit.
     */
    private final RectF mRotationRectF = new RectF();
    private final RectF mDelRectF = new RectF();
    private final RectF mAlignRectF = new RectF();
    private final RectF mEditRectF = new RectF();

    //九宫格
    private boolean mIsOtherShow = false;
    /**
     * Scratch rect, filled again for each area when drawing and when hit-testing a tap.
     */
    private final RectF mOtherAreaRectF = new RectF();
    /**
     * Areas whose RectF holds fractions (0 to 1) of the frame, plus an extra angle. They are drawn
     * only while mIsOtherShow is set, and a tap on one makes it the chosen area.
     */
    private final ArrayList<AreaInfo> mAreaList = new ArrayList<>();
    /**
     * A value of -1 means no area is chosen. touchOne searches for a tapped area only when this is
     * 0 or more.
     */
    private int mOtherIndex = -1;


    //界面元素提示
    private final RectF mAvatarRectF = new RectF();
    /**
     * Hint icon rects, laid out again on every drawArea call from the view size and mGlobalScale.
     */
    private final RectF mLikeRectF = new RectF();
    private final RectF mCommentRectF = new RectF();
    private final RectF mShareRectF = new RectF();
    private final RectF mMusicRectF = new RectF();
    private final RectF mDescRectF = new RectF();

    private Bitmap mAvatarBitmap;
    private Bitmap mLikeBitmap;
    private Bitmap mCommentBitmap;
    private Bitmap mShareBitmap;
    private Bitmap mMusicBitmap;
    private Bitmap mInfoBitmap;
    /**
     * Dashed paint for the inner areas. drawFrame switches its color per area to highlight
     * mOtherIndex.
     */
    private Paint mDottedLinePaint;

    //区域提示+
    private final ArrayList<AreaInfo> mAreaTemplateList = new ArrayList<>();

    private final Paint mAddPaint = new Paint();
    /**
     * Drawn centered in each template area with no media, at its intrinsic size times
     * mGlobalScale.
     */
    private Drawable mAddDrawable;
    private final Rect mAddDrawableRect = new Rect();
    /**
     * Template area in view coordinates, filled by AreaInfo.dataRectF from the view size.
     */
    private final RectF mAddDrawRect = new RectF();
    private final Paint mAddTextPaint = new Paint();

    //安全区域
    private final RectF mSafeAreaRectF = new RectF();
    private String mSafeTip = "";
    /**
     * Gap from the safe-area top down to the tip's baseline, worked out again in init. Example:
     * font top -30 and bottom 8 give 38 / 2 * 3 - 8 = 49 px.
     */
    private float mSafeDistance = 20f;
    /**
     * Multiplies the size of the hint icons, the add icons and the add-number text.
     */
    private float mGlobalScale = 1f;
    /**
     * White, centered text paint for the angle readout and the safe-area tip.
     */
    private Paint mTextPain;

    /**
     * Its flags are read on every draw and touch, so changes made through getDragConfig apply on
     * the next frame. It also clamps the rect in limitArea and limitSize.
     */
    private final DragConfig mDragConfig = new DragConfig();

    /**
     * Anchor of a gesture. (-1000, -1000) is a marker set after a snap or clamp; the next
     * two-finger move then takes a new start length, angle and rect.
     */
    private final PointF downPoint = new PointF();
    /**
     * Latest touch point, compared with downPoint to decide whether the finger has moved.
     */
    private final PointF movePoint = new PointF();
    /**
     * Rect at the start of the gesture. Scaling maps from it, so each move uses a total factor and
     * factors do not multiply move after move.
     */
    private final RectF tempRectF = new RectF();
    /**
     * True for 500 ms after a snap or clamp. While it is set, scale factors between 0.7 and 1.3
     * are read as 1 and the angle is kept, so small jitter does not undo the snap.
     */
    private boolean correctAngle = false;
    private double startLen;
    /**
     * Finger angle from ViewUtils.getAngle at the start. Its difference is added to tempAngle, so
     * it is used as degrees.
     */
    private int startAngle = 0;
    /**
     * Set when a second finger goes down. Later one-finger move and up events in that gesture then
     * only redraw.
     */
    private boolean twoPoint = false;
    private float tempAngle = 0;
    /**
     * Uniform factor relative to tempRectF, kept in a field so a snap can reuse the last factor.
     */
    private float scale = 1;
    /**
     * Two-finger rotation stays off until the fingers twist more than 30 degrees. This keeps a
     * pinch from turning the item by accident.
     */
    private boolean angleThreshold = false;
    /**
     * Separate axis factors, used when DragConfig enables proportion. They scale from the top-left
     * of tempRectF.
     */
    private float scaleWidth = 1f;
    private float scaleHeight = 1f;
    /**
     * Hit results worked out once at ACTION_DOWN. They decide what the move and up events do.
     */
    private boolean isDeleteClick = false;
    private boolean isAlignClick = false;
    private boolean isEditClick = false;
    private boolean isRotationClick = false;
    private boolean isItemClick = false;
    /**
     * Set once the finger has moved past ViewUtils.isValidRange. After that, lifting the finger
     * does not count as a tap.
     */
    private boolean isMove = false;

    /**
     * Set to (-1000, -1000) after a snap or clamp. The next rotation-handle move then takes
     * downPoint, tempAngle and tempRectF from the current state, so the drag goes on from the
     * snapped rect.
     */
    private final PointF prePointF = new PointF(0, 0);
    /**
     * Runs on the looper of the thread that builds the view. Its only job is to end the hold when
     * MSG_ANGLE arrives.
     */
    private final Handler mHandler = new Handler(Looper.myLooper(), message -> {
        if (message.what == MSG_ANGLE) {
            correctAngle = false;
            return false;
        }
        return false;
    });

    /**
     * Only constructors that take attributes exist, so the view is built from layout XML or with
     * explicit attrs.
     */
    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets up all paints and decodes every icon once. Only the align icon is decoded again, on
     * each align tap.
     */
    private void init(Context context) {

        mShowRect = new RectF();
        mFrameRect = new RectF();
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // Shared by the frame, the trisection lines and the safe-area rect. The shadow keeps the
        // white stroke visible on light content.
        mPaint.setStrokeWidth(4);
        mPaint.setShadowLayer(3, 2, 2, Color.parseColor("#88000000"));

        mAddTextPaint.setAntiAlias(true);
        // Size 60 is only a start; drawTemplate sets it again to 60 times mGlobalScale before each
        // number.
        mAddTextPaint.setTextSize(60);
        mAddTextPaint.setTextAlign(Paint.Align.CENTER);
        mAddTextPaint.setColor(Color.parseColor("#cccccc"));
        mAddPaint.setAntiAlias(true);

        mAddPaint.setColor(Color.parseColor("#EFE9E9"));
        mAddPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(Color.WHITE);
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setTextSize(CoreUtils.dip2px(context, 16f));

        // The tip is read once, so it does not follow a later locale change.
        mSafeTip = context.getString(R.string.common_safe_tip);
        Paint.FontMetrics mFontMetrics = mTextPain.getFontMetrics();
        //取顶部边线和第一行文本中间线的距离，值与中间线的y值相加即为边线应在的坐标
        mSafeDistance = (mFontMetrics.bottom - mFontMetrics.top) / 2f * 3 - mFontMetrics.bottom;

        //绘制分割线
        mDottedLinePaint = new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setColor(Color.WHITE);
        mDottedLinePaint.setStrokeWidth(2f);
        // 10 px on and 5 px off, used for the inner area rects.
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        mDottedLinePaint.setShadowLayer(1, 1, 1, Color.GRAY);

        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_controller);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_delete);
        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_mid);
        mEditBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_edit);
        mLevelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_level);
        // 13 px on and 6 px off, used for the outer frame and the trisection lines.
        mEffect = new DashPathEffect(new float[]{13, 6}, 0);

        mAddDrawable = ContextCompat.getDrawable(context, com.lannovo.puzzle.R.drawable.puzzle_menu_main_add);
        mAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_avatar);
        mLikeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_like);
        mCommentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_comment);
        mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_share);
        mMusicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_music);
        mInfoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_drag_area_desc);
    }

    /**
     * Returns the live object, not a copy.
     */
    public DragConfig getDragConfig() {
        return mDragConfig;
    }

    /**
     * 设置模版区域列表及扩展监听
     *
     * @param list
     * @param listener
     */
    public void setAreaList(List<AreaInfo> list, OnExtDragListener listener) {
        // The list is copied, so later edits to the caller's list need another call. A null list
        // throws from addAll.
        mAreaTemplateList.clear();
        mAreaTemplateList.addAll(list);
        mOnExtDragListener = listener;
        invalidate();
    }

    /**
     * 设置模版区域列表
     */
    public void setAreaList(List<AreaInfo> list) {
        // Keeps the listener from any earlier two-argument call.
        mAreaTemplateList.clear();
        mAreaTemplateList.addAll(list);
        invalidate();
    }

    /**
     * 九宫格设定是否可编辑
     */
    public void setOtherShow(boolean otherShow) {
        // Does not redraw; the change appears on the next invalidate.
        mIsOtherShow = otherShow;
    }

    /**
     * 设置九宫格不编辑区域
     */
    public void setOtherAreaList(ArrayList<AreaInfo> list) {
        // A null list just clears the areas. Like setOtherShow, this does not redraw.
        mAreaList.clear();
        if (list != null) {
            mAreaList.addAll(list);
        }
    }

    /**
     * 设定编辑九宫格ID
     */
    public void setOtherIndex(int index) {
        // Redraws at once so the highlighted area changes.
        mOtherIndex = index;
        invalidate();
    }

    /**
     * Applies a rect and angle from outside and redraws only when something changed.
     */
    public void setData(RectF rect, float angle) {

        boolean needAddAvatar = false;
        //赋值控制不读取空值
        if (rect != null) {
            // Same center and size means no change, even if the values came from a different
            // object.
            if (mShowRect.centerX() == rect.centerX() && mShowRect.centerY() == rect.centerY() &&
                    mShowRect.width() == rect.width() && mShowRect.height() == rect.height()) {
                needAddAvatar = false;
            } else {
                // A rect with a zero side still counts as a change but is not stored.
                if (rect.width() != 0 && rect.height() != 0) {
                    mShowRect.set(rect);
                }
                needAddAvatar = true;
            }
            // Runs for any non-null rect and may clamp it and start a hold. It dereferences
            // mListener.
            limitSize(false);
        }
        //角度
        angle = (angle + 360) % 360;
        // The angle is normalized first: -30 becomes 330 and 390 becomes 30. A turn of 0.1 degree
        // or less on its own does not redraw.
        needAddAvatar = needAddAvatar || Math.abs(mAngle - angle) > 0.1;
        mAngle = angle;
        if (needAddAvatar) {
            invalidate();
        }
    }

    /**
     * Returns the live rect. Changing it moves the frame without a redraw.
     */
    public RectF getShowRect() {
        return mShowRect;
    }

    /**
     * A null rect keeps the current one but still redraws.
     */
    public void setShowRect(RectF rect) {
        if (rect != null) {
            mShowRect.set(rect);
        }
        invalidate();
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Stored with no normalization, unlike setData.
     */
    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /**
     * A new point each call, so callers may change it freely.
     */
    public PointF getCenter() {
        return new PointF(mShowRect.centerX(), mShowRect.centerY());
    }

    /**
     * Sets the rect directly, without limitSize or limitArea.
     */
    public void setMoveShowRect(float l, float t, float r, float b) {
        mShowRect.set(l, t, r, b);
        invalidate();
    }

    /**
     * A zero width hides the frame, the handles and the overlays on the next draw.
     */
    public void reset() {
        mShowRect.set(0, 0, 0, 0);
        invalidate();
    }

    /**
     * Drops all pending handler messages, including the one that would end a hold.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Redraws so the hint icons and add buttons pick up the new size.
     */
    public void setGlobalScale(float globalScale) {
        mGlobalScale = globalScale;
        invalidate();
    }

    /**
     * Template buttons are drawn first, so everything else lies above them. Then the safe area,
     * the hints, the frame and the angle text are drawn, but only while there is a selection.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTemplate(canvas);
        if (mShowRect.width() <= 0) {
            return;
        }
        //绘制安全提示线
        drawSafeArea(canvas);
        //绘制界面元素提示
        drawArea(canvas);

        drawFrame(canvas);
        if (!mDragConfig.getHideShowAngle()) {
            // Rounds to whole degrees, so 44.6 shows as 45°. It is drawn centered 130 px from the
            // top.
            canvas.drawText(String.format(Locale.CHINA, "%.0f°", mAngle), getWidth() / 2f, 130, mTextPain);
        }
    }

    /**
     * 绘制外层框
     */
    private void drawFrame(Canvas canvas) {
        // Example: a 20 by 100 rect takes the second branch and 20 < 30, so scale is 1.5 and the
        // frame is 30 by 150. A 3000 by 100 rect gives 2560 / 3000, about 0.853.
        mPaint.setColor(mMainColor);
        float scale = 1;
        if (mShowRect.width() > mShowRect.height()) {
            if (mShowRect.height() < 30) {
                scale = 30 / mShowRect.height();
            } else if (mShowRect.width() > 2560) {
                scale = 2560 / mShowRect.width();
            }
        } else {
            if (mShowRect.width() < 30) {
                scale = 30 / mShowRect.width();
            } else if (mShowRect.height() > 2560) {
                scale = 2560 / mShowRect.height();
            }
        }
        // Scaling about the center keeps the frame's center on the show rect's center, so the
        // later rotation and isContains share one pivot.
        mMatrix.reset();
        mMatrix.postScale(scale, scale, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapRect(mFrameRect, mShowRect);

        float centerX = mFrameRect.centerX();
        float centerY = mFrameRect.centerY();
        // The canvas is turned by mAngle, so everything up to restore is drawn in the unrotated
        // frame space. That lets the handle rects be plain axis-aligned rects.
        mMatrix.reset();
        mMatrix.postRotate(mAngle, centerX, centerY);
        canvas.save();
        canvas.concat(mMatrix);
        if (!mDragConfig.getHideDashed()) {
            mPaint.setPathEffect(mEffect);
        }
        canvas.drawRect(mFrameRect, mPaint);
        // The inner areas replace the trisection lines whenever at least one area is present and
        // shown.
        if (mIsOtherShow && mAreaList.size() > 0) {
            for (int i = 0; i < mAreaList.size(); i++) {
                AreaInfo mAreaInfo = mAreaList.get(i);
                // Each area gets its own save count, so its extra rotation is undone before the
                // next area is drawn.
                int sc2 = canvas.save();
                if (i == mOtherIndex) {
                    mDottedLinePaint.setColor(mMainColor);
                } else {
                    mDottedLinePaint.setColor(Color.WHITE);
                }
                // Each area rect is stored as fractions of the frame. For example, left 0.5 on a
                // 300 px frame at x=100 gives 250. It is taken from the unscaled show rect, as the
                // scale below brings it to the frame.
                mOtherAreaRectF.set(mShowRect.left + mAreaInfo.getRectF().left * mShowRect.width(),
                        mShowRect.top + mAreaInfo.getRectF().top * mShowRect.height(),
                        mShowRect.left + mAreaInfo.getRectF().right * mShowRect.width(),
                        mShowRect.top + mAreaInfo.getRectF().bottom * mShowRect.height());

                // The area's own angle turns about the frame center, on top of the item's
                // rotation.
                mMatrix.reset();
                mMatrix.postRotate(mAreaInfo.getAngle(), mFrameRect.centerX(), mFrameRect.centerY());
                canvas.concat(mMatrix);
                // Scaling the rect built from the show rect about the same center gives the
                // frame-based rect that touchOne later tests.
                mMatrix.reset();
                mMatrix.postScale(scale, scale, mShowRect.centerX(), mShowRect.centerY());
                mMatrix.mapRect(mOtherAreaRectF, mOtherAreaRectF);

                canvas.drawRect(mOtherAreaRectF, mDottedLinePaint);
                canvas.restoreToCount(sc2);
            }
        } else {
            // Splits the frame into thirds. A 300 px wide frame at left 0 gets lines at x 100 and
            // 200.
            if (!mDragConfig.getHideTrisectionLine()) {
                //绘制九宫格
                mPaint.setPathEffect(mEffect);
                float w = mFrameRect.width() / 3f;
                float h = mFrameRect.height() / 3f;
                canvas.drawLine(w + mFrameRect.left, mFrameRect.top, w + mFrameRect.left, mFrameRect.bottom, mPaint);
                canvas.drawLine(w * 2 + mFrameRect.left, mFrameRect.top, w * 2 + mFrameRect.left, mFrameRect.bottom, mPaint);
                canvas.drawLine(mFrameRect.left, h + mFrameRect.top, mFrameRect.right, h + mFrameRect.top, mPaint);
                canvas.drawLine(mFrameRect.left, h * 2 + mFrameRect.top, mFrameRect.right, h * 2 + mFrameRect.top, mPaint);
                //清除画笔DashPathEffect
                mPaint.setPathEffect(null);
            }
        }

        // The rotate handle sits on the bottom-right corner, delete on the top-left, align or
        // level on the bottom-left and edit on the top-right. Each is centered on its corner.
        if (mDragConfig.isRotation()) {
            //右下角
            mRotationRectF.set(mFrameRect.right - mRotationImgBtn.getWidth() / 2f,
                    mFrameRect.bottom - mRotationImgBtn.getHeight() / 2f,
                    mFrameRect.right + mRotationImgBtn.getWidth() / 2f,
                    mFrameRect.bottom + mRotationImgBtn.getWidth() / 2f
            );
            canvas.drawBitmap(mRotationImgBtn, null, mRotationRectF, null);
        } else {
            mRotationRectF.set(0, 0, 0, 0);
        }
        if (mDragConfig.isDelete()) {
            //删除
            mDelRectF.set(
                    mFrameRect.left - mDeleteBitmap.getWidth() / 2f,
                    mFrameRect.top - mDeleteBitmap.getHeight() / 2f,
                    mFrameRect.left + mDeleteBitmap.getWidth() / 2f,
                    mFrameRect.top + mDeleteBitmap.getWidth() / 2f
            );
            canvas.drawBitmap(mDeleteBitmap, null, mDelRectF, null);
        } else {
            mDelRectF.set(0, 0, 0, 0);
        }
        // When both flags are set, the level icon is drawn in the align slot, and touchOne then
        // calls onLevel.
        if (mDragConfig.isAlign() && mDragConfig.isLevel()) {
            mAlignRectF.set(
                    mFrameRect.left - mLevelBitmap.getWidth() / 2f,
                    mFrameRect.bottom - mLevelBitmap.getHeight() / 2f,
                    mFrameRect.left + mLevelBitmap.getWidth() / 2f,
                    mFrameRect.bottom + mLevelBitmap.getWidth() / 2f
            );
            canvas.drawBitmap(mLevelBitmap, null, mAlignRectF, null);
        } else if (mDragConfig.isAlign()) {
            //居中左边对齐
            mAlignRectF.set(
                    mFrameRect.left - mAlignBitmap.getWidth() / 2f,
                    mFrameRect.bottom - mAlignBitmap.getHeight() / 2f,
                    mFrameRect.left + mAlignBitmap.getWidth() / 2f,
                    mFrameRect.bottom + mAlignBitmap.getWidth() / 2f
            );
            canvas.drawBitmap(mAlignBitmap, null, mAlignRectF, null);
        } else {
            mAlignRectF.set(0, 0, 0, 0);
        }

        if (mDragConfig.isEdit()) {
            //编辑按钮
            mEditRectF.set(mFrameRect.right - mEditBitmap.getWidth() / 2f,
                    mFrameRect.top - mEditBitmap.getHeight() / 2f,
                    mFrameRect.right + mEditBitmap.getWidth() / 2f,
                    mFrameRect.top + mEditBitmap.getWidth() / 2f
            );
            canvas.drawBitmap(mEditBitmap, null, mEditRectF, null);
        } else {
            mEditRectF.set(0, 0, 0, 0);
        }

        // Undoes the rotation so later drawing is back in view space.
        canvas.restore();
    }

    /**
     * 绘制界面元素提示区域(仅9:16画面)
     *
     * @param canvas
     */
    private void drawArea(Canvas canvas) {
        // Drawn only when the view is 9:16 within 0.001, a gesture is in progress (isOnScreen) and
        // suggestions are not hidden.
        canvas.save();
        float mBgRate = (getWidth() * 1.0f / getHeight());
        boolean isFit = !(Math.abs(mBgRate - (9 / 16f)) > 0.001f);
        // Icons stack upward from the bottom-right: music, share, comment, like, avatar, each a
        // gap apart. The description sits at the bottom-left.
        if (!mDragConfig.getHideSuggestion() && isOnScreen && isFit) {
            //右边区域
            float right = mGlobalScale * 30;
            //底部边区域
            float bottom = getHeight() * 0.034375f * mGlobalScale;
            float space = getHeight() * 0.0515625f * mGlobalScale;
            float btnWidth = getHeight() * 0.0515625f * mGlobalScale;
            float musicWidth = getHeight() * 0.0703125f * mGlobalScale;
            float avatarWidth = getHeight() * 0.0776f * mGlobalScale;
            float infoWidth = getWidth() * 0.7222f * mGlobalScale;
            float infoHeight = getHeight() * 0.21875f * mGlobalScale;
            // Center x of the icon column, one half button and a margin in from the right edge.
            float scaleRight = getWidth() - right - btnWidth / 2;
            float cropLeft = scaleRight - btnWidth / 2f;
            float cropRight = scaleRight + btnWidth / 2f;

            // Example: height 1600 and scale 1 give bottom 55, a button and gap of 82.5 and music
            // 112.5. So music spans y 1432.5 to 1545, and share spans 1267.5 to 1350.
            mMusicRectF.set(scaleRight - musicWidth / 2f,
                    getHeight() - bottom - musicWidth,
                    scaleRight + musicWidth / 2f,
                    getHeight() - bottom
            );
            mShareRectF.set(cropLeft, mMusicRectF.top - btnWidth - space, cropRight, mMusicRectF.top - space);
            mCommentRectF.set(cropLeft, mShareRectF.top - btnWidth - space, cropRight, mShareRectF.top - space);
            mLikeRectF.set(cropLeft, mCommentRectF.top - btnWidth - space, cropRight, mCommentRectF.top - space);
            mAvatarRectF.set(scaleRight - avatarWidth / 2f,
                    mLikeRectF.top - avatarWidth - space,
                    scaleRight + avatarWidth / 2f,
                    mLikeRectF.top - space);
            mDescRectF.set(0, getHeight() - infoHeight - bottom, infoWidth, getHeight() - bottom);
            canvas.drawBitmap(mAvatarBitmap, null, mAvatarRectF, null);
            canvas.drawBitmap(mLikeBitmap, null, mLikeRectF, null);
            canvas.drawBitmap(mCommentBitmap, null, mCommentRectF, null);
            canvas.drawBitmap(mShareBitmap, null, mShareRectF, null);
            canvas.drawBitmap(mMusicBitmap, null, mMusicRectF, null);
            canvas.drawBitmap(mInfoBitmap, null, mDescRectF, null);
        }
        canvas.restore();
    }

    /**
     * 绘制模版的添加按钮区域
     *
     * @param canvas
     */
    private void drawTemplate(Canvas canvas) {

        // Without the extension listener there is no way to tell which areas hold media, so
        // nothing is drawn.
        if (mOnExtDragListener == null) {
            return;
        }
        if (mAreaTemplateList.size() > 0) {
            int position = 0;
            // Offset from the text's vertical middle to its baseline, used to center the number on
            // the icon.
            float fontHeight = (mAddTextPaint.getFontMetrics().descent - mAddTextPaint.getFontMetrics().ascent) / 2 - mAddTextPaint.getFontMetrics().descent;
            for (AreaInfo bean : mAreaTemplateList) {
                // Counted before the skip, so the numbers are 1-based template positions even when
                // some areas are filled.
                position++;
                //占位的素材
                if (isExitMedia(bean)) {
                    continue;
                }
                bean.dataRectF(getWidth(), getHeight(), mAddDrawRect);
                canvas.save();
                // Turns by the negative area angle about the area center.
                canvas.rotate(-bean.getAngle(), mAddDrawRect.centerX(), mAddDrawRect.centerY());
                // Half extents of the icon, so the bounds span the full intrinsic size times
                // mGlobalScale.
                float width = mAddDrawable.getIntrinsicWidth() / 2f * mGlobalScale;
                float height = mAddDrawable.getIntrinsicHeight() / 2f * mGlobalScale;
                mAddDrawableRect.set((int) (mAddDrawRect.centerX() - width),
                        (int) (mAddDrawRect.centerY() - height),
                        (int) (mAddDrawRect.centerX() + width),
                        (int) (mAddDrawRect.centerY() + height)
                );
                mAddDrawable.setBounds(mAddDrawableRect);
                mAddDrawable.draw(canvas);
                mAddTextPaint.setTextSize(60 * mGlobalScale);
                // Placed a quarter of the icon's width left of its center.
                canvas.drawText(String.valueOf(position), mAddDrawableRect.centerX() - width / 2, mAddDrawableRect.centerY() + fontHeight, mAddTextPaint);
                canvas.restore();
            }
        }
    }

    /**
     * True while a one- or two-finger move is going on, false after up or cancel. It makes the
     * safe-area and hint overlays show only while dragging.
     */
    private boolean isOnScreen = false;


    /**
     * 绘制安全区域
     *
     * @param canvas
     */
    private void drawSafeArea(Canvas canvas) {
        // The safe area is inset 9.7% on each side. The warning shows only when the rect goes more
        // than 20 px past it; with width 1080, the left edge 104.76 means a rect left below 84.76
        // triggers it.
        if (!mDragConfig.getHideSafeArea() && isOnScreen) {
            mSafeAreaRectF.set(getWidth() * 0.097f, getHeight() * 0.097f,
                    getWidth() * 0.903f, getHeight() * 0.903f);
            if (mShowRect.left < mSafeAreaRectF.left - 20 ||
                    mShowRect.top < mSafeAreaRectF.top - 20 ||
                    mShowRect.right > mSafeAreaRectF.right + 20 ||
                    mShowRect.bottom > mSafeAreaRectF.bottom + 20) {
                canvas.drawRect(mSafeAreaRectF, mPaint);
                canvas.drawText(mSafeTip, mSafeAreaRectF.centerX(), mSafeAreaRectF.top + mSafeDistance, mTextPain);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets events reach views underneath when there is no listener or touch is
        // off.
        if (mListener == null || !mDragConfig.isTouch()) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        final int action = event.getAction();
        // Reported for every first-finger down, even one outside the item.
        if (action == MotionEvent.ACTION_DOWN) {
            mListener.onTouchDown();
        }
        // Stored before dispatch so touchOne can compare it with downPoint.
        movePoint.set(event.getX(), event.getY());
        // Three or more fingers fall through to false and change nothing.
        if (pointerCount == 2) {
            //双指缩放、旋转
            return touchTwo(event, action);
        } else if (pointerCount == 1) {
            //单触控时回调
            return touchOne(event, action);
        }
        return false;

    }

    private boolean touchOne(MotionEvent event, int action) {
        float scale;
        float x, y;
        x = event.getX();
        y = event.getY();
        // Bounds for limitArea, the listener's size times its scale.
        float rootWidth = mListener.getWidth() * mListener.getScale();
        float rootHeight = mListener.getHeight() * mListener.getScale();
        switch (action) {
            // Takes a snapshot of the rect and angle and hit-tests every target once. The handle
            // rects come from the last drawn frame.
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                tempRectF.set(mShowRect);
                twoPoint = false;
                tempAngle = mAngle;
                prePointF.set(x, y);
                isMove = false;
                // Each test turns the touch back by mAngle about the item center, so it matches
                // the rotated drawing.
                isItemClick = isContains(mAngle, mShowRect, downPoint.x, downPoint.y);
                isDeleteClick = isContains(mAngle, mDelRectF, downPoint.x, downPoint.y);
                isAlignClick = isContains(mAngle, mAlignRectF, downPoint.x, downPoint.y);
                isEditClick = isContains(mAngle, mEditRectF, downPoint.x, downPoint.y);
                isRotationClick = isContains(mAngle, mRotationRectF, downPoint.x, downPoint.y);
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            // Clears isOnScreen so the overlays disappear on the redraw below.
            case MotionEvent.ACTION_UP:
                isOnScreen = false;
                // A gesture that had two fingers never ends in a tap callback.
                if (twoPoint) {
                    invalidate();
                    return false;
                }
                // A tap is resolved in this order: delete, then align or level, then edit, then a
                // tap that did not move.
                if (isDeleteClick) {
                    mListener.onDelete();
                } else if (isAlignClick) {
                    if (mDragConfig.isLevel()) {
                        mListener.onLevel();
                    } else {
                        // 1 goes to 2, 2 wraps to 0, and 0 goes to 1. The matching icon is decoded
                        // so the next draw shows it.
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
                    }
                } else if (isEditClick) {
                    mListener.onEdit();
                } else if (!isMove) {
                    // With areas shown and one chosen, a tap inside the item looks for another
                    // area under the finger. The first match wins.
                    boolean isSelect = false;
                    if (mOtherIndex >= 0 && mIsOtherShow && isItemClick) {
                        for (int i = 0; i < mAreaList.size(); i++) {
                            if (i != mOtherIndex) {
                                AreaInfo mAreaInfo = mAreaList.get(i);
                                // Built from mFrameRect, which gives the same rect drawFrame
                                // draws.
                                mOtherAreaRectF.set(mFrameRect.left + mAreaInfo.getRectF().left * mFrameRect.width(),
                                        mFrameRect.top + mAreaInfo.getRectF().top * mFrameRect.height(),
                                        mFrameRect.left + mAreaInfo.getRectF().right * mFrameRect.width(),
                                        mFrameRect.top + mAreaInfo.getRectF().bottom * mFrameRect.height());
                                // Both rotations turn about the show rect's center, so adding the
                                // angles matches the two canvas rotations in drawFrame.
                                if (isContains(mAngle + mAreaInfo.getAngle(), mOtherAreaRectF, downPoint.x, downPoint.y)) {
                                    mOtherIndex = i;
                                    isSelect = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isSelect) {
                        mListener.onClickOther(mOtherIndex);
                    } else {
                        mListener.onClick(isItemClick, event.getX(), event.getY());
                    }
                }
                // Called after any tap callback, and also after a drag.
                mListener.onTouchUp();
                invalidate();
                return true;
            // While handles are pressed, moves are swallowed so the tap still counts on release.
            case MotionEvent.ACTION_MOVE:
                if (twoPoint) {
                    return false;
                }
                if (isDeleteClick || isAlignClick || isEditClick) {
                    return true;
                } else if (isRotationClick) {
                    // Marker left by a snap or clamp: the drag starts again from the current rect
                    // and angle.
                    if (prePointF.x == -1000 && prePointF.y == -1000) {
                        downPoint.set(x, y);
                        tempAngle = mAngle;
                        tempRectF.set(mShowRect);
                        prePointF.set(0, 0);
                    }
                    if (mDragConfig.getEnabledProportion()) {
                        // x轴上：  (触点横向坐标-矩形左边横坐标)/(触点横向坐标位移后的-矩形左边横坐标)
                        // y轴上：  (触点纵向坐标-矩形上边纵坐标)/(触点纵向坐标位移后的-矩形上边纵坐标)
                        float x1 = Math.abs(downPoint.x - tempRectF.left);
                        // Each axis factor is the finger's distance from the left or top edge now,
                        // divided by the same distance at the start. Down at 200 px from the left
                        // and now at 300 gives scaleWidth 1.5.
                        float x2 = Math.abs(x - tempRectF.left);
                        float y1 = Math.abs(downPoint.y - tempRectF.top);
                        float y2 = Math.abs(y - tempRectF.top);
                        scaleWidth = x2 / x1;
                        scaleHeight = y2 / y1;
                    } else {
                        // Ratio of the finger's distance from the item center now to its distance
                        // at the start. 100 px growing to 150 gives 1.5.
                        double previousLen = Math.sqrt(Math.pow(downPoint.x - mShowRect.centerX(), 2) + Math.pow(downPoint.y - mShowRect.centerY(), 2));
                        double newLen = Math.sqrt(Math.pow(x - mShowRect.centerX(), 2) + Math.pow(y - mShowRect.centerY(), 2));
                        scale = (float) (newLen / previousLen);
                        // During a hold, a factor between 0.7 and 1.3 is ignored, and a larger
                        // change ends the hold.
                        if (correctAngle) {
                            if (scale < 0.7 || scale > 1.3) {
                                mHandler.removeMessages(MSG_ANGLE);
                                correctAngle = false;
                                this.scale = scale;
                            } else {
                                this.scale = 1;
                            }
                        } else {
                            this.scale = scale;
                        }
                    }
                    float angle = tempAngle;
                    if (mDragConfig.getEnabledAngle()) {
                        // 旋转
                        angle = (float) (180 * (Math.atan2(y - mShowRect.centerY(), x - mShowRect.centerX()) - Math.atan2(downPoint.y - mShowRect.centerY(), downPoint.x - mShowRect.centerX())) / Math.PI);
                        // Twisting more than 15 degrees ends the hold.
                        if (correctAngle && Math.abs(angle) > 15) {
                            mHandler.removeMessages(MSG_ANGLE);
                            correctAngle = false;
                        }
                        angle += tempAngle;
                        // A snap happens only when the angle moves from more than 5 degrees off a
                        // multiple of 90 to within 5 of one. Staying near a snapped angle does not
                        // vibrate again.
                        boolean showAngle1 = Math.abs(mAngle % 90) >= 5 && Math.abs(mAngle % 90) <= 85;
                        boolean showAngle2 = Math.abs(angle % 90) <= 5 || Math.abs(angle % 90) >= 85;
                        if (!correctAngle && showAngle1 && showAngle2) {
                            // The angle is rounded to the nearest multiple of 90. 87 becomes 90, 3
                            // becomes 0, and -88 becomes -90, which normalizes to 270.
                            int temAngle = (int) angle;
                            if (temAngle > 0) {
                                if (temAngle % 90 > 5) {
                                    if (temAngle % 90 >= 85) {
                                        temAngle = (temAngle / 90) * 90 + 90;
                                    }
                                } else {
                                    temAngle = (temAngle / 90) * 90;
                                }
                            } else {
                                if (temAngle % 90 < -5) {
                                    if (temAngle % 90 <= -85) {
                                        temAngle = (temAngle / 90) * 90 - 90;
                                    }
                                } else {
                                    temAngle = (temAngle / 90) * 90;
                                }
                            }
                            temAngle = (temAngle + 360) % 360;
                            angle = temAngle;
                            //震动提示
                            vibration();
                            // The snapped angle is applied with the last factor, the listener is
                            // told, and the hold starts. prePointF is marked so the next move
                            // starts again from here.
                            mAngle = angle;
                            mMatrix.reset();
                            mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
                            mMatrix.mapRect(mShowRect, tempRectF);
                            if (mListener != null) {
                                isItemClick = false;
                                mListener.onRectChange(mShowRect, mAngle);
                            }
                            correctAngle = true;
                            prePointF.set(-1000, -1000);
                            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        }
                    }
                    // Normal path: the rect is scaled from tempRectF, clamped by limitSize, and
                    // then reported.
                    if (!correctAngle) {
                        mAngle = (angle + 360) % 360;
                        mMatrix.reset();
                        if (mDragConfig.getEnabledProportion()) {
                            mMatrix.postScale(scaleWidth, scaleHeight, tempRectF.left, tempRectF.top);
                        } else {
                            mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
                        }
                        mMatrix.mapRect(mShowRect, tempRectF);
                        // If limitSize clamps the rect, it starts its own hold and marks the
                        // anchors.
                        limitSize(false);
                        if (mListener != null) {
                            isItemClick = false;
                            mListener.onRectChange(mShowRect, mAngle);
                        }
                    }
                } else {
                    // Moves by the total offset from the start, applied to tempRectF, so rounding
                    // does not pile up.
                    float dx = event.getX() - downPoint.x;
                    float dy = event.getY() - downPoint.y;
                    mShowRect.set(tempRectF.left + dx,
                            tempRectF.top + dy,
                            tempRectF.right + dx,
                            tempRectF.bottom + dy
                    );
                    // Clamps the moved rect to the root bounds or to the extension limit rect.
                    limitArea(rootWidth, rootHeight);
                    if (mListener.onRectChange(mShowRect, mAngle)) {
                        invalidate();
                    }
                }

                // isMove is never cleared during a gesture, only at the next down.
                if (isMove == false && ViewUtils.INSTANCE.isValidRange(downPoint, movePoint, -1)) {
                    isMove = true;
                }
                // Turns on the safe-area and hint overlays for the redraw.
                isOnScreen = true;
                invalidate();
                return true;
        }
        return true;
    }

    private boolean touchTwo(MotionEvent event, int action) {
        float scale;
        // Masking keeps the pointer index bits out of the comparison.
        switch (action & MotionEvent.ACTION_MASK) {
            // The snapshot starts the two-finger gesture. Setting correctAngle to false here
            // leaves any pending message in place.
            case MotionEvent.ACTION_POINTER_DOWN:
                correctAngle = false;
                twoPoint = true;
                tempAngle = mAngle;
                tempRectF.set(mShowRect);
                startLen = ViewUtils.INSTANCE.getDistance(event, 1.0);
                startAngle = ViewUtils.INSTANCE.getAngle(event, 0);
                angleThreshold = false;
                break;
            // Any finger lifting ends the two-finger handling. twoPoint stays set, so the
            // remaining finger does nothing until the next down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                correctAngle = false;
                mHandler.removeMessages(MSG_ANGLE);
                mListener.onTouchUp();

                isOnScreen = false;
                return false;

            case MotionEvent.ACTION_MOVE:

                // Current distance between the fingers, despite its name.
                double previousLen = ViewUtils.INSTANCE.getDistance(event, 1.0);
                // Marker left by a snap or clamp: the start distance, angle and rect are taken
                // again from now.
                if (downPoint.x == -1000 && downPoint.y == -1000) {
                    startLen = previousLen;
                    startAngle = ViewUtils.INSTANCE.getAngle(event, 0);
                    tempAngle = mAngle;
                    tempRectF.set(mShowRect);
                    downPoint.set(0, 0);
                }
                // Fingers that start 200 px apart and are now 300 apart give 1.5.
                scale = (float) (previousLen / startLen);
                if (correctAngle) {
                    if (scale < 0.7 || scale > 1.3) {
                        mHandler.removeMessages(MSG_ANGLE);
                        correctAngle = false;
                        this.scale = scale;
                    } else {
                        this.scale = 1;
                    }
                } else {
                    this.scale = scale;
                }
                float angle = tempAngle;
                if (mDragConfig.getEnabledAngle()) {
                    // Once the twist first passes 30 degrees, the start angle is reset so the item
                    // does not jump. A twist to 35 then 45 gives a delay of 0 then 10.
                    int delay = ViewUtils.INSTANCE.getAngle(event, 0) - startAngle;
                    if (!angleThreshold && Math.abs(delay) > 30) {
                        angleThreshold = true;
                        delay = 0;
                        startAngle = ViewUtils.INSTANCE.getAngle(event, 0);
                    }
                    // 旋转
                    // 计算当前触点与起始触点之间的相对角度
                    angle = (angleThreshold ? delay : 0) + tempAngle;
                    if (correctAngle) {
                        // A twist of more than 15 degrees from the start ends the hold.
                        int delay1 = ViewUtils.INSTANCE.getAngle(event, 0) - startAngle;
                        if (Math.abs(delay1) > 15) {
                            mHandler.removeMessages(MSG_ANGLE);
                            correctAngle = false;
                        }
                    }
                    // Snaps only when the angle moves into the band within 5 degrees of a multiple
                    // of 90 from outside it.
                    if (!correctAngle && Math.abs(mAngle % 90) >= 5 && Math.abs(mAngle % 90) <= 85 &&
                            (Math.abs(angle % 90) < 5 || Math.abs(angle % 90) > 85)) {
                        //对于并没有垂直，但是角度无限趋于垂直的情况，需要校正旋转角度
                        int temAngle = (int) angle;
                        // 93 becomes 90 and 176 becomes 180. Angles from 5 to 85 past a multiple
                        // stay as they are.
                        if (temAngle > 0) {
                            if (temAngle % 90 >= 5) {
                                if (temAngle % 90 > 85) {
                                    temAngle = (temAngle / 90) * 90 + 90;
                                }
                            } else {
                                temAngle = (temAngle / 90) * 90;
                            }
                        } else {
                            if (temAngle % 90 <= -5) {
                                if (temAngle % 90 < -85) {
                                    temAngle = (temAngle / 90) * 90 - 90;
                                }
                            } else {
                                temAngle = (temAngle / 90) * 90;
                            }
                        }
                        //震动提示
                        vibration();
                        correctAngle = true;
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        // Marks downPoint so the next move measures from the snapped state.
                        downPoint.set(-1000, -1000);
                        mAngle = (temAngle + 360) % 360;
                        mMatrix.reset();
                        mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
                        mMatrix.mapRect(mShowRect, tempRectF);
                        // The two-finger flag is passed so DragConfig can treat pinches apart from
                        // handle drags.
                        limitSize(true);
                        mListener.onRectChange(mShowRect, mAngle);
                    }
                }
                // Normal path: uniform scale from tempRectF and the twisted angle. Unlike the snap
                // path, this does not call limitSize.
                if (!correctAngle) {
                    mAngle = (angle + 360) % 360;
                    mMatrix.reset();
                    mMatrix.postScale(this.scale, this.scale, tempRectF.centerX(), tempRectF.centerY());
                    mMatrix.mapRect(mShowRect, tempRectF);
                    mListener.onRectChange(mShowRect, mAngle);
                }
                isOnScreen = true;
                break;
        }
        // Every two-finger event except a lift ends here and redraws.
        invalidate();
        return true;
    }


    private void limitArea(float maxWidth, float maxHeight) {
        RectF rectF = null;
        // The extension listener may give a limit rect; otherwise DragConfig gets null.
        if (mOnExtDragListener != null) {
            rectF = mOnExtDragListener.limitShowArea();
        }
        mDragConfig.limitArea(maxWidth, maxHeight, mShowRect, rectF);
    }

    /**
     * 限制尺寸，触发限制时震动提示
     */
    private void limitSize(boolean isTwo) {
        // mListener is dereferenced here, so it must be set even when this runs from setData.
        RectF rectF = null;
        if (mOnExtDragListener != null) {
            rectF = mOnExtDragListener.limitShowArea();
        }
        // When DragConfig has to clamp the rect, it vibrates and starts the same 500 ms hold as an
        // angle snap. It also marks downPoint and prePointF so a two-finger gesture or a handle
        // drag restarts from the clamped size.
        if (mDragConfig.limitSize(isTwo, mListener.getWidth(), mListener.getHeight(), mShowRect, mAngle, rectF)) {
            //提示震动
            vibration();
            correctAngle = true;
            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
            downPoint.set(-1000, -1000);
            prePointF.set(-1000, -1000);
        }
    }

    /**
     * Turns the point by the negative angle about the show rect's center, then tests the
     * axis-aligned rect. At 90 degrees, a point 50 px right of center maps to 50 px above it.
     */
    private boolean isContains(float angle, RectF rectF, float x, float y) {
        float[] pointDst = {x, y};
        mMatrix.reset();
        mMatrix.postRotate(-angle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapPoints(pointDst, pointDst);
        return rectF.contains(pointDst[0], pointDst[1]);
    }

    /**
     * A 40 ms buzz. Android O and later use VibrationEffect; older versions use the plain duration
     * call.
     */
    @SuppressLint("NewApi")
    private void vibration() {
        // Does nothing if there is no vibrator service.
        Vibrator myVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (myVibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myVibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            myVibrator.vibrate(40);
        }
    }

    private boolean isExitMedia(AreaInfo bean) {
        // Only reached from drawTemplate after the null check on mOnExtDragListener.
        return mOnExtDragListener.isExitMedia(bean);
    }

    /**
     * May be null, which turns off touch handling.
     */
    public void setListener(OnDragListener listener) {
        mListener = listener;
    }

    /**
     * onClick receives whether the down landed on the item and was not turned into a resize.
     * onClickOther receives the newly chosen area index. onRectChange receives mShowRect itself,
     * and its return value decides the redraw only during one-finger moves.
     */
    public interface OnDragListener {
        /**
         * 点击回调
         *
         * @param isItem
         * @param x
         * @param y
         */
        void onClick(boolean isItem, float x, float y);

        /**
         * 点击其他区域回调
         *
         * @param index
         */
        void onClickOther(int index);

        /**
         * 矩形位置变化回调
         *
         * @param showRect
         */
        boolean onRectChange(RectF showRect, float angle);

        /**
         * Called on release after a down on the delete handle.
         */
        void onDelete();

        /**
         * Receives 0, 1 or 2, the new value of mTextAlign.
         */
        void onAlign(int textAlign);

        void onEdit();

        /**
         * Called instead of onAlign when DragConfig.isLevel is set.
         */
        void onLevel();

        /**
         * Multiplied by getScale, it bounds one-finger moves. Unscaled, it is passed to
         * DragConfig.limitSize.
         */
        float getWidth();

        float getHeight();

        float getScale();

        /**
         * Fires on every first-finger down, before any hit test.
         */
        void onTouchDown();

        /**
         * Fires after each one-finger up or cancel, and when any finger of a two-finger gesture
         * lifts.
         */
        void onTouchUp();
    }

}
