/*
 * Keeps an ordered list of record layers (camera input, camera group, camera layer, optional
 * watermark and others) and publishes it as a volatile MediaObject2 snapshot that the render path
 * reads without locking. Each renderFrame call throttles to the configured frame rate and picks a
 * timeline time, real or simulated. It then advances the helper layers and the playback
 * controller, pushes the snapshot to native preview and, outside simulate mode, hands it to the
 * Recorder. Layer edits are synchronized and rebuild the snapshot each time. Native work inside a
 * frame is bracketed by features 5 and 6.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.SystemClock;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.RenderNode;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.TextureSource;
import com.alvaza.internal.editor.modal.FilterConfig;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MediaObject2;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.modal.CameraMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecorderPreviewUtil {
    private final FilterLayer filterLayer;
    private final MultiLayer multiLayer;
    private final GroupLayer groupLayer;
    private final CompositeLayer compositeLayer;
    private final com.alvaza.recorder.RecordLayer.CameraInput cameraInput;
    private final com.alvaza.recorder.modal.CameraLayer cameraLayer;
    private final com.alvaza.recorder.modal.CameraGroup cameraGroup;
    private final Handler handler;
    private final Recorder recorder;
    private long lastSecond = 0L;
    /**
     * -1 means no simulated session has started; computeTime sets it on the first recording frame
     * and setSimulating(false) resets it.
     */
    private long simulateStartTime = -1L;
    /**
     * Frames counted since lastSecond; once a full second passes the count becomes simulateFps and
     * restarts from zero.
     */
    private int framesThisSecond = 0;
    private int simulateFps;
    private int lastFrame;
    private int watermarkPosition = 0;
    private double playbackSpeed = 1.0D;
    private boolean simulating;
    private final List<com.alvaza.recorder.RecordLayer> layers;
    private com.alvaza.recorder.RecordLayer watermark;
    private long currentTime;
    private long startNanos;
    private int frameLimit = Integer.MAX_VALUE;
    private final RenderNode renderNode;
    /**
     * Replaced as a whole on every add or remove and never changed in place, so renderFrame sees
     * either the old or the new complete array.
     */
    private volatile MediaObject2[] layerArray;
    /**
     * Cached array of the layers plus a leading watermark object, reused across frames until the
     * layer count changes or setWatermarkPosition clears it.
     */
    private MediaObject2[] watermarkObjects;
    private long m_lNativeContext;

    /**
     * Layer order follows from addLayer rules: cameraLayer goes in first and is appended, giving
     * [cameraLayer]. cameraInput is then inserted at cameraLayer's index 0, giving [cameraInput,
     * cameraLayer]. cameraGroup is inserted at index 1, giving [cameraInput, cameraGroup,
     * cameraLayer]. The recorder is assigned after native_setup, so it is still null if native
     * code renders during setup.
     */
    public RecorderPreviewUtil(Context context, SurfaceRenderer renderer, Recorder recorder, Handler mainHandler) {
        this.handler = mainHandler;
        this.layers = new ArrayList<>();
        this.filterLayer = new FilterLayer(this);
        this.multiLayer = new MultiLayer(this);
        this.groupLayer = new GroupLayer(this);
        this.compositeLayer = new CompositeLayer(this);
        this.cameraLayer = com.alvaza.recorder.RecordLayer.createCameraLayer(0, 0, this);
        this.addLayer(this.cameraLayer);
        this.cameraLayer.setFrameRendered(false);
        this.cameraInput = com.alvaza.recorder.RecordLayer.CameraInput.create(this.config().getVideoConfiguration().getInputWidth(), this.config().getVideoConfiguration().getInputHeight(), this);
        this.cameraGroup = com.alvaza.recorder.modal.CameraGroup.create(this, new com.alvaza.recorder.RecordLayer[]{this.cameraInput});
        this.addLayer(this.cameraInput);
        this.addLayer(this.cameraGroup);
        this.renderNode = RenderNode.createRootNode();
        this.native_setup(new WeakReference(this), renderer);
        this.recorder = recorder;
    }

    /**
     * Dropping the cache makes the next recorded frame rebuild the watermark object with the new
     * position bytes.
     */
    public void setWatermarkPosition(int position) {
        this.watermarkPosition = position;
        this.watermarkObjects = null;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public void setFrameLimit(int limit) {
        this.frameLimit = limit;
    }

    public int getFrameLimit() {
        return this.frameLimit;
    }

    /**
     * Feature 2 receives the output video size and the root render node, not the preview size,
     * which only goes to cameraLayer. Every global filter config is serialized into one byte[][]
     * for feature 4. If the list is empty, no filter call is made.
     */
    public void setPreviewSize(int width, int height) {
        com.alvaza.recorder.modal.VideoConfig videoConfig = RecorderEngine.getInstance().getConfig().getVideoConfiguration();
        this.native_applyFeature(2, videoConfig.getWidth(), videoConfig.getHeight(), this.renderNode);
        this.cameraLayer.setPreviewSize(width, height);

        List<FilterConfig> filterConfigs = EnhanceVideoEditor.getFilterConfigs();
        if (filterConfigs.size() > 0) {
            byte[][] filters = new byte[filterConfigs.size()][];
            int idx = 0;
            for (FilterConfig filterConfig : filterConfigs) {
                filters[idx] = filterConfig.toBytes();
                ++idx;
            }
            this.native_applyFeature(4, 0, 0, filters);
        }
    }

    /**
     * The native context is zeroed after release, so a second call (for example from finalize)
     * skips native_release. Layers are released and then cleared, and this leaves layerArray
     * holding the old snapshot.
     */
    public void release() {
        if (this.renderNode != null) {
            this.renderNode.destroy();
        }

        if (this.m_lNativeContext != 0L) {
            this.native_release();
            this.m_lNativeContext = 0L;
        }

        Iterator<com.alvaza.recorder.RecordLayer> iterator = this.layers.iterator();

        while (iterator.hasNext()) {
            com.alvaza.recorder.RecordLayer layer = iterator.next();
            layer.release();
        }

        this.layers.clear();
    }

    public void applyFilter(VisualCustomFilter filter) {
        this.native_applyFeature(4, 0, 0, new byte[][]{filter.getFilterInternl().toBytes()});
    }

    public Object addNativeLayer(com.alvaza.recorder.RecordLayer layer) {
        return this.native_applyFeature(1, 0, 0, layer.getMediaObject());
    }

    /**
     * Success is signalled by the native call returning null.
     */
    public boolean removeNativeLayer(com.alvaza.recorder.RecordLayer layer) {
        return this.native_applyFeature(1, 1, 0, layer.getMediaObject()) == null;
    }

    public com.alvaza.recorder.RecordLayer.CameraInput getCameraInput() {
        return this.cameraInput;
    }

    /**
     * Zeroing startNanos makes the next renderFrame restart its clock, so frame numbering begins
     * again at 0. A SurfaceTexture is returned only when native registration yields a
     * TextureSource; otherwise the result is null.
     */
    public SurfaceTexture getPreviewTexture() {
        this.startNanos = 0L;
        Object id = this.addNativeLayer(this.cameraInput);
        return id instanceof TextureSource ? ((TextureSource) id).getSurfaceTexture() : null;
    }

    public void startPreview() {
        this.cameraGroup.start();
    }

    com.alvaza.recorder.modal.CameraLayer getCameraLayer() {
        return this.cameraLayer;
    }

    FilterLayer getFilterLayer() {
        return this.filterLayer;
    }

    CompositeLayer getCompositeLayer() {
        return this.compositeLayer;
    }

    MultiLayer getMultiLayer() {
        return this.multiLayer;
    }

    GroupLayer getAudioLayer() {
        return this.groupLayer;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * The argument is the elapsed milliseconds from renderFrame, so the divide by 1000 checks for
     * one full second. Example: playbackSpeed 2.0 and 4000 ms since simulateStartTime give time
     * 2000. Progress is reported only once a full second has produced a nonzero count, and the fps
     * is capped at the configured frame rate. Outside simulate mode the time is the engine's
     * recorded duration plus the recorder's state, which the Recorder sets from native progress
     * events.
     */
    private long computeTime(long nanos) {
        long time;
        if (this.config().isEnableSimulateRecord()) {
            if (this.isRecording() && this.simulateStartTime == -1L) {
                this.simulateStartTime = nanos;
                this.framesThisSecond = 0;
                this.lastSecond = 0L;
            }

            if ((int) ((nanos - this.lastSecond) / 1000L) >= 1) {
                this.lastSecond = nanos;
                this.simulateFps = this.framesThisSecond;
                this.framesThisSecond = 0;
            } else {
                ++this.framesThisSecond;
            }

            time = (long) ((double) (nanos - this.simulateStartTime) / this.playbackSpeed);
            if (this.simulateFps > 0) {
                this.simulateFps = Math.min(this.simulateFps, RecorderEngine.getInstance().getConfig().getVideoFrameRate());
                RecorderEngine.getInstance().onRecordProgress((int) time, this.simulateFps);
            }

            return time;
        } else {
            return this.recorder != null ? RecorderEngine.getInstance().getRecordedDuration() + (long) this.recorder.getState() : 0L;
        }
    }

    /**
     * In simulate mode only the local simulating flag counts, and the Recorder's state is ignored.
     */
    public boolean isRecording() {
        if (this.config().isEnableSimulateRecord()) {
            return this.simulating;
        } else {
            return this.recorder != null ? this.recorder.isRecording() : false;
        }
    }

    void setPlaybackSpeed(double speed) {
        this.playbackSpeed = speed;
        this.applySpeed(speed);
    }

    void setSimulating(boolean simulating) {
        if (simulating) {
            this.simulating = true;
        } else {
            this.simulating = false;
            this.simulateStartTime = -1L;
        }

    }

    /**
     * Alpha is sent as an integer in ten-thousandths, so 0.5 becomes 5000.
     */
    public void applyLayerOpacity(com.alvaza.recorder.RecordLayer layer) {
        this.native_applyFeature(3, (int) (layer.getAlpha() * 10000.0F), 0, layer.getMediaObject());
    }

    /**
     * With auto clip, the input aspect ratio is inverted when the rotation is 90 or 270. Example:
     * a 1280x720 camera rotated 90 gives 720/1280 = 0.5625. The clip rect is fitted to the output
     * video size and replaces any crop rect.
     */
    public void setCamera(int rotation, CameraMedia media) {
        int cameraWidth = this.config().getCameraWidth();
        int cameraHeight = this.config().getCameraHeight();
        this.cameraInput.setInputSize(cameraWidth, cameraHeight);
        this.cameraInput.setRotation(rotation);
        Rect destRect;
        if (this.config().isEnableCameraAutoClip()) {
            destRect = new Rect();
            float inputRatio = (float) cameraWidth / (float) cameraHeight;
            MediaObject2.calculateClipRect(rotation % 180 != 0 ? 1.0F / inputRatio : inputRatio, this.config().getVideoWidth(), this.config().getVideoHeight(), destRect);
            this.cameraInput.setClipRect(destRect);
            this.cameraInput.setCropRect(null);
        }

        if (media != null) {
            media.apply();
        }
    }

    public synchronized void addLayer(com.alvaza.recorder.RecordLayer layer) {
        this.addLayer(layer, 1);
    }

    /**
     * True only when none of the composite, group and filter layers reports busy.
     */
    public boolean canRender() {
        return !this.compositeLayer.isBusy() && !this.groupLayer.isBusy() && !this.filterLayer.isBusy();
    }

    /**
     * Duplicates are ignored. Mode 2 inserts before cameraInput. Mode 1 inserts before cameraLayer
     * if it is listed. Otherwise a non-watermark layer goes before an existing watermark, and
     * anything else is appended. This keeps the watermark, which is added with mode 0, at the end.
     */
    public synchronized void addLayer(com.alvaza.recorder.RecordLayer layer, int mode) {
        if (!this.layers.contains(layer)) {
            int index = this.layers.indexOf(this.cameraLayer);
            if (mode == 2) {
                index = this.layers.indexOf(this.cameraInput);
                this.layers.add(index, layer);
            } else if (mode == 1 && index >= 0) {
                this.layers.add(index, layer);
            } else if (layer != this.watermark && this.watermark != null) {
                index = this.layers.indexOf(this.watermark);
                this.layers.add(index, layer);
            } else {
                this.layers.add(layer);
            }

            MediaObject2[] array = new MediaObject2[this.layers.size()];

            for (int i = 0; i < this.layers.size(); ++i) {
                array[i] = (this.layers.get(i)).getMediaObject();
            }
            this.layerArray = array;

        }
    }

    /**
     * Removing a layer that is not listed still rebuilds an identical snapshot.
     */
    public synchronized void removeLayer(com.alvaza.recorder.RecordLayer layer) {
        this.layers.remove(layer);
        MediaObject2[] array = new MediaObject2[this.layers.size()];

        for (int i = 0; i < this.layers.size(); ++i) {
            array[i] = (this.layers.get(i)).getMediaObject();
        }
        this.layerArray = array;

    }

    /**
     * Any previous watermark layer is removed first. If the engine has no watermark or creation
     * returns null, the field ends up null and no layer is added.
     */
    public void setWatermark(Context context) {
        Watermark wm = RecorderEngine.getInstance().getWatermark();
        if (this.watermark != null) {
            this.removeLayer(this.watermark);
        }

        if (wm == null) {
            this.watermark = null;
        } else {
            this.watermark = com.alvaza.recorder.RecordLayer.createWatermarkLayer(context, wm, this);
            if (this.watermark != null) {
                this.addLayer(this.watermark, 0);
            }
        }
    }

    /**
     * Frames are throttled by frame number. At 30 fps, 1000 ms rounds to frame 30, and a call that
     * maps to a frame number not above the last one is skipped, except at time 0. The render time
     * doubles as the timeline when not recording. The finally block guarantees that feature 6
     * closes the feature 5 call made before rendering, even if a layer throws.
     */
    public void renderFrame() {
        if (0L == this.startNanos) {
            this.startNanos = SystemClock.elapsedRealtimeNanos();
        }

        long renderNanos = SystemClock.elapsedRealtimeNanos() - this.startNanos;
        long renderTime = renderNanos / 1000000L;
        double renderFrameNumber = Math.round((double) renderTime / 1000.0D * (double) RecorderEngine.getInstance().getConfig().getVideoFrameRate());
        if (renderFrameNumber <= (double) this.lastFrame && renderTime > 0L) {
            return;
        }

        this.lastFrame = (int) renderFrameNumber;


        long time = -1L;
        if (this.isRecording()) {
            // Only consulted while recording; otherwise time stays -1 and is not used.
            time = this.computeTime(renderTime);
        }

        try {
            this.native_applyFeature(5, 0, 0, null);
            this.currentTime = this.isRecording() ? time : renderTime;
            this.cameraLayer.setFrameRendered(this.renderCamera(this.currentTime));
            this.multiLayer.onFrame(this.currentTime);
            this.filterLayer.onFrame(this.currentTime);
            this.groupLayer.onFrame(this.currentTime);
            this.compositeLayer.onFrame(this.currentTime);
            RecorderEngine.getInstance().getPlaybackController().onFrame(this.currentTime);
            // Preview receives microseconds, which is milliseconds times 1000, while the recorder
            // below receives raw nanoseconds since startNanos.
            this.native_setPreviewFrames(this.layerArray, this.currentTime * 1000L);
            // Recording frames are sent only outside simulate mode, because simulated timing never
            // reaches the Recorder.
            if (!this.config().isEnableSimulateRecord() && this.recorder != null) {
                if (this.watermarkPosition == 0) {
                    this.recorder.setRecordFrames(this.layerArray, renderNanos);
                } else {
                    // Rebuilt when the layer count or position changes, with layers copied every frame; slot 0 carries the position as an image object
                    MediaObject2[] currentLayers = this.layerArray;
                    MediaObject2[] objects = this.watermarkObjects;
                    if (objects == null
                            || objects.length - 1 != currentLayers.length) {
                        objects = new MediaObject2[currentLayers.length + 1];


                        // A 1x1 image object whose pixel data is the 4-byte position, clipped to
                        // the camera size.
                        ImageObject watermarkObj = new ImageObject(1004, createWatermarkBytes(this.watermarkPosition), 1, 1);
                        watermarkObj.setClipRect(new Rect(0, 0, this.config().getCameraWidth(), this.config().getCameraHeight()));

                        objects[0] = watermarkObj;
                        this.watermarkObjects = objects;
                    }
                    // Copying on every frame keeps the cached array current even when layers
                    // change but the count stays the same.
                    System.arraycopy(currentLayers, 0, objects, 1,
                            currentLayers.length);
                    this.recorder.setRecordFrames(objects, renderNanos);
                }

            }

        } finally {
            this.native_applyFeature(6, 0, 0, null);
        }

    }

    /**
     * Applies the same pause call to every helper layer, cameraLayer and the playback controller,
     * with the requested pause value as the second argument.
     */
    void pauseLayers(boolean pause) {
        this.multiLayer.setPaused(true, pause);
        this.filterLayer.setPaused(true, pause);
        this.compositeLayer.setPaused(true, pause);
        ((BaseLayer) this.groupLayer).setPaused(true, pause);
        this.cameraLayer.setPaused(true, pause);
        RecorderEngine.getInstance().getPlaybackController().setPaused(true, pause);
    }

    /**
     * Undoes pauseLayers on the same set of layers, in the same order.
     */
    void resumeLayers() {
        this.multiLayer.setPaused(false, true);
        this.filterLayer.setPaused(false, true);
        this.compositeLayer.setPaused(false, true);
        ((BaseLayer) this.groupLayer).setPaused(false, true);
        this.cameraLayer.setPaused(false, true);
        RecorderEngine.getInstance().getPlaybackController().setPaused(false, true);
    }

    void resetLayers() {
        this.compositeLayer.reset();
        this.filterLayer.reset();
        this.multiLayer.reset();
        this.cameraLayer.reset();
        this.groupLayer.reset();
        RecorderEngine.getInstance().getPlaybackController().reset();
    }

    /**
     * Only the composite, filter and group layers and the playback controller get the speed;
     * multiLayer and cameraLayer do not.
     */
    private void applySpeed(double speed) {
        this.compositeLayer.setSpeed(speed);
        this.filterLayer.setSpeed(speed);
        ((BaseLayer) this.groupLayer).setSpeed(speed);
        RecorderEngine.getInstance().getPlaybackController().setSpeed(speed);
    }

    /**
     * Locks cameraLayer so its ready state and drawing stay consistent with other code that
     * synchronizes on it. A drawing exception is printed and gives false, and the render node is
     * always ended. The result becomes cameraLayer's frame-rendered flag.
     */
    private boolean renderCamera(long time) {
        synchronized (this.cameraLayer) {
            if (this.cameraLayer.isReady()) {
                Canvas canvas = this.renderNode.start(this.cameraLayer.getWidth(), this.cameraLayer.getHeight());

                try {
                    this.cameraLayer.draw(canvas, time);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    this.renderNode.end(canvas);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    static native void native_init();

    private native void native_setup(Object weakThis, Object renderer);

    private native void native_release();

    private native int native_setPreviewFrames(Object[] frames, long time);

    private native Object native_applyFeature(int feature, int arg1, int arg2, Object obj);

    public RecordConfig config() {
        return RecorderEngine.getInstance().getConfig();
    }


    // Little-endian encoding of the position
    private byte[] createWatermarkBytes(int position) {
        // Example: position 258 gives bytes [2, 1, 0, 0].
        byte[] watermarkInfo = new byte[4];
        watermarkInfo[0] = (byte) (position & 0xFF);
        watermarkInfo[1] = (byte) ((position >> 8) & 0xFF);
        watermarkInfo[2] = (byte) ((position >> 16) & 0xFF);
        watermarkInfo[3] = (byte) ((position >> 24) & 0xFF);

        return watermarkInfo;
    }


    private static Object postEventFromNative(Object weak_this, int what, int arg1, int arg2, Object obj) {
        RecorderPreviewUtil recorder = (RecorderPreviewUtil) ((WeakReference) weak_this).get();
        if (recorder == null) {

        }

        return null;
    }

    /**
     * release guards the native context, so collection after an explicit release does not free it
     * twice.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.release();
        } finally {
            super.finalize();
        }

    }


}
