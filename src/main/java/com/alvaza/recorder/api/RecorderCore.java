package com.alvaza.recorder.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import com.alvaza.models.Watermark;
import com.alvaza.recorder.RecorderEngine;

import java.util.List;

/**
 * Static facade. Every call forwards to the single RecorderEngine instance, so any state set here
 * is shared by all callers of this class.
 */
public final class RecorderCore {

    /**
     * recorder source type is camera.
     */
    public static final int RECORDER_SOURCE_TYPE_CAMERA = 0;
    /**
     * recorder source type is custom texture.
     * 
     * @see #setVirtualVideoAndPrepare(VirtualVideoView, IRecorderCallBack)
     */
    public static final int RECORDER_SOURCE_TYPE_CUSTOM = 2;


    public static final int BASE_FILTER_ID_NORMAL = 0;
    public static final int BASE_FILTER_ID_GRAY = 1;
    public static final int BASE_FILTER_ID_SEPIA = 2;
    public static final int BASE_FILTER_ID_COLD = 3;
    public static final int BASE_FILTER_ID_WARM = 4;
    /**
     * Built-in filter ids run from 0 to 4; custom ACV filter ids start at 111.
     */
    public static final int CUSTOM_ACV_FILTER_ID_START = 111;




    public static boolean initialize(Context context, String productID, String productAppKey, String productVersion) {
        // The short form passes no productModel, passes productVersion in the productUser slot,
        // and leaves 4K off.
        return initialize(context, productID, productAppKey, null, productVersion, false);
    }

    /**
     * Authentication
     *
     * @param context      application
     * @param productId    the application product Id
     * @param productKey   the application product key
     * @param productModel developer defined
     * @param productUser  developer defined
     * @return true: verification ok, otherwise: verification fail
     */
    public static boolean initialize(Context context, String productId, String productKey, String productModel,
            String productUser, boolean enable4K) {
        // The engine receives productUser before productModel, the reverse of this method's
        // parameter order.
        return RecorderEngine.getInstance().initialize(context, productId, productKey, productUser, productModel, enable4K);
    }

    /**
     * debug mode
     *
     * @param bDebug true: debug model
     */
    public static void setDebugable(boolean bDebug) {
        RecorderEngine.getInstance().setDebuggable(bDebug);
    }



    /********************************** encoder *************************************/
    /**
     * set recorder info params
     *
     */
    public static void setRecorderConfig(RecorderConfig recorderConfig) {
        RecorderEngine.getInstance().setRecorderConfig(recorderConfig);
    }

    /**
     * set recorder info params
     *
     */
    @Deprecated
    public static void setEncoderConfig(RecorderConfig recorderConfig) {
        // Identical to setRecorderConfig.
        RecorderEngine.getInstance().setRecorderConfig(recorderConfig);
    }


    /**
     * set up record view controller
     *
     * @param glSurfaceContainer
     * @param callBack
     */
    public static void prepare(ViewGroup glSurfaceContainer, IRecorderCallBack callBack) {
        // Keeps the current camera setup (reSetupCamera is false).
        RecorderCore.prepare(glSurfaceContainer, false, callBack);
    }

    /**
     * To initialize the preview engine
     *
     * @param glSurfaceContainer the view group to setup our preview views inside of it.
     * @param callBack           IRecorderCallBack call back
     */
    public static void prepare(ViewGroup glSurfaceContainer, boolean reSetupCamera, IRecorderCallBack callBack) {
        RecorderEngine.getInstance().prepare(glSurfaceContainer, reSetupCamera, callBack);

    }

    /**
     * reset to not prepare state.
     */
    public static void resetPrepared() {
        RecorderEngine.getInstance().resetPrepared();
    }

    /**
     * queue a event
     *
     * @param r
     * @return true if the runnable was queued.
     */
    public static boolean queueEvent(Runnable r) {
        // Returns the engine's answer on whether the runnable was queued.
        return RecorderEngine.getInstance().queueEvent(r);
    }

    /**
     * get encoder info callback
     *
     * @param recorderInfoCallBack info call back
     */
    public static void setInfoCallback(IRecorderInfoCallBack recorderInfoCallBack) {
        RecorderEngine.getInstance().setInfoCallback(recorderInfoCallBack);
    }

