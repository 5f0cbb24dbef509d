/*
 * Lets the user choose which part of an image gets blurred and returns that choice as a mask file
 * path plus a blur strength. In shape mode, a circle or rectangle drawn in BlurView is saved as a
 * mask on each touch-up. In hand mode, strokes are painted in SegmentView and only turned into a
 * mask when previewing or saving. The preview is a DewatermarkObject applied to a VirtualImage,
 * and dewatermarkObject holds whichever one is currently shown. Blur-strength changes go through
 * mHandler as MSG_UDPATE messages. While hand mode is open, mbk keeps the shape-mode blur so it
 * can be restored on back.
 */
package com.lannovo.uisdk.ui.home.blur;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.analyzer.AnalyzerManager;
import com.lannovo.uisdk.analyzer.internal.Util;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.fragment.helper.PaintHandler;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.lannovo.uisdk.util.helper.PersonSegmentHelper;
import com.lannovo.uisdk.util.helper.segment.ModelHelperImp;
import com.lannovo.uisdk.widget.ExtSeekBar2;
import com.lannovo.uisdk.widget.blur.BlurView;
import com.lannovo.uisdk.widget.segment.FloatSegmentView;
import com.lannovo.uisdk.widget.segment.SegmentView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.StatusBarUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景模糊编辑，模糊样式修改。目前仅支持圆形，矩形，手绘
 */

public class BlurActivity extends BasePlayerActivity {
    private static final String TAG = "BlurActivity";
    private View mBlurMenu;
    private View mHandMenu;
    private View mUndo;
    private View mRevoke;
    private View mUndoLayout;
    private BlurView mBlurView;
    private View mDiff;

    private SegmentView mSegmentView;
    private FloatSegmentView mFloatSegmentView;
    private PEImageObject mPEImageObject;
    private VirtualImage mVirtualImage;
    private VirtualImageView mVirtualImageView;
    private PreviewFrameLayout mPreviewFrameLayout;
    private TextView tvTitle;

    private CheckedTextView cbPaint;
    private CheckedTextView cbRubber;
    private TextView cbHand, cbCircle, cbRect;
    private View tvReset;
    private SeekBar mSbarBlur;

    //当前选择控件加粗(启用)颜色
    private int colorP;
    //默认控件颜色
    private int colorN;
    /**
     * Blur object built from the most recent shape-mode mask; copied into mbk on entering hand
     * mode so the shape blur can be put back.
     */
    private DewatermarkObject mMenuBlurObj;

    /**
     * Only the image extra is read back in onCreate, and the activity finishes at once if it is
     * absent.
     */
    public static Intent createIntent(Context context, PEImageObject peImageObject, boolean isLayer) {
        Intent intent = new Intent(context, BlurActivity.class);
        intent.putExtra("_edit__edit_image", peImageObject);
        intent.putExtra("_edit__image_is_layer", isLayer);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_activity_bgblur_layout);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        mPEImageObject = getIntent().getParcelableExtra("_edit__edit_image");
        // Returning here skips all view setup, so later code can assume mPEImageObject is
        // non-null.
        if (mPEImageObject == null) {
            finish();
            return;
        }
        colorN = ContextCompat.getColor(this, com.lannovo.R.color.common_main_text_color_n);
        colorP = ContextCompat.getColor(this, com.lannovo.R.color.common_rb_text_color_p);

        tvTitle = (TextView) $(R.id.tvBottomTitle);
        mBlurMenu = $(R.id.blurMenu);
        mHandMenu = $(R.id.handMenu);

