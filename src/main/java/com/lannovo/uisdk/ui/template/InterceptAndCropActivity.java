/*
 * Screen for re-cropping one image: it reads an edited media and its original from the intent,
 * works out the crop aspect ratio and where the earlier crop and show areas sit relative to the
 * original's show area, and previews an unclipped copy in a one-image scene. Once the preview
 * container has been laid out, its aspect ratio is stored and build() runs; reload() hands the
 * scene and that ratio to the SDK. On the first onPrepared the crop view is set up, and every
 * later change it reports becomes the copy's show rect. Confirming maps the crop view's result
 * back into the original's show area and returns show, crop and angle.
 */
package com.lannovo.uisdk.ui.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.lannovo.uisdk.listener.PreviewPositionListener;
import com.lannovo.uisdk.widget.ProportionalCropView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

public class InterceptAndCropActivity extends BasePlayerActivity {
    private static final String MEDIA = "media";
    private static final String MEDIA_ORIGINAL = "media_original";
    private static final String PREVIEW_ASP = "preview_asp";
    private static final String CONTAINER_WIDTH = "container_width";
    private static final String CONTAINER_HEIGHT = "container_height";
    public static final String RESULT_SHOW = "show";
    public static final String RESULT_CROP = "crop";
    public static final String RESULT_ANGLE = "angle";
    private final SparseArray<PreviewPositionListener> mPositionListenerList = new SparseArray<>();
    private RelativeLayout mRlVideo;
    private float mAsp = 1.f;

    /**
     * Crop of the edited media, normalized to 0..1 by its pixel size; stays null when the media
     * has no clip.
     */
    private RectF mOldCropRectF;
    /**
     * Edited show rect expressed relative to the original's show area; stays null when both rects
     * are equal or no mapping applies.
     */
    private RectF mOldShowRectF;
    private float mCropAsp; //裁剪合成的视频比例
    private ProportionalCropView mPcvView;
    private float mPreviewAsp;
    private int mContainerWidth, mContainerHeight;

    /**
     * The container width and height must both exceed 1, or initIntent finishes the activity
     * straight away.
     */
    public static Intent newInstance(Context context,
                                     PEImageObject media,
                                     PEImageObject media_original,
                                     float previewAsp,
                                     int containerWidth,
                                     int containerHeight) {
        Intent intent = new Intent(context, InterceptAndCropActivity.class);
        intent.putExtra(MEDIA, media);
        intent.putExtra(MEDIA_ORIGINAL, media_original);
        intent.putExtra(PREVIEW_ASP, previewAsp);
        intent.putExtra(CONTAINER_WIDTH, containerWidth);
        intent.putExtra(CONTAINER_HEIGHT, containerHeight);
        return intent;
    }