    /**
     * switch camera
     *
     * @return true : success; false: failure
     */
    public static boolean switchCamera() {
        return RecorderEngine.getInstance().switchCamera();
    }

    /**
     * get camera orientation
     *
     * @return camera orientation in degrees
     */
    public static int getCameraOrientation() {
        return RecorderEngine.getInstance().getCameraOrientation();
    }

    public static void cameraAutoFocus() {
        RecorderEngine.getInstance().autoFocus();
    }

    /**
     * camera focus and one time of focus
     *
     * @param x        touch position x
     * @param y        touch position y
     * @param callback Auto Focus call back
     */
    public static void cameraFocus(int x, int y, AutoFocusCallback callback) {
        // The same engine call as cameraFocusLock, with the lock flag false, so focus runs once
        // without being held.
        RecorderEngine.getInstance().cameraFocus(x, y, callback, false);
    }

    public static void cameraFocusLock(int x, int y) {
        // Locks focus with no callback.
        cameraFocusLock(x, y, null);
    }

    /**
     * camera focus and lock the focus
     *
     * @param x        touch position x
     * @param y        touch position y
     * @param callback Auto Focus call back
     */
    public static void cameraFocusLock(int x, int y, AutoFocusCallback callback) {
        RecorderEngine.getInstance().cameraFocus(x, y, callback, true);
    }

    /**
     * set beautify effect
     *
     * @param enable is beautify effect
     */
    public static void enableBeauty(boolean enable) {
        RecorderEngine.getInstance().enableBeauty(enable);
    }

    /**
     * beautify effect
     *
     * @return true : is beautify effect
     */
    public static boolean isBeautyEnabled() {
        return RecorderEngine.getInstance().isBeautyEnabled();
    }

    /**
     * set beautify level
     *
     * @param skinBeauty beautify level
     */
    public static void enableBeauty(VisualFilterConfig.SkinBeauty skinBeauty) {
        // A non-null SkinBeauty also switches beauty on first. Null is passed to the engine
        // without switching beauty off.
        if (null != skinBeauty) {
            enableBeauty(true);
        }
        RecorderEngine.getInstance().setSkinBeauty(skinBeauty);
    }

    /**
     * check whether the device supports beautification
     *
     * @return true : support
     * @deprecated use {@link #enableBeauty(VisualFilterConfig.SkinBeauty)}
     */
    @Deprecated
    public static boolean isSupportBeautify() {
        return RecorderEngine.getInstance().isSupportBeautify();
    }

    /**
     * set face beauty and dewrinkle and smooth effect
     *
     * @param faceAdjustment beauty effect
     */
    public static void enableFaceAdjustment(VisualFilterConfig.FaceAdjustment faceAdjustment) {
        RecorderEngine.getInstance().setFaceAdjustment(faceAdjustment);
    }

    /**
     * set special face and dewrinkle and smooth effect
     *
     * @param faceAdjustmentExtra beauty effect
     */
    public static void enableFaceAdjustmentExtra(VisualFilterConfig.FaceAdjustmentExtra faceAdjustmentExtra) {
        RecorderEngine.getInstance().setFaceAdjustmentExtra(faceAdjustmentExtra);
    }

    public static void setCameraZoomHandler(ICameraZoomHandler cameraZoomHandler) {
        RecorderEngine.getInstance().setCameraZoomHandler(cameraZoomHandler);
    }

    /**
     * check whether the camera is front
     *
     * @return true : camera is front
     */
    public static boolean isFaceFront() {
        return RecorderEngine.getInstance().isFaceFront();
    }

    public static boolean getFlashMode() {
        // True only when the engine reports exactly "torch"; other modes such as "on" or "auto"
        // read as false. The literal comes first so a null mode returns false instead of throwing.
        return "torch".equals(RecorderEngine.getInstance().getFlashMode());
    }

