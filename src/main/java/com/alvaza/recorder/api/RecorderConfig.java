/*
 * Holds the recorder's settings: audio and video encoding parameters plus flags for the camera,
 * preview, focus, beautify and view layering. Both constructors run setDefault, which creates new
 * AudioConfig and VideoConfig2 objects. Because of that, the video getters and setters pass
 * straight through to videoConfig with no null check. applyChange copies another config into this
 * one and rebuilds the audio and video objects from that config's parameters, so the two configs
 * do not share them. Most setters return this so calls can be chained; a few return void.
 */
package com.alvaza.recorder.api;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.recorder.modal.AudioConfig;
import com.alvaza.recorder.modal.VideoConfig2;

import java.io.Serializable;

/**
 * 编码相机配置类，可以定义一些编码参数。
 */
public class RecorderConfig implements Serializable {
    private AudioConfig audioConfig;
    private VideoConfig2 videoConfig;
    private boolean enableBeautify = true;
    private boolean enableLowPreview = false;
    private boolean enableFrontMirror = true;
    /**
     * The initializer's true is overwritten in every constructor, because setDefault sets this
     * from CoreUtils.hasJELLY_BEAN_MR2().
     */
    private boolean enableHW = true;
    /**
     * Milliseconds. The setter rejects non-positive values, so this stays above zero.
     */
    private int bufferTime = 3000;
    /**
     * Front-camera choice. applyChange also pushes this value into videoConfig so that both places
     * agree.
     */
    private boolean front = true;
    private int beautifyLevel = 3;
    private boolean autoFocus = false;
    private boolean autoFocusRecording = false;
    private boolean zOrderOnTop = true;
    private boolean zOrderMediaOverlay = true;

    // 是否开启视频防抖
    private boolean videoStabilization;

    // 开启方式的优化
    private boolean recordingHint;
    //曝光补偿
    private int exposureCompensation = Integer.MAX_VALUE;

    /**
     * Copies the given config into this one field by field. Its audio and video objects are
     * rebuilt from their getParameters() output. If the source has no audio or video object, this
     * config keeps its own. The beautify level and the audio-recorder flag are left unchanged.
     */
    protected void applyChange(RecorderConfig config) {
        AudioConfig audioConfig = config.audioConfig;
        if (audioConfig != null) {
            this.audioConfig = new AudioConfig(audioConfig.getParameters());
        }
        VideoConfig2 videoConfiguration2 = config.videoConfig;
        if (videoConfiguration2 != null) {
            this.videoConfig = new VideoConfig2(videoConfiguration2.getParameters());
        }
        enableHW = config.isEnableHW();
        // Goes through the setter, so a non-positive source value leaves this config's buffer time
        // as it was.
        setBufferTime(config.bufferTime);
        setEnableBeautify(config.isEnableBeautify());
        setEnableFront(config.isEnableFront());
        // Safe to dereference: the constructors always give this object a videoConfig, and
        // applyChange only ever replaces it with a new one.
        getVideoConfiguration().setFront(config.isEnableFront());

        setEnableFrontMirror(config.enableFrontMirror);
        setEnableLowPreview(config.enableLowPreview);
        setEnableRecordingHint(config.recordingHint);
        setEnableAutoFocus(config.autoFocus);
        setEnableAutoFocusRecording(config.autoFocusRecording);
        setZOrderOnTop(config.zOrderOnTop);
        setZOrderMediaOverlay(config.zOrderMediaOverlay);
        setToggleVideoStabilization(config.videoStabilization);
        setExposureCompensation(config.exposureCompensation);
        setEnableCameraAutoClip(config.enableCameraAutoClip);
        setEnableSimulateRecord(config.simulateRecord);
        // Assigned directly because setPreviewFrameRate only stores the value and adds no checks.
        this.previewFrameRate = config.previewFrameRate;
        // Assigned directly from the getter, so a null mode on the source is copied as null.
        aspectRatioFitMode = config.getAspectRatioFitMode();
        setWhiteBalance(config.getWhiteBalance());
    }

    /**
     * Default true, and setDefault resets it to true again.
     */
    private boolean enableCameraAutoClip = true;
    private boolean simulateRecord = false;

