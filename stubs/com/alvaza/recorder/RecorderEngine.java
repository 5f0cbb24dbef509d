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
    public RecorderAEFragmentCtrl addAEFragment(com.alvaza.models.AEFragmentInfo a0, com.alvaza.recorder.api.RecorderAEFragmentCtrl.Parameters a1) {
        return null;
    }
    public RecorderBlendEffectCtrl addBlendEffect(BlendEffectObject a0) {
        return null;
    }
    public RecorderFilterEffectCtrl addFilterEffect(EffectInfo a0) {
        return null;
    }
    public RecorderMediaObjectCtrl addMediaObject(MediaObject a0, boolean a1) {
        return null;
    }
    public boolean addMusic(Music a0) {
        return false;
    }
    public RecorderParticleEffectCtrl addParticle(Particle a0) {
        return null;
    }
    public Object autoFocus() {
        return null;
    }
    public Object cameraFocus(int a0, int a1, AutoFocusCallback a2, boolean a3) {
        return null;
    }
    public boolean clearAEFragments(boolean a0) {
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
    public Object enableBeauty(boolean a0) {
        return null;
    }
    public Object enableMixAudio(boolean a0) {
        return null;
    }
    public Object enableOrientation(boolean a0) {
        return null;
    }
    public int encryptVideo(String a0) {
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
    public int isEncryptedVideo(String a0) {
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
    public Object onRecordError(int a0, String a1) {
        return null;
    }
    public Object onRecordProgress(int a0, int a1) {
        return null;
    }
    public Object onRecordStart(int a0, String a1) {
        return null;
    }
    public Object onRecordStop(int a0, String a1) {
        return null;
    }
    public Object pauseBeforeStop() {
        return null;
    }
    public int pauseRecord() {
        return 0;
    }
    public void prepare(ViewGroup a0, boolean a1, IRecorderCallBack a2) {
        callBack = a2;
        if (a2 != null) a2.onPrepared(-1, "no camera engine");
    }
    public boolean queueEvent(Runnable a0) {
        return false;
    }
    public String registerColorEffect(Context a0, String a1) {
        return null;
    }
    public Object registerOSD(OSDBuilder a0) {
        return null;
    }
    public boolean removeAEFragment(AEFragmentInfo a0) {
        return false;
    }
    public boolean removeBlendEffect(BlendEffectObject a0) {
        return false;
    }
    public boolean removeFilterEffect(EffectInfo a0) {
        return false;
    }
    public boolean removeMediaObject(MediaObject a0) {
        return false;
    }
    public boolean removeMusic(Music a0) {
        return false;
    }
    public boolean removeParticleEffect(Particle a0) {
        return false;
    }
    public Object resetPrepared() {
        return null;
    }
    public Object setAudioFilter(MusicFilterType a0) {
        return null;
    }
    public boolean setAudioNsLevel(int a0) {
        return false;
    }
    public boolean setAutoExposureLock(boolean a0) {
        return false;
    }
    public boolean setAutoWhiteBalanceLock(boolean a0) {
        return false;
    }
    public Object setCameraExtraDrawListener(ExtraDrawFrameListener a0, boolean a1) {
        return null;
    }
    public Object setCameraZoomHandler(ICameraZoomHandler a0) {
        return null;
    }
    public Object setColorEffect(String a0) {
        return null;
    }
    public Object setColorStyle(int a0, int a1, double a2) {
        return null;
    }
    public Object setDebuggable(boolean a0) {
        return null;
    }
    public boolean setExposureCompensation(int a0) {
        return false;
    }
    public Object setFaceAdjustment(FaceAdjustment a0) {
        return null;
    }
    public Object setFaceAdjustmentExtra(FaceAdjustmentExtra a0) {
        return null;
    }
    public Object setFilter(VisualFilterConfig a0) {
        return null;
    }
    public Object setFilterValue(float a0) {
        return null;
    }
    public boolean setFlashMode(String a0) {
        return false;
    }
    public Object setInfoCallback(IRecorderInfoCallBack a0) {
        return null;
    }
    public Object setLookupFilter(String a0) {
        return null;
    }
    public boolean setMicFactor(int a0) {
        return false;
    }
    public Object setMute(boolean a0) {
        return null;
    }
    public Object setOrientation(int a0) {
        return null;
    }
    public Object setPreviewCallBack(IRecorderPreivewCallBack a0) {
        return null;
    }
    public Object setRecordTime(float a0) {
        return null;
    }
    public Object setRecorderConfig(RecorderConfig a0) {
        return null;
    }
    public Object setSkinBeauty(SkinBeauty a0) {
        return null;
    }
    public Object setTextureCallBack(IRecorderTextureCallBack a0, boolean a1) {
        return null;
    }
    public Object setToneList(List<VisualFilterConfig> a0) {
        return null;
    }
    public boolean setVirtualVideoAndPrepare(VirtualVideoView a0, IRecorderCallBack a1) {
        callBack = a1;
        if (a1 != null) a1.onPrepared(-1, "no camera engine");
        return false;
    }
    public Object setWatermark(Watermark a0) {
        return null;
    }
    public boolean setWhiteBalance(String a0) {
        return false;
    }
    public Object shotPicture(boolean a0, String a1, Object a2, int a3, int a4, int a5, Callback a6) {
        return null;
    }
    public Object shotPicture(boolean a0, String a1, String a2, int a3, int a4, int a5, Callback a6) {
        return null;
    }
    public Object shotPicture(boolean a0, String a1, String a2, int a3, int a4, int a5, Object a6) {
        return null;
    }
    public boolean shotPictureToCallBack(boolean a0, ShotPictureCallBack a1) {
        return false;
    }
    public Object startPeekRecord(IRecorderEncodeDataCallBack a0) {
        return null;
    }
    public void startRecord(String a0, String a1, double a2) {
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
    public boolean unregisterColorEffect(String a0) {
        return false;
    }
}