        mSbarBlur = (SeekBar) $(R.id.sbBlur);
        mSbarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int nLast;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Throttles user drags: an update is sent only when progress moves more than 5
                // steps from the last sent value, e.g. with nLast 10, progress 14 is ignored and
                // 16 is sent and stored.
                if (fromUser && Math.abs(nLast - progress) > 5) {
                    nLast = progress;
                    blur(progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // In hand mode the strokes are turned into a preview blur so the strength change
                // is visible; in shape mode the current blur is dropped and rebuilt from
                // BlurView's shape.
                if (mHandMenu.getVisibility() == View.VISIBLE) {
                    onDiffBegin();
                } else {
                    clearBlur();
                    createBlurByBlurView();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final position is always sent, bypassing the throttle, so the stopping value
                // is the one applied.
                blur(seekBar.getProgress() * 1f / seekBar.getMax());
                // After 300 ms, hand mode removes the preview blur and shows the strokes again;
                // shape mode keeps its blur.
                mHandler.postDelayed(() -> {
                    if (mHandMenu.getVisibility() == View.VISIBLE) {
                        onDiffEnd();
                    }
                }, 300);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            // Clamps to at least 0.001 so zero progress never sends a zero strength; the value is
            // applied later in handleMessage.
            private void blur(float value) {
                mHandler.obtainMessage(MSG_UDPATE, Math.max(value, 0.001f)).sendToTarget();
            }
        });
        // Starts at 5% of the maximum, e.g. 5 for a max of 100, matching setBlur(0.05f) below.
        mSbarBlur.setProgress((int) (mSbarBlur.getMax() * 0.05f));

        mRedoList.clear();

        ImageOb ob = PEHelper.initImageOb(mPEImageObject);

        // initView must run first because it assigns mBlurView and the other views used below;
        // initPaint must run before onCircle, which reads seekBar, tvPaintTitle and mPaintHandler.
        initView();
        mBlurView.setBlur(0.05f);

        initPaint();

        // Clears segment, mask, show rect, angle and clip so the preview starts from the full,
        // unrotated image.
        ob.setSegment(0);
        ob.setMaskPath(null);
        mPEImageObject.setShowRectF(null);
        mPEImageObject.setShowAngle(0);
        mPEImageObject.setClipRectF(null);

        mVirtualImage = new VirtualImage();
        // reload works on the mVirtualImage field, not its argument, so the field must be assigned
        // first.
        reload(mVirtualImage);

        onCircle();
    }


    /**
     * Slider shared by both modes: in shape mode it sets BlurView's transition, in hand mode the
     * stroke width, with nHandProgress remembering the hand-mode position.
     */
    private ExtSeekBar2 seekBar;
    private PaintHandler mPaintHandler;

    private void initPaint() {
        seekBar = (ExtSeekBar2) $(R.id.sbStrokeWdith);
        tvPaintTitle = (TextView) $(R.id.tvPaint);
        seekBar.setIsProgressColor(false);
        mPaintHandler = new PaintHandler(seekBar, new PaintHandler.Callback() {
            // Mode is captured when the drag starts so every callback of that drag goes to the
            // same branch.
            boolean isHand;

            @Override
            public void onStartTrackingTouch() {
                isHand = mHandMenu.getVisibility() == View.VISIBLE;
                if (isHand) {
                    mSegmentView.beginPaintSizeMode();
                } else {
                    // Shape mode removes the blur and shows BlurView's drawing UI during the drag;
                    // on release the UI is hidden and the blur is rebuilt with the new transition.
                    clearBlur();
                    mBlurView.drawUI(true);
                }
            }

            @Override
            public void onProgressChanged(float value) {
                if (isHand) {
                    mSegmentView.setPaintWidth(value);
                } else if (mBlurView != null && mPaintHandler != null) {
                    mBlurView.setTransition(mPaintHandler.getProgressRange());
                }
            }

            @Override
            public void onStopTrackingTouch(float value) {
                if (isHand) {
                    mSegmentView.setPaintWidth(value);
                    mSegmentView.endPaintSizeMode();
                    // Stored so swtich2HandUI can restore this stroke width next time hand mode
                    // opens.
                    nHandProgress = seekBar.getProgress();
                } else {
                    mBlurView.setTransition(mPaintHandler.getProgressRange());
                    mBlurView.drawUI(false);
                    createBlurByBlurView();
                }
            }
        });
        mPaintHandler.reLoad();
        mPaintHandler.init();
    }


    /**
     * Shape-mode blur held aside while hand mode is open; onBackPressed reapplies it and clears
     * this field.
     */
    private DewatermarkObject mbk;