    /**
     * set flash mode
     *
     * @param isOpen is true open flash mode
     * @return true: set success
     * <p>---&gt; {@code setFlashMode(true)} is "torch"</p>
     * <p>---&gt; {@code setFlashMode(false)} is "off"</p>
     */
    public static boolean setFlashMode(boolean isOpen) {
        // Only "torch" or "off" are reachable from here; other modes need setFlashMode(String).
        String FLASH_MODE = isOpen ? "torch" : "off";
        return setFlashMode(FLASH_MODE);
    }

    /**
     * set flash mode
     *
     * @param flashMode flash mode
     * @return true: set success
     * @see #getSupportedFlashModes()
     */
    public static boolean setFlashMode(String flashMode) {
        return RecorderEngine.getInstance().setFlashMode(flashMode);
    }

    /**
     * get support flash mode
     *
     * @return list of flash modes (String);
     */
    public static List<String> getSupportedFlashModes() {
        return RecorderEngine.getInstance().getSupportedFlashModes();
    }

    /**
     * Set the filter by effect Lookup
     *
     * @param path filter file path
     *             "assets:///...", "file://mnt/sdcard/..."
     */
    public static void setLookupFilter(String path) {
        RecorderEngine.getInstance().setLookupFilter(path);
    }

    /**
     * setup current visual filter effect.
     *
     * @param visualFilterConfig
     */
    public static void setFilter(VisualFilterConfig visualFilterConfig) {
        // Null is ignored and the current filter stays active.
        if (null != visualFilterConfig) {
            RecorderEngine.getInstance().setFilter(visualFilterConfig);
        }
    }

    /**
     * setup current tone filter effect.
     *
     * @param VisualFilterConfigList a list of {@link VisualFilterConfig}
     */
    public static void setToneList(List<VisualFilterConfig> VisualFilterConfigList) {
        RecorderEngine.getInstance().setToneList(VisualFilterConfigList);
    }

    /**
     * set filter intensity
     *
     * @param i range 0.0F-1.0F
     */
    public static void setFilterValue(float i) {
        RecorderEngine.getInstance().setFilterValue(i);
    }

    /**
     * get current filter intensity
     *
     * @return filter intensity
     * @see #setFilterValue(float)
     */
    public static float getFilterValue() {
        return RecorderEngine.getInstance().getFilterValue();
    }

    /**
     * get supported color effects
     *
     * @return color effect list
     * @deprecated use {@link #registerColorEffect(Context, String)}
     */
    @Deprecated
    public static List<String> getSupportedColorEffects() {
        return RecorderEngine.getInstance().getSupportedColorEffects();
    }

    /**
     * set color effect
     *
     * @param colorEffect color effect path and id
     *                    "assets:///...", "file:///sdcard/..."
     */
    public static void setColorEffect(String colorEffect) {
        RecorderEngine.getInstance().setColorEffect(colorEffect);
    }

    /**
     * set Stylization filter
     * <p/>
     * if second=0, only one color
     *
     * @param firstColor  first color
     * @param secondColor second color
     * @param level       range 0.0F-1.0F
     */
    public static void setColorEffect(String firstColor, String secondColor, double level) {
        // Strings that do not parse as a decimal int, including null, fall back to 0, which the
        // doc above treats as "no second color". For example "255" gives 255, while "#FF0000" or
        // "0xFF" give 0, and "4294967295" overflows int and also gives 0.
        int first = 0, second = 0;
        try {
            first = Integer.parseInt(firstColor);
        } catch (Exception e) {
        }
        try {
            second = Integer.parseInt(secondColor);
        } catch (Exception e) {
        }
        RecorderEngine.getInstance().setColorStyle(first, second, level);
    }

    /**
     * register color effect file
     *
     * @param context               context
     * @param colorEffectPathOrPath "assets:///...", "file://mnt/sdcard/..."
     * @return color effect key
     */
    public static String registerColorEffect(Context context, String colorEffectPathOrPath) {
        return RecorderEngine.getInstance().registerColorEffect(context, colorEffectPathOrPath);
    }

    /**
     * unregister color effect
     *
     * @param colorEffectKey key of color effect
     * @return true: unregister success
     */
    public static boolean unregisterColorEffect(String colorEffectKey) {
        return RecorderEngine.getInstance().unregisterColorEffect(colorEffectKey);
    }

