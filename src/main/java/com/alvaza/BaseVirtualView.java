/*
 * Hosts video playback in a FrameLayout: an EnhancePlaybackView fills the view, and above it sits
 * a PreviewFrameLayout whose inner word layout holds caption and other overlay views. The
 * constructor reads transparency and android:background from XML, builds the playback view, and
 * registers a receiver that turns custom-filter broadcasts into registerCustomFilter calls. For
 * VirtualVideoView instances it also binds a renderer listener, so captured frames reach
 * onFrameShot on a pool thread. Preview, zoom, background and listener setters mostly forward to
 * the playback view and cache a few values for getters, while visual operations go through
 * extVirtualView, which a subclass must set before notifyExt, applyVisual, reset or cleanUp run.
 */
package com.alvaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InitializeException;
import com.alvaza.internal.editor.EnhancePlaybackView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.internal.Refreshable;
import com.alvaza.pkt.R;
import com.alvaza.utils.Log;
import com.alvaza.utils.internal.BroadcastRegistry;
import com.alvaza.utils.internal.extension.VirtualViewExtension;
import com.alvaza.utils.internal.AppContextProvider;

public abstract class BaseVirtualView<T extends VirtualViewExtension> extends FrameLayout implements Refreshable {
    public static final int SEEK_OPTION_CLOSEST_SYNC = 0;
    public static final int SEEK_OPTION_CLOSEST = 1;
    public static final int SEEK_OPTION_NONE_CHECK_DUPLICATE = 4;
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";
    private float previewAspectRatio = 0;
    protected final EnhancePlaybackView playbackView;
    protected PreviewFrameLayout previewFrame;

    /**
     * Sentinel meaning no background color was resolved from XML. It is the default for both
     * attribute lookups and is compared against before a fallback color is chosen.
     */
    private final int unsetValue = Integer.MIN_VALUE;
    /**
     * Zero means no maximum edge has been set through setPreviewAspectRatio, and getPreviewMaxWH
     * then reports 1080.
     */
    private int previewMaxWH = 0;
    protected boolean viewBGHolderEnabled = false;
    private float scale = 1.0f;
    /**
     * Guarded by lock and package-visible: the renderer listener reports 1 while it is true, and
     * the capture callback resets it to false.
     */
    boolean frameShotRequested;
    protected T extVirtualView;
    /**
     * 容器中字幕视图的显示层
     */
    private FrameLayout wordLayout;
    private boolean viewZoomEnabled = false;