    /**
     * Uses the non-4K defaults.
     */
    public RecorderConfig() {
        this(false);
    }

    /**
     * is4KMode only affects the video defaults, through VideoConfig2.setDefault. The audio
     * defaults are the same either way.
     */
    public RecorderConfig(boolean is4KMode) {
        setDefault(is4KMode);
    }

    /**
     * Preview rate, kept apart from the encoding frame rate held in videoConfig. setDefault does
     * not reset it.
     */
    private int previewFrameRate = 30; //流畅性



    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING;

    /**
     * Returns the live object, not a copy, so changes made through it change this config. After a
     * later setDefault or applyChange, the object a caller already holds is no longer attached.
     */
    protected AudioConfig getAudioConfig() {
        return audioConfig;
    }

    protected VideoConfig2 getVideoConfiguration() {
        return videoConfig;
    }

    /**
     * 设置平台拍摄适配影片的模式
     *
     * @param mode DONT_KEEP_ASPECTRATIO 要求拍摄平台将结果进行裁剪,视频画面不会有黑边,但是可能有缩放裁剪.<br/>
     *             KEEP_ASPECTRATIO 要求拍摄平台保持原始视频的长宽比输出,视频画面可能有黑边.<br/>
     *             KEEP_ASPECTRATIO_EXPANDING 要求拍摄平台尽量保持原始视频的长宽比输出,视频画面不会有黑边,但是可能有缩放裁剪. 默认指定.
     */
    public RecorderConfig setAspectRatioFitMode(AspectRatioFitMode mode) {
        aspectRatioFitMode = mode;
        return this;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }


    /**
     * Returns Integer.MAX_VALUE until a value is set. setDefault does not change it.
     */
    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public RecorderConfig setExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
        return this;
    }

    public boolean isToggleVideoStabilization() {
        return videoStabilization;
    }

    public RecorderConfig setToggleVideoStabilization(boolean videoStabilization) {
        this.videoStabilization = videoStabilization;
        return this;
    }


    /**
     * @param channelCount 通道数
     * @param audioSampleRate 采样率
     * @return this
     */
    public RecorderConfig setAudioEncodingParameters(int channelCount, int audioSampleRate) {
        // Supplies the default bitrate of 64 * 1024 = 65536 bits per second.
        return setAudioEncodingParameters(channelCount, audioSampleRate, 64 * 1024);
    }

    /**
     * 音频设置
     *
     * @param channelCount 通道数
     * @param audioSampleRate 采样率
     * @param audioBitrate 码率，默认64kb/s
     * @return this
     */
    public RecorderConfig setAudioEncodingParameters(int channelCount, int audioSampleRate, int audioBitrate) {
        // Does nothing if there is no audio object. The three values are applied together.
        if (audioConfig != null) {
            audioConfig.setChannelCount(channelCount);
            // Sets the encoding sample rate through setEncodeSampleRate. setDefault uses
            // setSampleRate instead (44100).
            audioConfig.setEncodeSampleRate(audioSampleRate);
            audioConfig.setBitrate(audioBitrate);
        }
        return this;
    }

    /**
     * 是否开启麦克风录制
     *
     * @return true 开启
     */
    public boolean isEnableAudioRecorder() {
        return enableAudioRecorder;
    }

    public void setEnableAudioRecorder(boolean enableAudioRecorder) {
        this.enableAudioRecorder = enableAudioRecorder;
    }

    /**
     * Default true. setDefault does not reset it and applyChange does not copy it.
     */
    private boolean enableAudioRecorder = true;

    public boolean getZOrderOnTop() {
        return zOrderOnTop;
    }

    /**
     * 设置CameraView是否置顶
     *
     * @param onTop 是否置顶
     * @return this
     */
    public RecorderConfig setZOrderOnTop(boolean onTop) {
        this.zOrderOnTop = onTop;
        return this;
    }

    /**
     *
     * @return {@link #setZOrderMediaOverlay(boolean)}
     */
    public boolean getZOrderMediaOverlay() {
        return zOrderMediaOverlay;
    }


    /**
     * Null until it is set or copied by applyChange. setDefault leaves it as it is.
     */
    private String whiteBalance;

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * {@link #setZOrderOnTop(boolean)}
     *
     * @param surfaceOverlay
     * @return this
     */
    public RecorderConfig setZOrderMediaOverlay(boolean surfaceOverlay) {
        this.zOrderMediaOverlay = surfaceOverlay;
        return this;
    }

    /**
     * 配置相机是否开启点击对焦
     * 
     * @param enableAutoFocus
     * @return this
     * @see RecorderCore#cameraFocus(int, int, AutoFocusCallback)
     */
    @Deprecated
    public RecorderConfig setEnableAutoFocus(boolean enableAutoFocus) {
        this.autoFocus = enableAutoFocus;
        return this;
    }

    /**
     * {@link #setEnableAutoFocus(boolean)}
     * 
     * @param enableAutoFocus
     * @return this
     */
    @Deprecated
    public RecorderConfig setEnableAutoFocusRecording(boolean enableAutoFocus) {
        this.autoFocusRecording = enableAutoFocus;
        return this;
    }

    public boolean isEnableAutoFocus() {
        return autoFocus;
    }

    public boolean isEnableAutoFocusRecording() {
        return autoFocusRecording;
    }

    /**
     * 配置视频大小
     * 
     * @param width
     * @param height
     * @return this
     */
    public RecorderConfig setVideoSize(int width, int height) {
        // Passes straight to videoConfig. Width and height are not checked here.
        videoConfig.setVideoSize(width, height);
        return this;
    }

    /**
     * 获取视频宽度
     * 
     * @return 视频宽度
     */
    public int getVideoWidth() {
        return videoConfig.getWidth();
    }

    /**
     * 获取视频高度
     * 
     * @return 视频高度
     */
    public int getVideoHeight() {
        return videoConfig.getHeight();
    }

    /**
     * 配置编码视频是帧率
     * 
     * @param frameRate
     * @return this
     */
    public RecorderConfig setVideoFrameRate(int frameRate) {
        // Encoding frame rate, held in videoConfig. The preview rate is stored separately in
        // previewFrameRate.
        videoConfig.setFrameRate(frameRate);
        return this;
    }

    /**
     * 获取视频帧率
     * 
     * @return 视频帧率
     */
    public int getVideoFrameRate() {
        return videoConfig.getFrameRate();
    }

    /**
     * 设置预览帧率，默认30
     *
     * @param frameRate
     * @return this
     */
    public RecorderConfig setPreviewFrameRate(int frameRate) {
        this.previewFrameRate = frameRate;
        return this;
    }

    public int getPreviewFrameRate() {
        return previewFrameRate;
    }

    /**
     * 配置编码视频是码率，码率一般与分辨率有关
     * 
     * @param bitrate > 0
     * @return this
     */
    public RecorderConfig setVideoBitrate(int bitrate) {
        // Not checked against the documented > 0 rule. The value goes to videoConfig unchanged.
        videoConfig.setBitrate(bitrate);
        return this;
    }

    /**
     * 获取视频码率
     * 
     * @return 视频码率
     */
    public int getVideoBitrate() {
        return videoConfig.getBitrate();
    }

    /**
     * 获取默认美颜等级
     * 
     * @return 美颜等级
     */
    public int getBeautifyLevel() {
        return beautifyLevel;
    }

    /**
     * Stores the level with no range check. setDefault resets it to 3.
     */
    public RecorderConfig setBeauitifyLevel(int level) {
        beautifyLevel = level;
        return this;
    }

    /**
     * 优化相机开启
     *
     * @return
     */
    public boolean isEnableRecordingHint() {
        return recordingHint;
    }

    /**
     * 设置优化相机开启方式
     *
     * @param recordingHint default false
     * @return this
     */
    public RecorderConfig setEnableRecordingHint(boolean recordingHint) {
        this.recordingHint = recordingHint;
        return this;
    }

    public boolean isEnableLowPreview() {
        return enableLowPreview;
    }

    /**
     * 是否把预览设置为低质量视频
     * 
     * @see #setPreviewFrameRate(int)
     * @see #setVideoSize(int, int)
     * @param enableLowPreview
     * @return this
     */
    @Deprecated
    public RecorderConfig setEnableLowPreview(boolean enableLowPreview) {
        this.enableLowPreview = enableLowPreview;
        return this;
    }

    /**
     * 是否默认前置摄像头
     *
     * @return true前置、false后置
     */
    public boolean isEnableFront() {
        return front;
    }

    public RecorderConfig setEnableFront(boolean front) {
        this.front = front;
        return this;
    }

    /**
     * 是否自动裁剪相机画面，默认开启
     *
     * @return this
     */
    public RecorderConfig setEnableCameraAutoClip(boolean enableCameraAutoClip) {
        this.enableCameraAutoClip = enableCameraAutoClip;
        return this;
    }

    public boolean isEnableCameraAutoClip() {
        return enableCameraAutoClip;
    }


    public RecorderConfig setEnableSimulateRecord(boolean simulateRecord) {
        this.simulateRecord = simulateRecord;
        return this;
    }

    public boolean isEnableSimulateRecord() {
        return simulateRecord;
    }

    /**
     * 前置摄像头是否镜像
     *
     * @return {@link #enableFrontMirror}
     */
    public boolean isEnableFrontMirror() {
        return enableFrontMirror;
    }

    /**
     * 配置前置摄像头是否镜像
     *
     * @param enableFrontMirror true：镜像，false: 不镜像，默认镜像
     * @return this
     */
    @Deprecated
    public RecorderConfig setEnableFrontMirror(boolean enableFrontMirror) {
        this.enableFrontMirror = enableFrontMirror;
        return this;
    }

    /**
     * Replaces the audio and video objects with new ones and resets most flags. previewFrameRate,
     * exposureCompensation, whiteBalance, aspectRatioFitMode, enableFrontMirror, simulateRecord
     * and enableAudioRecorder keep their current values.
     */
    public RecorderConfig setDefault(boolean is4KMode) {
        audioConfig = new AudioConfig();
        // reset() runs before the explicit setters, so the values that follow win: 44100 Hz,
        // 16-bit, 65536 bps, 2 channels.
        audioConfig.reset();
        audioConfig.setSampleRate(44100);
        audioConfig.setBitDepth(16);
        audioConfig.setBitrate(64 * 1024);
        audioConfig.setChannelCount(2);

        bufferTime = 3 * 1000;
        front = true;
        this.beautifyLevel = 3;

        videoConfig = new VideoConfig2();
        // The 4K choice only reaches the video defaults here.
        videoConfig.setDefault(is4KMode);
        // Hardware encoding depends on this CoreUtils check, not on the field initializer.
        enableHW = CoreUtils.hasJELLY_BEAN_MR2();
        enableBeautify = true;
        front = true;

        enableLowPreview = false;
        recordingHint = false;
        autoFocus = false;
        autoFocusRecording = false;
        this.zOrderOnTop = true;
        this.zOrderMediaOverlay = true;

        // Overrides the field's implicit false, so every constructed config starts with
        // stabilization on.
        videoStabilization = true;
        enableCameraAutoClip = true;
        return this;
    }

    /**
     * 是否启用硬件编码
     * 
     * @return true 启用
     */
    public boolean isEnableHW() {
        return enableHW;
    }

    public RecorderConfig setEnableHW(boolean enableHW) {
        this.enableHW = enableHW;
        return this;
    }

    /**
     * 音视频合成时的缓存时间，默认3000
     * 
     */
    public int getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(int bufferTime) {
        // For example, setBufferTime(0) or setBufferTime(-5) leaves the previous value, which is
        // 3000 by default.
        if (bufferTime > 0) {
            this.bufferTime = bufferTime;
        }
    }

    /**
     * 是否启用美颜
     * 
     * @return true 启用
     */
    public boolean isEnableBeautify() {
        return enableBeautify;
    }

    public RecorderConfig setEnableBeautify(boolean enableBeautify) {
        this.enableBeautify = enableBeautify;
        return this;
    }


    /**
     * Key-frame time is stored only in videoConfig. This config has no field of its own for it.
     */
    public int getKeyFrameTime() {
        return videoConfig.getKeyFrameTime();
    }

    /**
     * Passes straight to videoConfig and returns this for chaining.
     */
    public RecorderConfig setKeyFrameTime(int keyFrameTime) {
        videoConfig.setKeyFrameTime(keyFrameTime);
        return this;
    }

}