    /**
     * unregister all of color effect
     *
     * @return true : unregister success
     */
    public static boolean unregisterAllColorEffect() {
        return RecorderEngine.getInstance().unregisterAllColorEffect();
    }

    /**
     * set audio mute
     *
     * @param isMute true : set mute
     */
    public static void setMute(boolean isMute) {
        RecorderEngine.getInstance().setMute(isMute);
    }

    /**
     * audio is mute
     *
     * @return true : is mute
     */
    public static boolean isMute() {
        return RecorderEngine.getInstance().isMute();
    }

    /**
     * is recording
     *
     * @return true : recording
     */
    public static boolean isRecording() {
        return RecorderEngine.getInstance().isRecording();
    }

    /**
     * is preparing
     *
     * @return true : preparing
     */
    public static boolean isPreparing() {
        return RecorderEngine.getInstance().isPreparing();
    }

    /**
     * is pausing
     *
     * @return true : pausing
     */
    public static boolean isPausing() {
        return RecorderEngine.getInstance().isPausing();
    }

    /**
     * start recorde
     *
     * @param outPath output path of the video file
     * @return true: start recorded. false: some error occurred.
     */
    public static boolean startRecord(String outPath) {
        // No background audio, with a mix factor of 1.0.
        return startRecord(outPath, "", 1.0);
    }



    /**
     * started recorder video encoding.
     *
     * @param recorderEncodeDataCallBack callback
     */
    public static void startPeekRecord(IRecorderEncodeDataCallBack recorderEncodeDataCallBack) {
        RecorderEngine.getInstance().startPeekRecord(recorderEncodeDataCallBack);
    }

    /**
     * @param outPath        video file output path
     * @param audioFile      a local mp4 or m4a path
     * @param muxAudioFactor Audio Mux factor to adjust hybrid audio
     * @return true: start recorded. false: audio format not supported.
     */
    public static boolean startRecord(String outPath, String audioFile, final double muxAudioFactor) {
        // The extension check is case-sensitive and looks only at the suffix. "a.m4a" passes,
        // "a.M4A" is rejected, and "xmp4" passes. A null or empty audioFile skips the check and
        // records without extra audio.
        if (!TextUtils.isEmpty(audioFile) && !audioFile.endsWith("mp4") && !audioFile.endsWith("m4a")) {
            Log.e("RecorderCore", "Audio format not support.");
            return false;
        }
        RecorderEngine.getInstance().startRecord(outPath, audioFile, muxAudioFactor);
        // True only means the request was handed to the engine; the engine's own outcome is not
        // reported here.
        return true;
    }

    /**
     * stop recorde
     */
    public static void stopRecord() {
        RecorderEngine.getInstance().stopRecord();
    }

    /**
     * @param isPauseRecord whether or not pause before stopping
     */
    public static void stopRecord(boolean isPauseRecord) {
        if (isPauseRecord) {
            // The pause must be issued before stopRecord, so the stop acts on a paused recording.
            RecorderEngine.getInstance().pauseBeforeStop();
        }
        RecorderEngine.getInstance().stopRecord();
    }

    /**
     * set recording time
     *
     * @param milliSecond Recording time in milliseconds
     */
    public static void setRecordTime(int milliSecond) {
        // Floating division keeps the fraction: 1500 ms becomes 1.5 s, where integer division
        // would give 1.
        float second = milliSecond / 1000.0f;
        RecorderEngine.getInstance().setRecordTime(second);
    }

    /**
     * set recording time
     *
     * @param second Recording time in seconds
     */
    public static void setRecordTime(float second) {
        RecorderEngine.getInstance().setRecordTime(second);
    }

    /**
     * pause recorde
     *
     * @return Record state
     */
    public static int pauseRecord() {
        return RecorderEngine.getInstance().pauseRecord();
    }

    /**
     * continue recorde
     *
     * @return Record state
     */
    public static int continueRecord() {
        return RecorderEngine.getInstance().continueRecord();
    }

    /**
     * delete resource
     */
    public static void onDestory() {
        RecorderEngine.getInstance().destroy();
    }

