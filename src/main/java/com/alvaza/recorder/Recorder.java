package com.alvaza.recorder;

import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.modal.MediaObject2;
import com.alvaza.models.MusicFilterType;
import com.alvaza.recorder.api.IRecorderEncodeDataCallBack;
import com.alvaza.utils.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

class Recorder implements Handler.Callback {
    private final AtomicBoolean recording = new AtomicBoolean();
    private IRecorderEncodeDataCallBack encodeDataCallBack;
    private HandlerThread handlerThread;
    private Handler handler;
    private int state;
    private boolean starting;
    private boolean simulated;
    private boolean stopping;
    private boolean paused;
    private boolean audioEnabled;
    private boolean prepared;
    private boolean textureEncode;
    private long m_lNativeContext;
    private Recorder.RecordStatusListener statusListener;

    public Recorder(int audioPort) {
        native_setup(new WeakReference(this), RecorderEngine.getInstance().isDebugEnabled(), audioPort);
        this.handlerThread = new HandlerThread("RecorderThread-" + this.hashCode() + "(" + audioPort + ")");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), this);
    }

    public void setStatusListener(Recorder.RecordStatusListener listener) {
        this.statusListener = listener;
    }


    void initFeatures(SurfaceRenderer renderer) {
        if (!this.isRecording()) {
            this.native_applyFeature(1, this.config().isEnableFrontMirror() ? 1 : 0, 0, this.config().getVideoConfiguration().getNativeConfig());
            this.native_applyFeature(2, 0, 0, this.config().getAudioConfig().getNativeConfig());
            this.native_applyFeature(3, this.config().isEnableHW() ? 1 : 0, 0, null);
            this.native_applyFeature(9, 0, 0, renderer);
        }
    }

    boolean initializeTransmit(EGLContext sharedContext) {
        if (!CoreUtils.hasJELLY_BEAN_MR2()) {
            return false;
        }
        long handle = Build.VERSION.SDK_INT >= 21 ? sharedContext.getNativeHandle() : sharedContext.getHandle();
        int code = this.native_initializeTransmit(handle);
        return code >= 0;
    }

    public native int uninitializeTransmit();

    public void release() {
        if (this.handlerThread != null) {
            this.handler.removeMessages(3);
            this.handler = null;
        }

        if (this.handlerThread != null) {
            if (CoreUtils.hasJELLY_BEAN_MR2()) {
                this.handlerThread.quitSafely();
            } else {
                this.handlerThread.quit();
            }

            this.handlerThread = null;
        }

        if (this.m_lNativeContext != 0L) {
            this.native_release();
        }

    }

    private void setRecording(boolean v) {
        this.recording.set(v);
    }

    public boolean isRecording() {
        return this.recording.get();
    }

    int getState() {
        return this.state;
    }

    synchronized void setStarting(boolean starting) {
        this.starting = starting;
    }

    synchronized boolean isStarting() {
        return this.starting;
    }

    synchronized void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    synchronized boolean isPaused() {
        return this.paused;
    }

    public void setEncodeDataCallBack(final IRecorderEncodeDataCallBack encodeDataCallBack) {
        this.encodeDataCallBack = encodeDataCallBack;
        if (this.encodeDataCallBack != null) {
            this.textureEncode = (this.encodeDataCallBack.flag() & 1) == 1;
            this.native_applyFeature(12, this.encodeDataCallBack.flag(), 0, null);
            this.setFunctionPath("PATH_FUN_MIXAUDIO", "", 1.0D);
        }

    }

    public void setFunctionPath(String name, String path, double progress) {
        this.native_applyFeature(8, (int) (progress * 10000.0D), 0, new Object[]{name, path});
    }

    public void setMusicFilter(int musicFilter) {
        this.native_applyFeature(6, musicFilter, 0, null);
    }

    public void setMusicEffect(int musicEffect) {
        this.native_applyFeature(7, musicEffect, 0, null);
    }

    public void setQuality(int quality) {
        this.native_applyFeature(10, quality, 0, null);
    }

    public void setAudioEnabled(boolean enable) {
        this.audioEnabled = enable;
        this.native_applyFeature(5, enable ? 1 : 0, 0, null);
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    void setFilterMode(int mode) {
        this.native_applyFeature(4, mode, 0, null);
    }

    public synchronized void setSimulated(boolean simulated) {
        this.simulated = simulated;
    }

    public void start() throws RecordException {
        if (this.isRecording()) {
            throw new RecordException(-4, "Recording...");
        } else {
            synchronized (this) {
                this.starting = true;
                this.handler.removeMessages('\u0001');
                this.handler.obtainMessage('\u0001').sendToTarget();
            }
            this.state = 0;
        }
    }

    private void doStart() {
        int errorCode = 1;
        int status = 0;
        String errorMessage = "";

        if (!this.simulated) {
            MusicFilterType filterType = RecorderEngine.getInstance().getMusicFilterType();
            if (filterType != null) {
                this.setMusicFilter(filterType.ordinal());
            }
            this.setQuality(RecorderEngine.getInstance().getQuality());
            int effect = RecorderEngine.getInstance().getMusicEffect();
            if (effect > 0) {
                this.setMusicEffect(effect);
            }

            status = this.native_startRecord();
        }

        if (status <= 0) {
            RecordError recordError = RecordError.fromCode(status);
            if (recordError != null) {
                errorMessage = recordError.message;
                status = recordError.code;
                RecordDebug.Logger.log("onStartRecord:" + status + "," + errorMessage);
                Log.e("RecorderCore(R)", "onStartRecord:" + status + "," + errorMessage);
            } else {
                RecordDebug.Logger.log("onStartRecord:" + status);
            }

            if (this.statusListener != null) {
                this.statusListener.onStatus(status, errorMessage);
            }

            errorCode = status;
        } else {
            this.setRecording(true);
        }

        synchronized (this) {
            this.starting = false;
        }

        if (this.simulated) {
            this.stopRecord(false);
        } else {
            RecorderEngine.getInstance().onRecordStart(errorCode, errorMessage);
        }
    }

    public synchronized boolean stopRecord(boolean notify) {
        if (this.stopping) {
            return false;
        } else {
            this.stopping = true;
            if (this.handler != null) {
                this.handler.removeMessages('\u0002');
                this.handler.obtainMessage('\u0002', notify ? 1 : 0, 0).sendToTarget();
            }

            return true;
        }
    }

    private void doStop(boolean notify) {
        synchronized (this) {
            if (!this.recording.get()) {
                this.stopping = false;
                return;
            }
        }

        String errorMessage = "";
        if (this.handler != null) {
            this.handler.removeMessages('\u0003');
        }

        int status = this.native_stopRecord();
        if (notify) {
            if (status <= 0) {
                RecordError recordError = RecordError.fromCode(status);
                if (recordError != null) {
                    errorMessage = recordError.message;
                    status = recordError.code;
                } else {
                    status = -1;
                }
            }

            RecorderEngine.getInstance().onRecordStop(status, errorMessage);
        }

        synchronized (this) {
            this.starting = this.stopping = false;
            this.paused = false;
        }

        this.setRecording(false);
    }

    public int pauseRecord() {
        if (this.isRecording()) {
            if (this.handler != null) {
                this.handler.removeMessages('\u0003');
            }

            this.paused = true;
            return this.native_pauseRecord();
        } else {
            return -1;
        }
    }

    public int continueRecord() {
        if (this.isPaused()) {
            this.paused = false;
            return this.native_continueRecord();
        } else {
            return -1;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.doStart();
                return true;
            case 2:
                this.doStop(msg.arg1 == 1);
                return true;
            case 3:
                this.native_encodeFrames();
                return true;
            default:
                return false;
        }
    }

    public void setRecordFrames(MediaObject2[] layers, long time) {
        if (!this.stopping && this.recording.get() && !this.paused) {
            int encodeCount = this.native_setRecordFrames(layers, time);
            if (encodeCount >= 1 && this.handler != null) {
                this.handler.obtainMessage(3).sendToTarget();
            }

        }
    }

    int encodeAudio(byte[] bytes) {
        return this.native_audioMixEncodeAndTransmit(0, bytes, 1.0F, 0, 0);
    }

    int encodeAudio(int layerIndex, byte[] bytes, float factor, int start, int max) {
        return layerIndex > 0 ? this.native_audioMixEncodeAndTransmit(layerIndex, bytes, factor, start, max) : -1;
    }

    int encodeAudio(int layerIndex, ByteBuffer bytes, float factor, int start, int max) {
        return layerIndex > 0 ? this.native_audioMixEncodeAndTransmit(layerIndex, bytes, factor, start, max) : -1;
    }

    public native int audioEncodeAndTransmit(short[] samples, int length);

    void setSize(int w, int h) {
        this.native_applyFeature(11, 0, 0, new int[]{w, h});
    }

    boolean isFeatureEnabled() {
        Object o = this.native_applyFeature(11, 1, 0, null);
        return o instanceof Long && (Long) o == 1L;
    }

    void setVideoOrientation(int orientation) {
        this.native_applyFeature(11, 2, orientation, null);
    }

    void resetFeature() {
        this.native_applyFeature(11, 3, 0, null);
    }

    private RecordConfig config() {
        return RecorderEngine.getInstance().getConfig();
    }

    private void handleError(int cookie) {
        String errorMessage = "";
        RecordError recordError = RecordError.fromCode(cookie);
        int errorCode;
        if (recordError != null) {
            errorCode = recordError.code;
            errorMessage = recordError.message;
        } else {
            errorCode = cookie;
        }

        RecordDebug.Logger.log("Recorder got error:" + errorCode + ",info:" + errorMessage);
        if (errorCode == 0) {
            errorCode = -1;
        }

        this.doStop(true);
        if (this.statusListener != null) {
            this.statusListener.onStatus(errorCode, errorMessage);
        }

        RecorderEngine.getInstance().onRecordError(errorCode, errorMessage);
    }

    private void onEncodeData(int message, int param, Object data) {
        try {
            if (message == 1) {
                long bufferAddress;
                ByteBuffer dataBuffer;
                Object[] dataArray = (Object[]) data;
                if (this.textureEncode) {
                    bufferAddress = (Long) dataArray[1];
                    if (bufferAddress != 0L) {
                        this.encodeDataCallBack.onGetVideoEncodeData(bufferAddress, this.config().getVideoWidth(), this.config().getVideoHeight(), this.config().getVideoWidth(), this.config().getVideoWidth() * this.config().getVideoHeight() * 4, (Long) dataArray[0]);
                    }
                } else {
                    dataBuffer = (ByteBuffer) dataArray[1];
                    if (dataBuffer != null && dataBuffer.remaining() > 0) {
                        this.encodeDataCallBack.onGetVideoEncodeData(dataBuffer, this.config().getVideoWidth(), this.config().getVideoHeight(), this.config().getVideoWidth(), this.config().getVideoWidth() * this.config().getVideoHeight() * 4, (Long) dataArray[0]);
                    }
                }
            } else if (message == 2) {
                long bufferAddress;
                long timestamp;
                int rate;
                Object[] dataArray = (Object[]) data;
                timestamp = (Long) dataArray[0];
                rate = (int) ((Long) dataArray[2]).longValue();
                if (this.textureEncode) {
                    bufferAddress = (Long) dataArray[1];
                    if (bufferAddress != 0L) {
                        this.encodeDataCallBack.onGetAudioEncodeData(bufferAddress, rate, this.config().getAudioConfig().getSampleRate(), this.config().getAudioConfig().getChannelCount(), timestamp);
                    }
                } else {
                    ByteBuffer dataBuffer = (ByteBuffer) dataArray[1];
                    if (dataBuffer != null && dataBuffer.remaining() > 0) {
                        this.encodeDataCallBack.onGetAudioEncodeData(dataBuffer, rate, this.config().getAudioConfig().getSampleRate(), this.config().getAudioConfig().getChannelCount(), timestamp);
                    }
                }
            }
        } catch (RuntimeException e) {
        }

    }

    static native void native_init();

    private native void native_setup(Object weakThis, boolean debug, int audioPort);

    private native void native_release();

    private native int native_startRecord();

    private native int native_continueRecord();

    private native int native_pauseRecord();

    private native int native_stopRecord();

    private native int native_setRecordFrames(Object[] frames, long time);

    private native Object native_applyFeature(int feature, int arg1, int arg2, Object obj);

    private native int native_initializeTransmit(long eglContext);

    private native int native_audioMixEncodeAndTransmit(int layerIndex, byte[] data, float factor, int start, int max);

    private native int native_audioMixEncodeAndTransmit(int layerIndex, ByteBuffer data, float factor, int start, int max);

    private native void native_encodeFrames();

    public static native int apiRDVideoEncypt(String path);

    public static native int apiIsRDEncyptVideo(String path);

    @Override
    protected void finalize() throws Throwable {
        try {
            this.release();
        } finally {
            super.finalize();
        }

    }

    private static Object postEventFromNative(Object weak_this, int what, int arg1, int arg2, Object obj) {
        Recorder recorder = (Recorder) ((WeakReference) weak_this).get();
        if (recorder == null) {
            return null;
        } else {
            if (what == 1) {
                int errorCode = arg1;
                recorder.handleError(errorCode);
            } else if (what == 2) {
                recorder.state = arg1;
                RecorderEngine.getInstance().onRecordProgress(arg1, arg2);
            } else if (what == 3 && recorder.encodeDataCallBack != null) {
                recorder.onEncodeData(arg1, arg2, obj);
            }

            return null;
        }
    }

    public interface RecordStatusListener {
        void onStatus(int code, String message);
    }
}