    @Override
    public void reload(VirtualImage image) {
        mVirtualImage.reset();
        mVirtualImageView.enableViewBGHolder(true);
        try {
            PEScene peScene = new PEScene(mPEImageObject);
            AnalyzerManager.getInstance().extraMaskMedia(mPEImageObject, false);
            mVirtualImage.setPEScene(peScene);
            mVirtualImage.build(mVirtualImageView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mask path handed back by save: written by createBlurByBlurView in shape mode or replaced by
     * the stroke mask in hand mode; empty means no shape was ever committed.
     */
    private String path;
    /**
     * Blur currently applied to the preview, or null when none is tracked.
     */
    private DewatermarkObject dewatermarkObject;

    /**
     * Removes the blur from the image but leaves the field set; callers that must forget it assign
     * null themselves.
     */
    private void clearBlur() {
        if (dewatermarkObject != null) {
            mVirtualImage.deleteDewatermark(mVirtualImageView, dewatermarkObject);
            mVirtualImageView.refresh();
        }
    }

    /**
     * Writes BlurView's current shape to a path from PathUtils.getBlurPath, applies it, and
     * records the result as the shape-mode blur.
     */
    private void createBlurByBlurView() {

        long time = System.currentTimeMillis();
        path = PathUtils.getBlurPath();
        mBlurView.save(path);
        apply(path);
        mMenuBlurObj = dewatermarkObject;
        mBlurView.drawUI(false);
    }

    /**
     * The show rect 0..1 is normalized, so the mask covers the whole frame; strength comes from
     * BlurView. If the constructor throws, dewatermarkObject keeps its previous object.
     */
    private void apply(String maskPath) {
        try {
            dewatermarkObject = new DewatermarkObject(maskPath);
            dewatermarkObject.setVirtualVideo(mVirtualImage, mVirtualImageView);
            dewatermarkObject.setShowRectF(new RectF(0, 0, 1f, 1f));
            dewatermarkObject.setValue(mBlurView.getBlur());
            dewatermarkObject.apply(true);
            mVirtualImageView.refresh();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    private final int MSG_PERSON_RESULT = 100;
    private final int MSG_UDPATE = 101;
    /**
     * Bound to the looper of the thread that creates the activity, so segmentation results and
     * slider updates are handled there.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PERSON_RESULT:
                    hideLoading();
                    final Bitmap mask = (Bitmap) msg.obj;
                    // A mask that fails Util.hasSegment is reported by toast and not applied.
                    if (!Util.hasSegment(mask, 1)) {
                        onToast(R.string.lannovo_toast_person_segment);
                        return;
                    }
                    // The mask is set after 200 ms and checkUIStatus runs 100 ms after that, so
                    // button states are computed after setMask.
                    mSegmentView.postDelayed(() -> {
                        mSegmentView.setMask(mask, true);
                        mSegmentView.postDelayed(() -> {
                            checkUIStatus();
                        }, 100);
                    }, 200);
                    break;
                case MSG_UDPATE:
                    // msg.obj is always a Float here, since blur() is the only sender of
                    // MSG_UDPATE.
                    float v = (Float) msg.obj;
                    mBlurView.setBlur(v);
                    // BlurView always takes the new strength; the preview is updated only when a
                    // blur is applied.
                    if (dewatermarkObject != null) {
                        dewatermarkObject.setValue(v);
                        mVirtualImageView.refresh();
                    }
                    break;
            }
        }
    };

    /**
     * Hand-mode stroke slider position, 50 until the user changes it in hand mode.
     */
    private int nHandProgress = 50;


    private void initView() {
        $(R.id.ivCancel).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        $(R.id.ivSure).setOnClickListener(v -> {
            save();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mDiff = $(R.id.btnChildDiff);
        mDiff.setVisibility(View.VISIBLE);
        mRevoke = $(R.id.btnChildRevoke);
        mUndo = $(R.id.btnChildUndo);
        mUndoLayout = $(R.id.childRevokeLayout);
        cbRubber = (CheckedTextView) $(R.id.btn_rubber);
        cbHand = (TextView) $(R.id.btnHand);
        tvReset = $(R.id.btn_reset);
        cbCircle = (TextView) $(R.id.btnCircle);
        cbRect = (TextView) $(R.id.btnRect);
        cbPaint = (CheckedTextView) $(R.id.btnPaint);

        mBlurView = (BlurView) $(R.id.blurView);
        mBlurView.setCallback(mCallback);

        // BlurView and SegmentView both use the image's media path as their base.
        mBlurView.setBase(mPEImageObject.getMediaPath());

        mPreviewFrameLayout = (PreviewFrameLayout) $(R.id.preview);
        mVirtualImageView = (VirtualImageView) $(R.id.beauty_video);
        mVirtualImageView.setOnPlaybackListener(new VirtualImageView.VirtualViewListener() {
            @Override
            public void onPrepared() {
                // Sizes the preview frame to the rendered aspect ratio, e.g. 1080 by 1920 gives
                // 0.5625.
                mPreviewFrameLayout.setAspectRatio(mVirtualImageView.getPreviewWidth() * 1f / mVirtualImageView.getPreviewHeight());
            }
        });

        mFloatSegmentView = (FloatSegmentView) $(R.id.floatSegmentView);
        mSegmentView = (SegmentView) $(R.id.doodleView);
        mSegmentView.setCallback(new SegmentView.Callback() {
            @Override
            public void startTouch(Bitmap temp, Rect rect) {
                // During a stroke the float view shows the bitmap and rect supplied by
                // SegmentView; it is hidden and its bitmap recycled when the stroke ends.
                mFloatSegmentView.setVisibility(View.VISIBLE);
                mFloatSegmentView.setBitmap(temp, rect);
            }

            @Override
            public void moveTouch(Bitmap temp, Rect rect) {
                mFloatSegmentView.setBitmap(temp, rect);
            }

            @Override
            public void endTouch(boolean hand) {
                mSegmentView.postInvalidate();
                mFloatSegmentView.setVisibility(View.GONE);
                mFloatSegmentView.recycle();
                // A new stroke empties the redo list, so stale redo entries cannot be restored on
                // top of it.
                mRedoList.clear();
                checkUIStatus();
            }
        });
        mSegmentView.setBaseMedia(mPEImageObject.getMediaPath());

        //比较
        mDiff.setOnTouchListener((view, motionEvent) -> {
            // Holding the button shows the strokes as a blur, releasing or cancelling restores
            // them; returning false leaves the event unconsumed.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                onDiffBegin();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                onDiffEnd();
            }
            return false;
        });

        //撤销
        mRevoke.setOnClickListener(view -> {
            onRevoke();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //恢复
        mUndo.setOnClickListener(view -> {
            onUndo();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Strokes taken off SegmentView's revoke list by onRevoke, newest last.
     */
    private List<SegmentView.DrawPathBean> mRedoList = new ArrayList<>();

    /**
     * Buttons follow the two lists; the undo layout is shown once any history exists and only
     * hidden by onBackPressed.
     */
    private void checkUIStatus() {
        List<SegmentView.DrawPathBean> beans = mSegmentView.getRevokeList();
        mRevoke.setEnabled(beans.size() > 0);
        mUndo.setEnabled(mRedoList.size() > 0);
        mDiff.setEnabled(beans.size() > 0);
        tvReset.setEnabled(beans.size() > 0);

        if (beans.size() > 0 || mRedoList.size() > 0) {
            mUndoLayout.setVisibility(View.VISIBLE);
        }
    }


    //回撤
    private void onRevoke() {
        // Moves the newest stroke from the list returned by getRevokeList, edited in place, onto
        // the redo list; with no strokes it only refreshes.
        List<SegmentView.DrawPathBean> beans = mSegmentView.getRevokeList();
        if (beans.size() > 0) {
            SegmentView.DrawPathBean bean = beans.remove(beans.size() - 1);
            mRedoList.add(bean);
        }
        mSegmentView.invalidate();
        checkUIStatus();
    }

    //恢复
    private void onUndo() {
        // Reverses onRevoke: the newest redo entry goes back onto the end of the revoke list.
        if (mRedoList.size() > 0) {
            SegmentView.DrawPathBean bean = mRedoList.remove(mRedoList.size() - 1);
            mSegmentView.getRevokeList().add(bean);
        }
        mSegmentView.invalidate();
        checkUIStatus();
    }


    private TextView tvPaintTitle;

    private void restore2Menu() {
        tvPaintTitle.setText(R.string.lannovo_bb_paint_radius);
        // Slider shows the blur transition as a fraction of its max, e.g. 0.3 with a max of 100
        // gives 30.
        seekBar.setProgress((int) (seekBar.getMax() * mBlurView.getTransition()));
        tvTitle.setText(R.string.lannovo_bg_blur);
    }

    //切换到手绘模式
    private void swtich2HandUI() {
        tvTitle.setText(R.string.lannovo_bb_hand);
        tvPaintTitle.setText(R.string.lannovo_paint_size);
        seekBar.setProgress(nHandProgress);
        // Stroke width is derived from the stored slider position through PaintHandler, so slider
        // and brush agree.
        mSegmentView.setPaintWidth(mPaintHandler.getValue(nHandProgress));
    }

    private void onReset() {
        // Discards all strokes and redo entries, resets the rect button look and leaves rubber
        // mode.
        mSegmentView.reset();
        mRedoList.clear();
        cbRect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lannovo_ic_bb_rect_n, 0, 0);
        cbRect.setTextColor(colorN);
        cbRubber.setChecked(false);
        mSegmentView.enableRubber(false);
        checkUIStatus();
    }

    //圆形
    private void onCircle() {
        restore2Menu();
        checkUIStatus();
        cbRect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lannovo_ic_bb_rect_n, 0, 0);
        cbCircle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lannovo_ic_bb_circle_p, 0, 0);
        cbRect.setTextColor(colorN);
        cbCircle.setTextColor(colorP);
        // Only the shape type and transition change here; the existing blur stays until the next
        // touch in BlurView.
        mBlurView.setType(BlurView.Type.circle);
        mBlurView.setTransition(mPaintHandler.getProgressRange());
    }

    //矩形
    private void onRect() {
        restore2Menu();
        checkUIStatus();

        cbCircle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lannovo_ic_bb_circle_n, 0, 0);
        cbRect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lannovo_ic_bb_rect_p, 0, 0);
        cbCircle.setTextColor(colorN);
        cbRect.setTextColor(colorP);
        mBlurView.setType(BlurView.Type.rect);
        mBlurView.setTransition(mPaintHandler.getProgressRange());
    }

    public void onBlur(View v) {
        // Dispatches by view id; ids not listed are ignored.
        int id = v.getId();
        if (id == R.id.btn_auto) {
            showLoading(getString(R.string.lannovo_segment_ing));
            onAutoSegment();
        } else if (id == R.id.btn_reset) {
            onReset();
        } else if (id == R.id.btnCircle) {
            onCircle();
        } else if (id == R.id.btnRect) {
            onRect();
        } else if (id == R.id.btnHand) {
            mHandMenu.setVisibility(View.VISIBLE);
            // Entering hand mode hides the shape UI, removes the current blur, stashes the shape
            // blur in mbk and clears dewatermarkObject so hand mode starts with no blur shown;
            // painting is the initial tool.
            mBlurMenu.setVisibility(View.GONE);
            mBlurView.setVisibility(View.GONE);
            cbRect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lannovo_ic_bb_rect_p, 0, 0);
            cbRect.setTextColor(colorP);
            clearBlur();
            swtich2HandUI();
            mbk = mMenuBlurObj;
            dewatermarkObject = null;
            onHandPaint();
        } else if (id == R.id.btn_rubber) {
            onHandRubber();
        } else if (id == R.id.btnPaint) {
            onHandPaint();
        }
    }

    private void onHandPaint() {
        // Paint and rubber are exclusive: checking paint unchecks rubber and turns off rubber
        // mode.
        if (!cbPaint.isChecked()) {
            cbPaint.setChecked(true);
        }
        cbRubber.setChecked(false);
        mSegmentView.enableRubber(false);
    }


    private void onHandRubber() {
        if (!cbRubber.isChecked()) {
            cbRubber.setChecked(true);
        }
        mSegmentView.enableRubber(true);
        cbPaint.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // In hand mode, back returns to shape mode instead of leaving: the stashed shape blur is
        // reapplied and made current, and all strokes are discarded.
        if (mHandMenu.getVisibility() == View.VISIBLE) {
            mBlurMenu.setVisibility(View.VISIBLE);
            mHandMenu.setVisibility(View.GONE);
            mBlurView.setVisibility(View.VISIBLE);
            tvPaintTitle.setText(R.string.lannovo_demark_paint);

            cbHand.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lannovo_ic_bb_hand_n, 0, 0);
            restore2Menu();
            clearBlur();

            if (mbk != null) {
                mbk.update(mVirtualImage);
                mVirtualImageView.refresh();
                dewatermarkObject = mbk;
                mbk = null;
            }
            onReset();
            mUndoLayout.setVisibility(View.GONE);

            return;
        }
        super.onBackPressed();
    }

    //对现有画面进行人像分割，分割失败表示当前无人像
    private void onAutoSegment() {
        ModelHelperImp modelHelperImp = new ModelHelperImp();
        modelHelperImp.checkAnalyzer(this, () -> {
            PersonSegmentHelper personSegmentHelper = new PersonSegmentHelper();
            personSegmentHelper.process(mPEImageObject, bitmap -> mHandler.obtainMessage(MSG_PERSON_RESULT, bitmap).sendToTarget());
        });
    }


    /**
     * Removes the preview blur and shows the strokes again; dewatermarkObject is not set to null.
     */
    private void onDiffEnd() {
        clearBlur();
        mSegmentView.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the strokes to a bitmap and writes it at quality 100 to a new blur path. Once
     * written, that path is applied as a full-frame blur mask. With no strokes, only a toast is
     * shown, but the stroke view is still hidden.
     */
    private void onDiffBegin() {
        final Bitmap bit = mSegmentView.save(true, false);
        if (bit != null) {
            try {
                String maskPath = PathUtils.getBlurPath();
                if (BitmapUtils.saveBitmapToFile(bit, true, 100, maskPath)) {
                    apply(maskPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bit.recycle();
            }
        } else {
            onToast(R.string.lannovo_segment_no_mask);
        }
        mSegmentView.setVisibility(View.GONE);
    }


    /**
     * A touch on BlurView drops the current blur and forgets it; release rebuilds the blur from
     * the new shape.
     */
    private BlurView.Callback mCallback = new BlurView.Callback() {

        @Override
        public void onTouchDown() {
            clearBlur();
            dewatermarkObject = null;
        }

        @Override
        public void onTouchUp() {
            createBlurByBlurView();
        }
    };


    /**
     * Hand mode renders strokes to a file whose path replaces the shape path; with no strokes it
     * leaves through super.onBackPressed with no result, and a failed write keeps the activity
     * open.
     */
    private void save() {
        if (mHandMenu.getVisibility() == View.VISIBLE) {
            Bitmap bit = mSegmentView.save(true, false);
            if (bit == null) {
                super.onBackPressed();
                return;
            }

            try {
                String handPath = PathUtils.getBlurPath();
                if (!BitmapUtils.saveBitmapToFile(bit, true, 100, handPath)) {
                    return;
                }
                path = handPath;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                bit.recycle();
            }

        } else if (TextUtils.isEmpty(path)) {
            onBackPressed();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("_param_bg_blur_mask_path", path);
        // Strength returned is BlurView's current value, at least 0.001 once the slider has sent
        // an update.
        intent.putExtra("_param_bg_blur_mask_value", mBlurView.getBlur());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBlurView can still be null when onCreate finished early because the image extra was
        // missing.
        if (mBlurView != null) {
            mBlurView.recycle();
        }
    }
}