    /**
     * disable changes in preview orientation
     */
    public static void unableOrientation() {
        // Turns orientation changes off by passing false to the engine.
        RecorderEngine.getInstance().enableOrientation(false);
    }

    /**
     * set changes in preview orientation
     *
     * @param degress Rotate view in degrees
     */
    public static void setOrientation(int degress) {
        RecorderEngine.getInstance().setOrientation(degress);
    }

    /**
     * get encoder preview callback
     *
     * @param previewCallBack call back
     */
    public static void setPreviewCallBack(IRecorderPreivewCallBack previewCallBack) {
        RecorderEngine.getInstance().setPreviewCallBack(previewCallBack);

    }

    /**
     *
     * @param textureCallBack texture callback
     */
    @Deprecated
    public static void setTextureCallBack(IRecorderTextureCallBack textureCallBack) {
        // Forwards with usePreview set to true.
        setTextureCallBack(textureCallBack, true);
    }

    /**
     *
     * @param textureCallBack texture callback
     * @param usePreview      whether or not use preview's {@link #setPreviewCallBack(IRecorderPreivewCallBack)}
     */
    @Deprecated
    public static void setTextureCallBack(IRecorderTextureCallBack textureCallBack, boolean usePreview) {
        RecorderEngine.getInstance().setTextureCallBack(textureCallBack, usePreview);
    }

    public static void setCameraExtraDrawListener(RecorderExtraDrawFrameListener listener) {
        // Forwards with useExternalCameraExtraMode set to true.
        setCameraExtraDrawListener(listener, true);
    }

    public static void setCameraExtraDrawListener(ExtraDrawFrameListener listener, boolean useExternalCameraExtraMode) {
        RecorderEngine.getInstance().setCameraExtraDrawListener(listener, useExternalCameraExtraMode);
    }


    /**
     * shot picture
     *
     * @param iscurrent does the shot need album
     * @param strPath   picture path
     * @param maxOutWid picture width
     * @param maxOutHei picture height
     * @param maxE      jpeg image compression quality.
     */
    public static void shotPicture(boolean iscurrent, String strPath, int maxOutWid, int maxOutHei, int maxE) {
        // Passes a null title and no callback.
        shotPicture(iscurrent, strPath, null, maxOutWid, maxOutHei, maxE, null);
    }
    /**
     * shot picture
     *
     * @param iscurrent does the shot need album
     * @param strPath   picture path
     * @param maxOutWid picture width
     * @param maxOutHei picture height
     * @param maxE      jpeg image compression quality.
     * @param callback  invoke callback
     */
    public static void shotPicture(boolean iscurrent, String strPath, int maxOutWid, int maxOutHei, int maxE, Callback callback) {
        // Calls the engine directly with a null title, with the same effect as going through the
        // seven-argument overload.
        RecorderEngine.getInstance().shotPicture(iscurrent, strPath, null, maxOutWid, maxOutHei, maxE, callback);
    }

    /**
     * shot picture
     *
     * @param iscurrent does the shot need album.
     * @param outpath   picture path
     * @param title     title
     * @param maxOutWid picture width
     * @param maxOutHei picture height
     * @param maxE      jpeg image compression quality.
     */
    public static void shotPicture(boolean iscurrent, String outpath, String title, int maxOutWid, int maxOutHei, int maxE) {
        RecorderEngine.getInstance().shotPicture(iscurrent, outpath, title, maxOutWid, maxOutHei, maxE, null);
    }

    /**
     * shot picture
     *
     * @param iscurrent does the shot need album.
     * @param strPath   picture path
     * @param title     title
     * @param maxE      jpeg image compression quality.
     */
    public static void shotPicture(boolean iscurrent, String strPath, String title, int maxE) {
        // Passes 0 for both width and height.
        shotPicture(iscurrent, strPath, title, 0, 0, maxE, null);
    }

    /**
     * shot picture
     *
     * @param iscurrent does the shot need album.
     * @param strPath   picture path
     * @param title     title
     * @param maxE      jpeg image compression quality.
     * @param callback  invoke callback
     */
    public static void shotPicture(boolean iscurrent, String strPath, String title, int maxE, Callback callback) {
        shotPicture(iscurrent, strPath, title, 0, 0, maxE, callback);
    }