    /**
     * Matches only the custom-filter action. It is registered with BroadcastRegistry in the
     * constructor and unregistered in cleanUp.
     */
    private IntentFilter actionFilter = new IntentFilter(
            "action_register_custom_filter");
    private BroadcastReceiver customFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The auto-track helper is called before the action check. A missing or null
            // "_custom_filter" extra is ignored, so no filter is registered.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(),
                    "action_register_custom_filter")) {
                VisualCustomFilter mcf = (VisualCustomFilter) intent
                        .getSerializableExtra("_custom_filter");
                if (mcf != null) {
                    registerCustomFilter(mcf);
                }
            }
        }
    };
    private final Object lock = new Object();
    private SurfaceRenderer.FrameShotListener frameShotListener = new SurfaceRenderer.FrameShotListener() {
        @Override
        public void onFrameCaptured(SurfaceRenderer renderer, final Bitmap frame) {
            // The flag is cleared under the same lock that getFrameShotState reads, so the
            // reported state drops to 0 once this frame arrives. onFrameShot then runs on a pool
            // thread rather than the renderer's callback thread.
            synchronized (lock) {
                frameShotRequested = false;
            }
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    onFrameShot(frame);
                }
            });
        }
    };

    /**
     * 子类可重写,用于接收截取的画面
     */
    public void onFrameShot(Bitmap bitmap) {
    }

    /**
     * 针对前景的填充方式
     */
    protected AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    /**
     * Cached only by the overridden setBackgroundColor and returned by getBackgroundColor;
     * setViewBackgroundColor does not touch it.
     */
    private int backgroundColor;

    /**
     * 设置是否启用视图背景占位
     */
    public void enableViewBGHolder(boolean enable) {
        viewBGHolderEnabled = enable;
    }

    /**
     * 是否启用视图背景占位
     */
    public boolean isEnableViewBGHolder() {
        return viewBGHolderEnabled;
    }

    public boolean isBuilt() {
        // Reports built once the playback view says it is prepared.
        return playbackView.isPrepared();
    }

    public BaseVirtualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean bTransparent = false;
        int attrId = unsetValue;
        // If the core is not yet initialized, the app context is initialized here; a failure is
        // only printed and construction continues.
        if (!CoreHelper.isInitialized()) {
            try {
                AppContextProvider.initialize(context);
            } catch (InitializeException e) {
                e.printStackTrace();
            }
        }
        if (null != attrs) {
            try {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VEVirtualView);
                bTransparent = a.getBoolean(R.styleable.VEVirtualView_transparent, false);
                a.recycle();
                // Resolves android:background. A resource reference is read as a color, for
                // example @color/x gives that color's int; otherwise a literal value is read as an
                // int. Any RuntimeException, such as a reference to a non-color resource, leaves
                // the value unset.
                final int resId = attrs.getAttributeResourceValue(androidNamespace, "background", unsetValue);
                if (resId != unsetValue) {
                    attrId = getResources().getColor(resId);
                } else {
                    attrId = attrs.getAttributeIntValue(androidNamespace, "background", unsetValue);
                }
            } catch (RuntimeException e) {
                attrId = unsetValue;
            }
        }
        // Created only after the attributes are read, because the transparency flag must be passed
        // to its constructor. It must also exist before the overridden setBackgroundColor and
        // setViewBackgroundColor below, since both forward to it.
        playbackView = new EnhancePlaybackView(context, attrs, bTransparent);
        // Transparent mode puts the surface on top and clears the container color, and the view
        // background falls back to TRANSPARENT. Otherwise an unset background falls back to BLACK.
        if (bTransparent) {
            playbackView.setZOrderOnTop(true);
            setBackgroundColor(Color.TRANSPARENT);
            setViewBackgroundColor(attrId != unsetValue ? attrId : Color.TRANSPARENT);
        } else {
            setViewBackgroundColor(attrId != unsetValue ? attrId : Color.BLACK);
        }
        BroadcastRegistry.getInstance().register(customFilterReceiver, actionFilter);
        // Only VirtualVideoView subclasses get the renderer listener, so only they receive
        // onFrameShot callbacks.
        if (this instanceof VirtualVideoView) {
            bindRendererState();
        }
        // The playback view is added first, so previewFrame and its overlays are drawn above the
        // video.
        addView(playbackView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        previewFrame = new PreviewFrameLayout(context, null);
        wordLayout = new FrameLayout(context);
        // These centered, wrap-content-height params are used for previewFrame inside this
        // container. nBackLayoutParams makes wordLayout fill previewFrame.
        LayoutParams wordLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wordLayoutParams.gravity = Gravity.CENTER;
        LayoutParams nBackLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewFrame.addView(wordLayout, nBackLayoutParams);
        addView(previewFrame, wordLayoutParams);
        playbackView.setSWDecoderSize(CoreHelper.getSWDecoderArea());
    }

    /**
     * 获得前景的view
     */
    public FrameLayout getWordLayout() {
        return wordLayout;
    }

    /**
     * 时间t不在字幕时间段内时退出字幕编辑模式,并移除非字幕视图
     */
    protected void removeStaleViews(float t) {
        // Walks backwards because removeView shifts later indices. A caption-tagged child stays
        // attached: it is left alone when start <= t <= end, and otherwise only leaves edit mode.
        // For example, with a caption spanning 2 to 5, t = 5 keeps it and t = 5.1 quits edit mode.
        // Every untagged or non-caption child is removed.
        for (int j = wordLayout.getChildCount() - 1; j >= 0; j--) {
            View childAt = wordLayout.getChildAt(j);
            if (childAt != null) {
                Object tag = childAt.getTag();
                if (tag instanceof CaptionObject) {
                    CaptionObject nWordObject = (CaptionObject) tag;
                    if (nWordObject.getTimelineStart() <= t
                            && t <= nWordObject.getTimelineEnd())
                        continue;
                    nWordObject.quitEditCaptionMode(false, false);
                } else {
                    wordLayout.removeView(childAt);
                }
            }
        }
    }

    /**
     * Of these callbacks, only onRendererCreated and getFrameShotState do anything; the others are
     * intentionally empty.
     */
    private void bindRendererState() {
        playbackView.setRendererStateListener(new SurfaceRenderer.RendererStateListener() {
            @Override
            public void onFrameRendered(SurfaceRenderer renderer, long timestamp) {
            }

            @Override
            public void onRendererReleased(SurfaceRenderer renderer) {
            }

            @Override
            public void onSurfaceSizeChanged(SurfaceRenderer renderer, int w, int h) {
            }

            @Override
            public void onRendererCreated(SurfaceRenderer renderer) {
                // The capture listener is attached to each newly created renderer, so a recreated
                // renderer still delivers frames.
                renderer.setFrameShotListener(frameShotListener);
            }

            @Override
            public int getFrameShotState(SurfaceRenderer renderer) {
                synchronized (lock) {
                    // Reports 1 while a capture is requested and 0 otherwise.
                    return frameShotRequested ? 1 : 0;
                }
            }
        });
    }

    public void setZOrderOnTop(boolean b) {
        playbackView.setZOrderOnTop(b);
    }

    public void setZOrderMediaOverlay(boolean b) {
        playbackView.setZOrderMediaOverlay(b);
    }

    public void setZOrder(boolean OnTop, boolean mediaOverlay) {
        setZOrderOnTop(OnTop);
        setZOrderMediaOverlay(mediaOverlay);
    }

    @Override
    public void refresh() {
        playbackView.requestRender();
    }

    /**
     * 获得内部播放视图
     */
    public final EnhancePlaybackView getInternalView() {
        return playbackView;
    }

    void notifyExt() {
        // extVirtualView is never assigned here, so a subclass must set it first or this call
        // throws a NullPointerException.
        extVirtualView.refreshVisuals();
    }

    boolean applyVisual(VisualM visualM, boolean b) {
        return extVirtualView.updateVisual(visualM, b);
    }

    boolean applyVisualPair(VisualM visualF, VisualM visualR,
                            boolean b, boolean b1) {
        return extVirtualView.updateVisualPair(visualF, visualR, b, b1);
    }

    /**
     * 获取缩放效果
     */
    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    /**
     * 针对适应前景进行设置,设置已显示画面缩放模式,默认为KEEP_ASPECTRATIO
     */
    public void setAspectRatioFitMode(AspectRatioFitMode mode) {
        Log.i("AlvaZa(BaseVirtualView)",
                "AspectRatioFitMode :" + (mode != null ? mode : "null"));
        // The mode is stored even when it is null or unmatched; in that case the playback layout
        // mode keeps its previous value. IGNORE, KEEP and KEEP_EXPANDING map to layout codes 0, 1
        // and 2.
        aspectRatioFitMode = mode;
        if (mode == AspectRatioFitMode.IGNORE_ASPECTRATIO) {
            playbackView.setLayoutMode(0);
        } else if (mode == AspectRatioFitMode.KEEP_ASPECTRATIO) {
            playbackView.setLayoutMode(1);
        } else if (mode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
            playbackView.setLayoutMode(2);
        }
    }

    /**
     * 设置预览大小
     *
     * @param aspectRatio 宽高比
     */
    public void setPreviewAspectRatio(float aspectRatio) {
        // A maximum of 0 skips setMaximumWH, so any earlier maximum on the playback view stays in
        // effect.
        setPreviewAspectRatio(0, aspectRatio);
    }

    /**
     * 设置预览的最大边长(不超过4096)和宽高比
     */
    public void setPreviewAspectRatio(int maxWidthHeight, float aspectRatio) {
        LogUtil.i("AlvaZa(BaseVirtualView)", "setPreviewAspectRatio:" + aspectRatio
                + " " + maxWidthHeight);
        // Caps the edge at 4096, so 5000 becomes 4096. Values of 0 or below skip setMaximumWH, and
        // getPreviewMaxWH then reports 1080.
        previewMaxWH = Math.min(maxWidthHeight, 4096);
        playbackView.setFixedAspectRatio(aspectRatio);
        if (previewMaxWH > 0) {
            playbackView.setMaximumWH(previewMaxWH);
        }
        this.previewAspectRatio = aspectRatio;
    }

    /**
     * Writes straight to the playback view without the 4096 cap and without updating previewMaxWH
     * or previewAspectRatio, so the getters do not reflect these values.
     */
    void configurePreview(int maxWidthHeight, float aspectRatio, boolean cropSquare) {
        playbackView.setMaximumWH(maxWidthHeight);
        playbackView.setFixedAspectRatio(aspectRatio);
        playbackView.setCalcSquare(cropSquare);
    }

    public int getPreviewMaxWH() {
        return previewMaxWH > 0 ? previewMaxWH : 1080;
    }

    /**
     * 获取预览大小
     *
     * @return 预览的宽高比
     */
    public float getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    /**
     * 设置预览帧率
     *
     * @param frameRate range from 0 to 30
     */
    public void setPreviewFrameRate(int frameRate) {
        // Clamps to 0..30, so -5 becomes 0 and 60 becomes 30.
        frameRate = Math.max(0, frameRate);
        frameRate = Math.min(30, frameRate);
        playbackView.setFrameRate(frameRate);
    }

    /**
     * 设置播放信息回调
     */
    public void setOnInfoListener(final PlayerControl.OnInfoListener listener) {
        // A null listener clears the callback. Otherwise the listener is wrapped so that the
        // editor argument is dropped and its return value passes through.
        if (null == listener) {
            playbackView.setOnInfoListener(null);
        } else {
            playbackView.setOnInfoListener(new EnhanceVideoEditor.OnInfoListener() {
                @Override
                public boolean onInfo(EnhanceVideoEditor mp, int what,
                                       int nMessage, Object extra) {
                    return listener.onInfo(what, nMessage, extra);
                }
            });
        }
    }

    /**
     * 清理数据
     */
    public void cleanUp() {
        Log.i("AlvaZa(BaseVirtualView)", "cleanUp ");
        // Unregisters the receiver, clears visuals and releases the playback view, then resets
        // only the cached fit mode; the playback layout mode is not reset.
        BroadcastRegistry.getInstance().unregister(customFilterReceiver);
        extVirtualView.clearVisuals();
        playbackView.release();
        aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    }

    /**
     * 重置播放模式
     */
    public void reset() {
        // Unlike cleanUp, this keeps the broadcast receiver registered and leaves the fit mode
        // unchanged.
        playbackView.resetPlayback();
        extVirtualView.clearVisuals();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Caches the color for getBackgroundColor and forwards it to the playback view. It does
        // not call super, so FrameLayout's own background is unchanged.
        backgroundColor = color;
        playbackView.setBackgroundColor(color);
    }

    public void setViewBackgroundColor(int color) {
        playbackView.setViewBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 注册自定义滤镜
     *
     * @param customFilter 自定义合法滤镜
     * @return registerCustomVisual 结果
     */
    public int registerCustomFilter(VisualCustomFilter customFilter) {
        // customFilter must be non-null. The result is whatever the playback view's registration
        // returns, and broadcast-driven registrations discard it.
        return playbackView.registerCustomVisual(customFilter.getFilterInternl());
    }

    public T getExtVirtualView() {
        return extVirtualView;
    }

    public int getPreviewWidth() {
        return playbackView.getVideoWidth();
    }

    public int getPreviewHeight() {
        return playbackView.getVideoHeight();
    }

    /**
     * 是否启用视图缩放
     */
    public void enableViewZoom(boolean enabled) {
        // The flag is cached only so isViewZoomEnabled can report it.
        viewZoomEnabled = enabled;
        playbackView.setZoomEnabled(enabled);
    }

    public boolean isViewZoomEnabled() {
        return viewZoomEnabled;
    }

    /**
     * 设置视图位置及缩放比例
     */
    public void setPositionAndScale(int preX, int preY, float scale) {
        // The scale is cached for getScale, while the position is read back from the playback view
        // by getPosition.
        this.scale = scale;
        playbackView.setViewPositionAndScale(preX, preY, scale);
    }

    public void resetPositionAndScale() {
        // The cached scale returns to 1 along with the playback view's own reset.
        scale = 1;
        playbackView.resetViewPositionAndScale();
    }

    public BaseVirtual.Size getVirtualViewSize() {
        // Builds a new Size from the editor view size on each call.
        return new BaseVirtual.Size(playbackView.getEditorViewSize());
    }

    public float getScale() {
        return scale;
    }

    public Point getPosition() {
        return playbackView.getPosition();
    }

    /**
     * Use {@link #cleanUp()} if u want to destroy this view.
     */
    @Override
    protected void finalize() throws Throwable {
        // cleanUp runs when the object is finalized, and super.finalize still runs in finally if
        // it throws.
        try {
            cleanUp();
        } finally {
            super.finalize();
        }
    }
    // >>> added for callers: BaseVirtualView
    public void insertVisual(com.alvaza.internal.editor.modal.AnimationEffects effects, VisualM insertAt, boolean before, boolean refresh) {}
    public void insertVisual(com.alvaza.internal.editor.modal.BlendVisualM blendVisual, VisualM insertAt, boolean before, boolean refresh) {}
    public void removeVisual(com.alvaza.internal.editor.modal.AnimationEffects effects, boolean refresh) {}
    public void removeVisual(com.alvaza.internal.editor.modal.BlendVisualM blendVisual, boolean refresh) {}
    public void updatePreviewSize(int maxWidthHeight, float aspectRatio, boolean cropSquare) {}
    // <<< added for callers: BaseVirtualView
}