    private PEImageObject mMediaOriginal;
    private final PEScene mPEScene = new PEScene();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_activity_intercept_and_crop);
        // initIntent returns true after calling finish(), so view setup is skipped when the
        // required extras are missing.
        if (initIntent()) return;

        mVirtualImage = new VirtualImage();
        initView();
        init();
    }

    private boolean initIntent() {
        Intent intent = getIntent();
        PEImageObject media = intent.getParcelableExtra(MEDIA);
        if (media == null) {
            finish();
            return true;
        }
        mMediaOriginal = intent.getParcelableExtra(MEDIA_ORIGINAL);
        mPreviewAsp = intent.getFloatExtra(PREVIEW_ASP, 0);
        // A default of 1 makes a missing size fall into the <= 1 check below.
        mContainerWidth = intent.getIntExtra(CONTAINER_WIDTH, 1);
        mContainerHeight = intent.getIntExtra(CONTAINER_HEIGHT, 1);

        if (mMediaOriginal == null || mContainerWidth <= 1 || mContainerHeight <= 1) {
            finish();
            return true;
        }

        // Crop ratio priority: clip rect ratio, else show rect ratio scaled by the preview ratio
        // (the show rect is normalized), else the image's pixel ratio. Example: a show rect 0.5
        // wide and 0.25 high with preview 16/9 gives 2 * 16/9 ≈ 3.56.
        RectF cropRectF = mMediaOriginal.getClipRectF();
        if (cropRectF == null || cropRectF.isEmpty()) {
            RectF showRectF = mMediaOriginal.getShowRectF();
            if (showRectF == null || showRectF.isEmpty()) { //全屏，默认值
                mCropAsp = mMediaOriginal.getWidth() * 1f / mMediaOriginal.getHeight(); //原始图片
            } else {
                mCropAsp = showRectF.width() / showRectF.height() * mPreviewAsp;
            }
        } else {
            mCropAsp = cropRectF.width() / cropRectF.height();
        }

        int oldAngle = mMediaOriginal.getShowAngle(); //处理 角度后的截图，角度不同的问题
        RectF media1 = media.getShowRectF();
        if (media1 != null && !media1.isEmpty()) {
            RectF oldMedia1 = mMediaOriginal.getShowRectF();
            int angle = media.getShowAngle() - oldAngle;
            // Integer division truncates toward zero, so 135 becomes 90 and -135 becomes -90.
            angle = (angle / 90) * 90; //只能是90度的倍数， 将其他角度转为0， 90， 180，270
            if (angle % 180 != 0 && oldMedia1 != null) { //如果是旋转了90或270度，需要把宽高对调然后算比例
                // Scaled to container pixels so the rotation about the centre swaps width and
                // height in real proportions, then normalized back. Example: container 1000x500
                // and rect 0.2..0.8 on both axes is 600x300 px; after a 90 degree turn it is
                // 300x600 px, i.e. x 0.35..0.65, y -0.1..1.1.
                oldMedia1.set(oldMedia1.left * mContainerWidth, oldMedia1.top * mContainerHeight,
                        oldMedia1.right * mContainerWidth, oldMedia1.bottom * mContainerHeight);
                Matrix matrix = new Matrix();
                matrix.postRotate(angle, oldMedia1.centerX(), oldMedia1.centerY());
                matrix.mapRect(oldMedia1, oldMedia1);
                oldMedia1.set(oldMedia1.left / mContainerWidth, oldMedia1.top / mContainerHeight,
                        oldMedia1.right / mContainerWidth, oldMedia1.bottom / mContainerHeight);
            }

            if (!media1.equals(oldMedia1)) {
                // Used only when the original show area exists and is not the full unit square.
                // Example: original x 0.2..0.6 (width 0.4) and edited left 0.3 give a relative
                // left of (0.3 - 0.2) / 0.4 = 0.25.
                if (oldMedia1 != null && !oldMedia1.isEmpty() && (oldMedia1.width() != oldMedia1.height() || oldMedia1.width() != 1f)) {
                    // 相对于原显示区域的位置
                    mOldShowRectF = new RectF((media1.left - oldMedia1.left) / oldMedia1.width(),
                            (media1.top - oldMedia1.top) / oldMedia1.height(),
                            (media1.right - oldMedia1.left) / oldMedia1.width(),
                            (media1.bottom - oldMedia1.top) / oldMedia1.height());
                } else {
                    // For a full-frame original, the letterbox margins between the clip ratio and
                    // the preview ratio are removed instead.
                    RectF clip = mMediaOriginal.getClipRectF();
                    if (clip != null && !clip.isEmpty()) {
                        float newAsp = clip.width() / clip.height();
                        // With no preview ratio, using the clip ratio gives f = 1 and zero
                        // margins.
                        if (mPreviewAsp == 0) {
                            mPreviewAsp = newAsp;
                        }
                        // Example: clip ratio 2, preview ratio 1 gives f = 0.5 and a margin of
                        // 0.25, so an edited top of 0.25 maps to 0 and a bottom of 0.75 maps to 1.
                        if (newAsp > mPreviewAsp) { //原比预览的宽，所以是将原宽拉伸，多出来的高就是显示高，被截去的高
                            float f = mPreviewAsp / newAsp;
                            float marginHeightOriginal = (1 - f) / 2f; //原始图片时，被截去的高
                            mOldShowRectF = new RectF(media1.left,
                                    (media1.top - marginHeightOriginal) / f,
                                    media1.right,
                                    (media1.bottom - marginHeightOriginal) / f);

                        } else {
                            // A narrower clip leaves the margins on the left and right, so x is
                            // rescaled and y is kept.
                            float f = newAsp / mPreviewAsp;
                            float marginWidthOriginal = (1 - f) / 2f;
                            mOldShowRectF = new RectF((media1.left - marginWidthOriginal) / f,
                                    media1.top,
                                    (media1.right - marginWidthOriginal) / f,
                                    media1.bottom);
                        }
                    }
                }
            }
        }

        RectF rectF = media.getClipRectF();
        if (rectF != null && !rectF.isEmpty()) {
            // Pixel clip divided by the media size gives 0..1 fractions the crop view can use.
            mOldCropRectF = new RectF(rectF.left / media.getWidth(),
                    rectF.top / media.getHeight(),
                    rectF.right / media.getWidth(),
                    rectF.bottom / media.getHeight());
        }

        PEImageObject copy = media.copy();

        // The clip is removed so the preview shows the whole image and cropping is shown through
        // the show rect alone; full opacity keeps it visible while editing.
        copy.setClipRectF(null);
        copy.setAlpha(1.f);
        //以上一个页面为起始值
        int angle = (copy.getShowAngle() - oldAngle) / 90 * 90;
        // The copy holds only the angle relative to the original, snapped to a multiple of 90;
        // onSure adds the original's angle back.
        copy.setShowAngle(angle);
        mPEScene.setPEImage(copy);
        return false;
    }

    private void init() {
        mPcvView.setShadowColor(Color.parseColor("#99101010"));
        // Posting waits until the container has been laid out, so its width and height are real
        // when mAsp is computed before build().
        mRlVideo.post(() -> {
            mAsp = mRlVideo.getWidth() * 1.f / mRlVideo.getHeight();
            build();
        });
    }

    private void initView() {
        $(R.id.ivCancel).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        $(R.id.ivSure).setOnClickListener(v -> {
            onSure();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        mRlVideo = $(R.id.rl_video);
        mVirtualImageView = $(R.id.vvp_video);


        mVirtualImageView.setOnPlaybackListener(new VirtualImageView.VirtualViewListener() {
            // The crop view is set up only on the first onPrepared; later calls leave the crop box
            // as the user set it.
            boolean first = true;
            @Override
            public void onPrepared() {
                if(first) {
                    mPcvView.post(() -> {
                        PEImageObject imageObject = mPEScene.getPEImageObject();
                        // init returns the show rect that matches the starting crop, and it is
                        // applied to the image at once.
                        RectF rectF = mPcvView.init(mCropAsp, mOldCropRectF, mOldShowRectF, imageObject);
                        imageObject.setShowRectF(rectF);
                        imageObject.refresh();
                    });
                }
                first = false;
            }

        });

        mPcvView = $(R.id.pcv);

        mPcvView.setListener(new ProportionalCropView.OnProportionalListener() {
            @Override
            public void onDown() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onChange(RectF showRectF) {
                // Each change reported by the crop view is written to the image and the preview is
                // refreshed.
                PEImageObject imageObject = mPEScene.getPEImageObject();
                imageObject.setShowRectF(showRectF);
                imageObject.refresh();
            }

            @Override
            public int getAngle() {
                // Snapped to a multiple of 90 so the crop view only deals with quarter turns.
                return mPEScene.getPEImageObject().getShowAngle() / 90 * 90;
            }

            @Override
            public int[] getMediaSize() {
                PEImageObject video = mPEScene.getPEImageObject();
                return new int[]{video.getWidth(), video.getHeight()};
            }
        });
        $(R.id.btn_rotate).setVisibility(View.GONE);
        $(R.id.btn_rotate).setOnClickListener(v -> {
            PEImageObject imageObject = mPEScene.getPEImageObject();
            int showAngle = imageObject.getShowAngle();
            // Steps through 0, 90, 180 and 270; 270 + 90 wraps to 0.
            showAngle = (showAngle + 90) % (360);
            imageObject.setShowAngle(showAngle);
            imageObject.refresh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    @Override
    public void reload(VirtualImage sdk) {
        // Both the view and the SDK get the container's aspect ratio measured in init.
        sdk.setPEScene(mPEScene);
        mVirtualImageView.setBackgroundColor(Color.parseColor("#101010"));
        mVirtualImageView.setPreviewAspectRatio(mAsp);
        mVirtualImage.setPreviewAspectRatio(mAsp);
    }

    private void notifyPosition(final int position) {
        if (mPositionListenerList == null) {
            return;
        }
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            PreviewPositionListener listener = mPositionListenerList.valueAt(i);
            listener.onGetPosition(position);
        }
    }

    private void onSure() {
        Intent data = new Intent();
        RectF[] result = getCropData();
        data.putExtra(RESULT_SHOW, result[0]);
        data.putExtra(RESULT_CROP, result[1]);
        int angle = mPEScene.getPEImageObject().getShowAngle();
        // Adds back the original angle that initIntent subtracted. Example: original 90 and
        // preview 0 give 90.
        angle = mMediaOriginal.getShowAngle() + angle;
        data.putExtra(RESULT_ANGLE, angle);
        setResult(RESULT_OK, data);
        finish();
    }

    private RectF[] getCropData() {
        // Index 0 is the show rect relative to the crop view and index 1 is the crop rect; both
        // are passed on.
        RectF[] result = mPcvView.getCropRectF();
        int angle = mPEScene.getPEImageObject().getShowAngle();
        RectF show = mMediaOriginal.getShowRectF();
        // Same pixel-space quarter-turn swap as in initIntent, here using the copy's current
        // angle.
        if (angle % 180 != 0 && show != null) { //如果是旋转了90或270度，需要把宽高对调然后算比例
            show.set(show.left * mContainerWidth, show.top * mContainerHeight,
                    show.right * mContainerWidth, show.bottom * mContainerHeight);
            Matrix matrix = new Matrix();
            matrix.postRotate(angle, show.centerX(), show.centerY());
            matrix.mapRect(show, show);
            show.set(show.left / mContainerWidth, show.top / mContainerHeight,
                    show.right / mContainerWidth, show.bottom / mContainerHeight);
        }
        // Starts from the original show area; the branches below overwrite it when a mapping
        // applies.
        RectF media = new RectF(show);
        // With no show rect from the crop view, the original show area is returned unchanged.
        if (result[0] == null) {
            return new RectF[]{media, result[1]};
        }
        // Reverses the relative mapping from initIntent. Example: original x 0.2 with width 0.4
        // and relative left 0.25 give 0.25 * 0.4 + 0.2 = 0.3.
        if (show != null && !show.isEmpty() && (show.width() != show.height() || show.width() != 1f)) {
            media.set(result[0].left * media.width() + media.left,
                    result[0].top * media.height() + media.top,
                    result[0].right * media.width() + media.left,
                    result[0].bottom * media.height() + media.top);
        } else {
            RectF clip = mMediaOriginal.getClipRectF();
            if (clip != null && !clip.isEmpty()) {
                float newAsp = clip.width() / clip.height();
                // Reverses the margin removal. Example: f = 0.5 and margin 0.25 turn a relative
                // top of 0 into 0.25. With no clip rect, media stays equal to the original show
                // area.
                if (newAsp > mPreviewAsp) { //原比预览的宽，所以是将原宽拉伸，多出来的高就是显示高，被截去的高
                    float f = mPreviewAsp / newAsp;
                    float marginHeightOriginal = (1 - f) / 2f; //原始图片时，被截去的高
                    media.set(result[0].left,
                            result[0].top * f + marginHeightOriginal,
                            result[0].right,
                            result[0].bottom * f + marginHeightOriginal);
                } else {
                    float f = newAsp / mPreviewAsp;
                    float marginWidthOriginal = (1 - f) / 2f;
                    media.set(result[0].left * f + marginWidthOriginal,
                            result[0].top,
                            result[0].right * f + marginWidthOriginal,
                            result[0].bottom);
                }
            }
        }

        // The crop rect is passed through unchanged beside the mapped show rect.
        return new RectF[]{media, result[1]};
    }

}