    /**
     * shot picture
     *
     * @param strPath   picture path
     * @param title     title
     * @param maxE      jpeg image compression quality.
     * @param callback  invoke callback
     */
    public static void shotPicture(String strPath, String title, int maxE, Callback callback) {
        // iscurrent is false for this overload.
        shotPicture(false, strPath, title, 0, 0, maxE, callback);
    }
    /**
     * shot picture
     *
     * @param strPath   picture path
     * @param title     title
     * @param maxOutWid picture width
     * @param maxOutHei picture height
     * @param maxE      jpeg image compression quality.
     * @param callback  invoke callback
     */
    public static void shotPicture(String strPath, String title, int maxOutWid, int maxOutHei, int maxE,
            Callback callback) {
        shotPicture(false, strPath, title, maxOutWid, maxOutHei, maxE, callback);
    }

    /**
     * shot picture
     *
     * @param iscurrent does the shot need album.
     * @param outpath   picture path
     * @param title     title
     * @param maxOutWid picture width
     * @param maxOutHei picture height
     * @param maxE      jpeg image compression quality.
     * @param callback  invoke callback
     */
    public static void shotPicture(boolean iscurrent, String outpath, String title, int maxOutWid, int maxOutHei,
            int maxE, Callback callback) {
        RecorderEngine.getInstance().shotPicture(iscurrent, outpath, title, maxOutWid, maxOutHei, maxE, callback);
    }

    /**
     * shot picture with jpeg quality 100
     *
     * @param iscurrent does the shot need album.
     * @param strPath   picture path
     */
    public static void shotPicture(boolean iscurrent, String strPath) {
        // Uses JPEG quality 100 and a null title.
        shotPicture(iscurrent, strPath, null, 100);
    }

    /**
     * shot picture
     *
     * @param iscurrent       does the shot need album.
     * @param shotpictureback picture call back
     * @return ok return true
     * @deprecated use {@link #shotPicture(boolean, String, String, int, int, int)} instead
     */
    @Deprecated
    public static boolean shotPicture(boolean iscurrent, ShotPictureCallBack shotpictureback) {
        return RecorderEngine.getInstance().shotPictureToCallBack(iscurrent, shotpictureback);
    }

    /**
     * add a text dynamic overlay.
     *
     * @param watermark
     */
    public static void setWatermark(Watermark watermark) {
        RecorderEngine.getInstance().setWatermark(watermark);
    }

    /**
     * get text osd
     *
     * @return watermark
     */
    public static Watermark getWatermark() {
        return RecorderEngine.getInstance().getWatermark();
    }

    /** OSD Management **/
    /**
     * register osd
     *
     * @param osdBuilder OSDBuilder
     */
    public static void registerOSD(OSDBuilder osdBuilder) {
        RecorderEngine.getInstance().registerOSD(osdBuilder);
    }

    public static boolean isRegistedOsd() {
        return RecorderEngine.getInstance().isRegisteredOsd();
    }

    /**
     * Encryption path
     *
     * @param srcPath is the input video absolute path
     * @return result code
     */
    public static int apiRDVideoEncypt(String srcPath) {
        return RecorderEngine.getInstance().encryptVideo(srcPath);
    }

    /**
     * Check is encypted VideoPath
     *
     * @param srcPath srcPath can be folowing situations : 1.local absolute addr, 2.http://media.example/xx/xx.mp4
     * @return result code
     */
    public static int apiIsRDEncyptVideo(String srcPath) {
        return RecorderEngine.getInstance().isEncryptedVideo(srcPath);
    }

    /**
     * get Min Exposure Compensation
     *
     * @return Min Exposure Compensation
     */
    public static int getMinExposureCompensation() {
        return RecorderEngine.getInstance().getMinExposureCompensation();
    }

    /**
     * get Max Exposure Compensation
     *
     *
     * @return Max Exposure Compensation
     */
    public static int getMaxExposureCompensation() {
        return RecorderEngine.getInstance().getMaxExposureCompensation();
    }

