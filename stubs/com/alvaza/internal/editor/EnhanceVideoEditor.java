package com.alvaza.internal.editor;

import android.content.Context;
import android.graphics.Bitmap;
import com.alvaza.internal.editor.modal.CustomFilterModel;
import com.alvaza.internal.editor.modal.EditorVideoConfig;
import com.alvaza.internal.editor.modal.FilterConfig;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.Sizable;
import com.alvaza.internal.editor.modal.VisualM;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine's editor (no native renderer or encoder): still snapshots are composed for real on a Canvas from the scenes and layers a build hands it (pictures, look-up table filters, shape masks, stickers, text); video export reports a failure code and never produces a file; the other calls keep nothing. */
public class EnhanceVideoEditor implements EditorView {
    public static EnhanceVideoEditor INSTANCE = new EnhanceVideoEditor();
    private boolean mFullMode;
    private LabelUpdateCallback mLabelUpdateCallback;
    private int mMaxSize;
    private boolean mRenderMode;
    public void addVisual(com.alvaza.internal.editor.modal.VisualM visual) {
    }
    public void build(boolean flag, float aspectRatio, boolean fullMode, boolean secondFlag, boolean thirdFlag, int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    public void cancel() {
    }
    public void cancelExport() {
    }
    public static float computeAspectRatio(ArrayList<Sizable> mediaList, Object object, float defaultAspectRatio, int value, boolean flag, boolean secondFlag) {
        return 0;
    }
    public static CustomFilterModel createCustomFilter() {
        return null;
    }
    public static M createMedia(Object editor, String path) {
        return null;
    }
    public static boolean exists(String path) {
        return false;
    }
    public int export(String outputFile, EditorVideoConfig config, int audioConfiguration, ExportCallback callback, int value, boolean flag, String videoDescription) {
        if (callback != null) callback.onEnd(this, -1);
        return -1;
    }
    public static void fill(Object path, EditorVideoConfig config, Object object) {
    }
    public static Context getAppContext() {
        return com.alvaza.utils.internal.AppContextProvider.getContext();
    }
    public static Context getContext() {
        return com.alvaza.utils.internal.AppContextProvider.getContext();
    }
    public static List<FilterConfig> getFilterConfigs() {
        return new java.util.ArrayList<>();
    }
    public static EnhanceVideoEditor getInstance() {
        return INSTANCE;
    }
    public static boolean getSnapShot(String videoFile, Bitmap dstImage, int timeMs, boolean accurate) {
        return false;
    }
    public boolean getSnapshot(int timeMs, Bitmap bitmap, boolean isKeyFrame) {
        return compose(timeMs, bitmap);
    }
    public static boolean isAllKeyFrame(String path) {
        return false;
    }
    public static String placeholder() {
        return null;
    }
    public boolean prepare() {
        scenes.clear();
        overlays = new java.util.ArrayList<>();
        return true;
    }
    public void release() {
    }
    public void setFullMode(boolean fullMode) {
        this.mFullMode = fullMode;
    }
    public void setLabelUpdateCallback(LabelUpdateCallback callback) {
        this.mLabelUpdateCallback = callback;
    }
    public void setLabelUpdateCallback(Object callback) {
    }
    public void setMaxSize(int maxSize) {
        this.mMaxSize = maxSize;
    }
    public void setRenderMode(boolean renderMode) {
        this.mRenderMode = renderMode;
    }
    public boolean snapshot(int timeMs, Bitmap bitmap, boolean cropByScale) {
        return compose(timeMs, bitmap);
    }
    public void stop() {
    }
    public static class Dimension {
        public int height;
        public int width;
        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
    public static class ExportCallback {
        public void onEnd(EnhanceVideoEditor editor, int result) {
        }
        public void onProgress(EnhanceVideoEditor editor, int current, int total) {
        }
        public void onStart(EnhanceVideoEditor editor) {
        }
    }
    public static class LabelUpdateCallback {
        public void onUpdated(M object) {
        }
    }
    public static class OnInfoListener {
        public boolean onInfo(EnhanceVideoEditor editor, int what, int message, Object extra) {
            return false;
        }
    }
    private java.util.List<com.alvaza.models.Scene> scenes = new java.util.ArrayList<>();
    private java.util.List<com.alvaza.models.MediaObject> overlays = new java.util.ArrayList<>();
    private java.util.List<com.alvaza.doodle.Doodle> doodles = new java.util.ArrayList<>();
    private int backgroundColor;
    private java.util.List<Object> layers = new java.util.ArrayList<>();
    private java.util.List<Object> captions = new java.util.ArrayList<>();
    
    /** The build's layer list (pictures, filters, stickers, text; bottom first, kept as the video changes it): the snapshot draws the filters, stickers and text of it. */
    public void setLayers(java.util.List<Object> list) {
        layers = list != null ? list : new java.util.ArrayList<Object>();
    }
    
    /** Doodle layers drawn over everything else (kept as the video changes them). */
    public void setDoodles(java.util.List<com.alvaza.doodle.Doodle> list) {
        doodles = list != null ? list : new java.util.ArrayList<com.alvaza.doodle.Doodle>();
    }
    
    /** The scenes the next snapshot composes (set by EditorBridge when a build adds its visuals). */
    public void setScenes(java.util.List<com.alvaza.models.Scene> list) {
        scenes = list != null ? new java.util.ArrayList<>(list) : new java.util.ArrayList<com.alvaza.models.Scene>();
    }
    
    /** Picture-in-picture media drawn over the scene (kept as the video changes them). */
    public void setOverlays(java.util.List<com.alvaza.models.MediaObject> list) {
        overlays = list != null ? list : new java.util.ArrayList<com.alvaza.models.MediaObject>();
    }
    
    /** The build's caption visuals (stickers and text of a video outside PIP mode, kept as the video changes them): drawn over the layers. */
    public void setCaptions(java.util.List<Object> list) {
        captions = list != null ? list : new java.util.ArrayList<Object>();
    }
    
    /**
     * Draws the frame at timeMs into bitmap: the background colour, the scene that is on at that time (its
     * colour, its background media, then each media in order), then the overlays. Returns false when there is
     * nothing to draw.
     */
    private boolean compose(int timeMs, Bitmap bitmap) {
        if (bitmap == null || (scenes.isEmpty() && overlays.isEmpty() && layers.isEmpty())) {
            return false;
        }
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(backgroundColor, android.graphics.PorterDuff.Mode.SRC);
        com.alvaza.models.Scene scene = sceneAt(timeMs);
        if (scene != null) {
            if (scene.getBackgroundColor() != 0) {
                canvas.drawColor(scene.getBackgroundColor());
            }
            if (scene.getBackground() != null) {
                drawMedia(canvas, scene.getBackground(), bitmap.getWidth(), bitmap.getHeight());
            }
            for (com.alvaza.models.MediaObject media : scene.getAllMedia()) {
                drawMedia(canvas, media, bitmap.getWidth(), bitmap.getHeight());
            }
        }
        for (com.alvaza.models.MediaObject media : new java.util.ArrayList<>(overlays)) {
            drawMedia(canvas, media, bitmap.getWidth(), bitmap.getHeight());
        }
        java.util.List<Object> pips = new java.util.ArrayList<>(layers);
        for (Object pip : pips) { // pip-mode pictures, bottom first
            if (pip instanceof com.alvaza.models.MediaObject) drawMedia(canvas, (com.alvaza.models.MediaObject) pip, bitmap.getWidth(), bitmap.getHeight());
        }
        StillLayers.draw(canvas, bitmap, pips);
        StillLayers.draw(canvas, bitmap, new java.util.ArrayList<>(captions));
        for (com.alvaza.doodle.Doodle doodle : new java.util.ArrayList<>(doodles)) {
            android.graphics.RectF show = doodle.getShowRectF();
            android.graphics.RectF dst = show == null || show.isEmpty() ? new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())
                    : new android.graphics.RectF(show.left * bitmap.getWidth(), show.top * bitmap.getHeight(), show.right * bitmap.getWidth(), show.bottom * bitmap.getHeight());
            canvas.save();
            canvas.rotate(doodle.getAngle(), dst.centerX(), dst.centerY());
            canvas.translate(dst.left, dst.top);
            doodle.draw(canvas, Math.round(dst.width()), Math.round(dst.height()));
            canvas.restore();
        }
        return true;
    }
    
    private com.alvaza.models.Scene sceneAt(int timeMs) {
        float t = timeMs / 1000f;
        float start = 0;
        for (com.alvaza.models.Scene scene : scenes) {
            float d = scene.getDuration();
            if (t < start + d) {
                return scene;
            }
            start += d;
        }
        return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
    }
    
    /** Draws one media: source cropped by clipRectF, into showRectF (fractions; empty = whole frame), turned, flipped and faded. */
    private static void drawMedia(android.graphics.Canvas canvas, com.alvaza.models.MediaObject media, int width, int height) {
        android.graphics.RectF show = media.getShowRectF();
        android.graphics.RectF dst = show == null || show.isEmpty() ? new android.graphics.RectF(0, 0, width, height)
                : new android.graphics.RectF(show.left * width, show.top * height, show.right * width, show.bottom * height);
        Bitmap source = media.getBitmap();
        boolean decoded = false;
        if (source == null) {
            source = com.alvaza.utils.MiscUtils.getBitmapByMedia(media, (int) Math.max(dst.width(), dst.height()));
            decoded = true;
        }
        if (source == null) {
            return;
        }
        Bitmap unfiltered = source;
        source = StillLayers.filtered(source, media.getFilterList());
        int sw = media.getWidthInternal() > 0 ? media.getWidthInternal() : source.getWidth();
        int sh = media.getHeightInternal() > 0 ? media.getHeightInternal() : source.getHeight();
        float sx = source.getWidth() / (float) sw;
        float sy = source.getHeight() / (float) sh;
        android.graphics.RectF clip = media.getClipRectF();
        android.graphics.Rect src = clip == null || clip.isEmpty() ? new android.graphics.Rect(0, 0, source.getWidth(), source.getHeight())
                : new android.graphics.Rect(Math.round(clip.left * sx), Math.round(clip.top * sy), Math.round(clip.right * sx), Math.round(clip.bottom * sy));
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, media.getAlpha())) * 255));
        canvas.save();
        canvas.rotate(media.getShowAngle(), dst.centerX(), dst.centerY());
        com.alvaza.models.FlipType flip = media.getFlipType();
        float fx = flip == com.alvaza.models.FlipType.FLIP_TYPE_HORIZONTAL || flip == com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL ? -1 : 1;
        float fy = flip == com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL || flip == com.alvaza.models.FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL ? -1 : 1;
        canvas.scale(fx, fy, dst.centerX(), dst.centerY());
        StillLayers.drawMasked(canvas, source, src, dst, paint, media.getMaskObject());
        canvas.restore();
        if (source != unfiltered) {
            source.recycle();
        }
        if (decoded) {
            unfiltered.recycle();
        }
    }
}
