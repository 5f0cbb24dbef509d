package com.alvaza.recorder;

import android.content.Context;
import android.view.ViewGroup;
import com.alvaza.Music;
import com.alvaza.VirtualVideoView;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Particle;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterConfig.FaceAdjustment;
import com.alvaza.models.VisualFilterConfig.FaceAdjustmentExtra;
import com.alvaza.models.VisualFilterConfig.SkinBeauty;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.recorder.api.Callback;
import com.alvaza.recorder.api.ICameraZoomHandler;
import com.alvaza.recorder.api.IRecorderCallBack;
import com.alvaza.recorder.api.IRecorderEncodeDataCallBack;
import com.alvaza.recorder.api.IRecorderInfoCallBack;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.OSDBuilder;
import com.alvaza.recorder.api.RecorderAEFragmentCtrl;
import com.alvaza.recorder.api.RecorderBlendEffectCtrl;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.recorder.api.RecorderFilterEffectCtrl;
import com.alvaza.recorder.api.RecorderMediaObjectCtrl;
import com.alvaza.recorder.api.RecorderParticleEffectCtrl;
import com.alvaza.recorder.api.ShotPictureCallBack;
import java.util.List;

/** Stand-in for the recorder engine (no camera, no encoder): a prepare reports the camera failing to its callback (-1), a recording ends with onRecordFailed (-1) and no file; settings are kept or ignored, never a fake success. */
public class RecorderEngine {
    public static RecorderEngine INSTANCE = new RecorderEngine();
    private com.alvaza.recorder.api.IRecorderCallBack callBack;
    public RecorderAEFragmentCtrl addAEFragment(com.alvaza.models.AEFragmentInfo aeFragmentInfo, com.alvaza.recorder.api.RecorderAEFragmentCtrl.Parameters params) {
        return null;
    }
    public RecorderBlendEffectCtrl addBlendEffect(BlendEffectObject blendEffect) {
        return null;
    }
    public RecorderFilterEffectCtrl addFilterEffect(EffectInfo effectInfo) {
        return null;
    }
    public RecorderMediaObjectCtrl addMediaObject(MediaObject mediaObject, boolean background) {
        return null;
    }
    public boolean addMusic(Music music) {
        return false;
    }
    public RecorderParticleEffectCtrl addParticle(Particle particle) {
        return null;
    }
    public Object autoFocus() {
        return null;
    }
    public Object cameraFocus(int x, int y, AutoFocusCallback callback, boolean lock) {
        return null;
    }
    public boolean clearAEFragments(boolean willCallEngineInter) {
        return false;
    }
    public boolean clearBlendEffects() {
        return false;
    }
    public boolean clearFilterEffects() {
        return false;
    }
    public boolean clearMediaObjects() {
        return false;
    }
    public boolean clearMusic() {
        return false;
    }
    public boolean clearParticleEffects() {
        return false;
    }
    public int continueRecord() {
        return 0;
    }
    public Object destroy() {
        return null;
    }
    public Object enableBeauty(boolean enable) {
        return null;
    }
    public Object enableMixAudio(boolean enable) {
        return null;
    }
    public Object enableOrientation(boolean enable) {
        return null;
    }
    public int encryptVideo(String srcPath) {
        return 0;
    }
    public boolean getAutoExposureLock() {
        return false;
    }
    public boolean getAutoWhiteBalanceLock() {
        return false;
    }
    public MediaObject getCameraMedia() {
        return null;
    }
    public int getCameraOrientation() {
        return 0;
    }
    public RecordConfig getConfig() {
        return null;
    }
    public int getExposureCompensation() {
        return 0;
    }
    public float getFilterValue() {
        return 0;
    }
    public Object getFlashMode() {
        return null;
    }
    public static RecorderEngine getInstance() {
        return INSTANCE;
    }
    public int getMaxExposureCompensation() {
        return 0;
    }
    public int getMinExposureCompensation() {
        return 0;
    }
    public int getMusicEffect() {
        return 0;
    }
    public MusicFilterType getMusicFilterType() {
        return null;
    }
    public PlaybackController getPlaybackController() {
        return null;
    }
    public int getQuality() {
        return 0;
    }
    public int getRecordedDuration() {
        return 0;
    }
    public List<String> getSupportedColorEffects() {
        return new java.util.ArrayList<>();
    }
    public List<String> getSupportedFlashModes() {
        return new java.util.ArrayList<>();
    }
    public List<String> getSupportedWhiteBalance() {
        return new java.util.ArrayList<>();
    }
    public Watermark getWatermark() {
        return null;
    }
    public String getWhiteBalance() {
        return null;
    }
    public boolean initialize(Context a0, String a1, String a2, String a3, String a4, boolean a5) {
        return false;
    }
    public boolean isAutoExposureLockSupported() {
        return false;
    }
    public boolean isBeautyEnabled() {
        return false;
    }
    public boolean isDebugEnabled() {
        return false;
    }
    public boolean isEnableMixAudio() {
        return false;
    }
    public int isEncryptedVideo(String srcPath) {
        return 0;
    }
    public boolean isFaceFront() {
        return false;
    }
    public boolean isMute() {
        return false;
    }
    public boolean isPausing() {
        return false;
    }
    public boolean isPreparing() {
        return false;
    }
    public boolean isRecording() {
        return false;
    }
    public boolean isRegisteredOsd() {
        return false;
    }
    public boolean isSupportBeautify() {
        return false;
    }
    public Object onRecordError(int errorCode, String errorMessage) {
        return null;
    }
    public Object onRecordProgress(int time, int fps) {
        return null;
    }
    public Object onRecordStart(int errorCode, String errorMessage) {
        return null;
    }
    public Object onRecordStop(int status, String errorMessage) {
        return null;
    }
    public Object pauseBeforeStop() {
        return null;
    }
    public int pauseRecord() {
        return 0;
    }
    public void prepare(ViewGroup glSurfaceContainer, boolean reSetupCamera, IRecorderCallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) callBack.onPrepared(-1, "no camera engine");
    }
    public boolean queueEvent(Runnable runnable) {
        return false;
    }
    public String registerColorEffect(Context context, String colorEffectPath) {
        return null;
    }
    public Object registerOSD(OSDBuilder osdBuilder) {
        return null;
    }
    public boolean removeAEFragment(AEFragmentInfo aeFragmentInfo) {
        return false;
    }
    public boolean removeBlendEffect(BlendEffectObject blendEffect) {
        return false;
    }
    public boolean removeFilterEffect(EffectInfo effectInfo) {
        return false;
    }
    public boolean removeMediaObject(MediaObject mediaObject) {
        return false;
    }
    public boolean removeMusic(Music music) {
        return false;
    }
    public boolean removeParticleEffect(Particle particle) {
        return false;
    }
    public Object resetPrepared() {
        return null;
    }
    public Object setAudioFilter(MusicFilterType musicFilterType) {
        return null;
    }
    public boolean setAudioNsLevel(int audioNsLevel) {
        return false;
    }
    public boolean setAutoExposureLock(boolean lock) {
        return false;
    }
    public boolean setAutoWhiteBalanceLock(boolean lock) {
        return false;
    }
    public Object setCameraExtraDrawListener(ExtraDrawFrameListener listener, boolean useExternalCameraExtraMode) {
        return null;
    }
    public Object setCameraZoomHandler(ICameraZoomHandler cameraZoomHandler) {
        return null;
    }
    public Object setColorEffect(String colorEffect) {
        return null;
    }
    public Object setColorStyle(int firstColor, int secondColor, double level) {
        return null;
    }
    public Object setDebuggable(boolean debug) {
        return null;
    }
    public boolean setExposureCompensation(int exposureCompensation) {
        return false;
    }
    public Object setFaceAdjustment(FaceAdjustment faceAdjustment) {
        return null;
    }
    public Object setFaceAdjustmentExtra(FaceAdjustmentExtra faceAdjustmentExtra) {
        return null;
    }
    public Object setFilter(VisualFilterConfig visualFilterConfig) {
        return null;
    }
    public Object setFilterValue(float value) {
        return null;
    }
    public boolean setFlashMode(String flashMode) {
        return false;
    }
    public Object setInfoCallback(IRecorderInfoCallBack recorderInfoCallBack) {
        return null;
    }
    public Object setLookupFilter(String filterPath) {
        return null;
    }
    public boolean setMicFactor(int micFactor) {
        return false;
    }
    public Object setMute(boolean mute) {
        return null;
    }
    public Object setOrientation(int degrees) {
        return null;
    }
    public Object setPreviewCallBack(IRecorderPreivewCallBack previewCallBack) {
        return null;
    }
    public Object setRecordTime(float seconds) {
        return null;
    }
    public Object setRecorderConfig(RecorderConfig recorderConfig) {
        return null;
    }
    public Object setSkinBeauty(SkinBeauty skinBeauty) {
        return null;
    }
    public Object setTextureCallBack(IRecorderTextureCallBack textureCallBack, boolean usePreview) {
        return null;
    }
    public Object setToneList(List<VisualFilterConfig> toneList) {
        return null;
    }
    public boolean setVirtualVideoAndPrepare(VirtualVideoView videoBackground, IRecorderCallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) callBack.onPrepared(-1, "no camera engine");
        return false;
    }
    public Object setWatermark(Watermark watermark) {
        return null;
    }
    public boolean setWhiteBalance(String whiteBalance) {
        return false;
    }
    public Object shotPicture(boolean isCurrent, String outPath, Object title, int maxOutWidth, int maxOutHeight, int quality, Callback callback) {
        return null;
    }
    public Object shotPicture(boolean isCurrent, String outPath, String title, int maxOutWidth, int maxOutHeight, int quality, Callback callback) {
        return null;
    }
    public Object shotPicture(boolean isCurrent, String outPath, String title, int maxOutWidth, int maxOutHeight, int quality, Object callback) {
        return null;
    }
    public boolean shotPictureToCallBack(boolean isCurrent, ShotPictureCallBack shotPictureCallBack) {
        return false;
    }
    public Object startPeekRecord(IRecorderEncodeDataCallBack recorderEncodeDataCallBack) {
        return null;
    }
    public void startRecord(String outPath, String audioFile, double muxAudioFactor) {
        if (callBack != null) callBack.onRecordFailed(-1, "no recorder engine");
    }
    public Object stopRecord() {
        return null;
    }
    public boolean switchCamera() {
        return false;
    }
    public boolean unregisterAllColorEffect() {
        return false;
    }
    public boolean unregisterColorEffect(String colorEffectKey) {
        return false;
    }
}