    /**
     * set Exposure Compensation
     *
     * @param exposureCompensation Exposure Compensation
     * @return if success  return true
     */
    public static boolean setExposureCompensation(int exposureCompensation) {
        return RecorderEngine.getInstance().setExposureCompensation(exposureCompensation);
    }

    /**
     * get Exposure Compensation
     *
     *
     * @return Exposure Compensation
     */
    public static int getExposureCompensation() {
        return RecorderEngine.getInstance().getExposureCompensation();
    }

    /**
     * Whether device support AutoExposureLock
     * @return return Whether device support AutoExposureLock
     * @see #setAutoExposureLock(boolean)
     * @see #getAutoExposureLock()
     */
    public static boolean isAutoExposureLockSupported() {
        return RecorderEngine.getInstance().isAutoExposureLockSupported();
    }

    /**
     * set auto exposure lock
     * @param lock auto Exposure Locke
     * @return success return true
     */
    public static boolean setAutoExposureLock(final boolean lock) {
        return RecorderEngine.getInstance().setAutoExposureLock(lock);
    }

    /**
     * check auto exposure lock
     * @return auto exposure locked return true
     */
    public static boolean getAutoExposureLock() {
        return RecorderEngine.getInstance().getAutoExposureLock();
    }

    /**
     * get camera all white balance
     *
     * @return WhiteBalancelist
     */
    public static List<String> getSupportedWhiteBalance() {
        return RecorderEngine.getInstance().getSupportedWhiteBalance();
    }

    /**
     * set auto WhiteBalance lock
     * @param lock auto white lock
     * @return success
     */
    public static boolean setAutoWhiteBalanceLock(final boolean lock) {
        return RecorderEngine.getInstance().setAutoWhiteBalanceLock(lock);
    }


    /**
     * check WhiteBalance lock
     * @return auto WhiteBalance locked return true
     */
    public static boolean getAutoWhiteBalanceLock() {
        return RecorderEngine.getInstance().getAutoWhiteBalanceLock();
    }

    /**
     * set WhiteBalance
     * @param whiteBalance whiteBalance mode
     * @return return true,not support return false
     */
    public static boolean setWhiteBalance(final String whiteBalance) {
        return RecorderEngine.getInstance().setWhiteBalance(whiteBalance);
    }

    /**
     * get WhiteBalance
     * @return get WhiteBalance mode
     */
    public static String getWhiteBalance() {
        return RecorderEngine.getInstance().getWhiteBalance();
    }

    public static boolean setVirtualVideoAndPrepare(VirtualVideoView videoBackground, IRecorderCallBack callBack) {
        return RecorderEngine.getInstance().setVirtualVideoAndPrepare(videoBackground, callBack);
    }


    /**
     * set audio filter type, ignored when null
     *
     * @param musicFilterType musicFilterType
     */
    public static void setAudioFilter(MusicFilterType musicFilterType) {
        // Null leaves the current audio filter unchanged.
        if (null != musicFilterType) {
            RecorderEngine.getInstance().setAudioFilter(musicFilterType);
        }
    }

    public static int getAudioNsMaxLevel() {
        // Fixed upper bound checked by setAudioNsLevel.
        return 3;
    }

    public static boolean setAudioNsLevel(int AudioNsLevel) {
        // Accepts 0 to getAudioNsMaxLevel() (3), inclusive. Anything else returns false without
        // reaching the engine.
        if (AudioNsLevel >= 0 && AudioNsLevel <= getAudioNsMaxLevel()) {
            return RecorderEngine.getInstance().setAudioNsLevel(AudioNsLevel);
        }
        return false;
    }

    /**
     * set microphone sensitivity
     *
     * @param micFactor microphone sensitivity
     * @return true Success
     */
    public static boolean setMicFactor(int micFactor) {
        return RecorderEngine.getInstance().setMicFactor(micFactor);
    }

    /**
     * Whether audio mixing is enabled, Recording the background music
     * @param enable
     */
    public static void enableMixAudio(boolean enable) {
        RecorderEngine.getInstance().enableMixAudio(enable);
    }

    /**
     * check whether is audio mixing
     * @return whether is audio mixing
     */
    public static boolean isEnableMixAudio() {
        return RecorderEngine.getInstance().isEnableMixAudio();
    }

    /**
     * get camera MediaObject
     *
     * @return MediaObject
     * @see #setFilter(VisualFilterConfig)
     * @see #setFilterValue(float)
     */
    public static MediaObject getCameraMedia() {
        return RecorderEngine.getInstance().getCameraMedia();
    }

    public static RecorderMediaObjectCtrl addBackgroundMediaObject(MediaObject mediaObject) {
        return RecorderEngine.getInstance().addMediaObject(mediaObject, true);
    }

    public static boolean removeMediaObject(MediaObject mediaObject) {
        return RecorderEngine.getInstance().removeMediaObject(mediaObject);
    }

    public static boolean clearMediaObjects() {
        return RecorderEngine.getInstance().clearMediaObjects();
    }

    public static RecorderAEFragmentCtrl addAEFragment(AEFragmentInfo aeFragmentInfo) {
        return addAEFragment(aeFragmentInfo, null);
    }

    public static RecorderAEFragmentCtrl addAEFragment(AEFragmentInfo aeFragmentInfo,
            RecorderAEFragmentCtrl.Parameters params) {
        return RecorderEngine.getInstance().addAEFragment(aeFragmentInfo, params);
    }

    public static boolean removeAEFragment(AEFragmentInfo aeFragmentInfo) {
        return RecorderEngine.getInstance().removeAEFragment(aeFragmentInfo);
    }

    public static boolean clearAEFragments() {
        // Passes false, the same flag clearAllResource() uses.
        return RecorderEngine.getInstance().clearAEFragments(false);
    }

    public static RecorderBlendEffectCtrl addBlendEffect(BlendEffectObject blendEffect) {
        return RecorderEngine.getInstance().addBlendEffect(blendEffect);
    }

    public static RecorderParticleEffectCtrl addPartilce(Particle particle) {
        return RecorderEngine.getInstance().addParticle(particle);
    }

    public static boolean removeBlendEffect(BlendEffectObject blendEffect) {
        return RecorderEngine.getInstance().removeBlendEffect(blendEffect);
    }

    public static boolean removeParticleEffect(Particle particle) {
        return RecorderEngine.getInstance().removeParticleEffect(particle);
    }

    public static boolean clearBlendEffects() {
        return RecorderEngine.getInstance().clearBlendEffects();
    }

    public static boolean clearParticleEffects() {
        return RecorderEngine.getInstance().clearParticleEffects();
    }

    public static RecorderFilterEffectCtrl addFilterEffect(EffectInfo effectInfo) {
        return RecorderEngine.getInstance().addFilterEffect(effectInfo);
    }

    public static boolean removeFilterEffect(EffectInfo effectInfo) {
        return RecorderEngine.getInstance().removeFilterEffect(effectInfo);
    }

    public static boolean clearFilterEffects() {
        return RecorderEngine.getInstance().clearFilterEffects();
    }

    public static boolean addMusic(Music music) {
        return RecorderEngine.getInstance().addMusic(music);
    }

    public static boolean removeMusic(Music music) {
        return RecorderEngine.getInstance().removeMusic(music);
    }

    public static boolean clearMusic() {
        return RecorderEngine.getInstance().clearMusic();
    }

    /** Resource reset */
    public static void clearAllResource() {
        // Same as clearAllResource(false).
        clearAllResource(false);
    }

    /**
     * Clears AE fragments, filter effects, media objects, blend effects and music, in that order.
     * Particle effects are not cleared, and each step's result is discarded. willCallEngineInter
     * reaches only the AE fragment clear.
     */
    public static void clearAllResource(boolean willCallEngineInter) {
        RecorderEngine.getInstance().clearAEFragments(willCallEngineInter);
        RecorderCore.clearFilterEffects();
        RecorderCore.clearMediaObjects();
        RecorderCore.clearBlendEffects();
        RecorderCore.clearMusic();
    }

    @Deprecated
    public static void setLookupFilter(String paramString, String paramString2, double paramDouble) {
    }
}
