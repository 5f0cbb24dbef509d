package com.alvaza.models;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.alvaza.CoreHelper;
import com.alvaza.internal.editor.modal.EditorVideoConfig;
import com.alvaza.utils.internal.ConfigHelper;

@SuppressWarnings("unused")
public class VideoConfig extends AudioConfig {

	/**
	 * Base line profile. H264 Base profile
	 */
	public final static int ENCODER_PROFILE_BASELINE = 1;

	/**
	 * Main profile. H264 Main profile
	 */
	public final static int ENCODER_PROFILE_MAIN = 2;

	/**
	 * High profile. H264 High profile
	 */
	public final static int ENCODER_PROFILE_HIGH = 3;

	/**
	 * H.264 avc video compression. Most compatible.
	 */
	public final static int ENCODER_TYPE_H264_AVC = 0;

	/**
	 * H.265 hevc video compression
	 */
	public final static int ENCODER_TYPE_H265_HEVC = 2;

	private float aspectRatio = -1f;
	private boolean calcSquareSize = false;
	private String videoDescription;
	private EditorVideoConfig videoConfig = new EditorVideoConfig();

	/**
	 * The order matters. setAspectRatio(0) stores ratio 0 with width 640 and height 0.
	 * setEncoderType then picks a profile, and refresh runs last on the result.
	 */
	public VideoConfig() {
		videoConfig.setHWDecoder(!CoreHelper.isForceSWDecoder());
		setAspectRatio(0);
		setEncoderType(ENCODER_TYPE_H264_AVC);
		ConfigHelper.refresh(videoConfig);
	}

	public VideoConfig(boolean isProxy) {
		this();
		videoConfig.setLowLatency(isProxy);
	}

	public int getBackgroundColor() {
		return videoConfig.getBackgroundColor();
	}

	public void setBackgroundColor(int backgroundColor) {
		videoConfig.setBackgroundColor(backgroundColor);
	}

	/**
	 * 设置视频输出尺寸<br>
	 * 宽高均大于0时，各自限制在2~3840之间<br>
	 *
	 * @param width  宽 视频最大分辨率 3840*3840
	 * @param height 高 视频最大分辨率 3840*3840
	 */
	public VideoConfig setVideoSize(int width, int height) {
		// Only when both sides are positive are they clamped to 2..3840: 5000x1 becomes 3840x2. An
		// explicit size clears the stored ratio, so getAspectRatio derives it from width/height.
		// Non-positive sizes are stored unclamped.
		if (width > 0 && height > 0) {
			int max = 3840;
			width = Math.max(2, Math.min(max, width));
			height = Math.max(2, Math.min(max, height));
			videoConfig.setSize(width, height);
			aspectRatio = -1f;

		} else {
			videoConfig.setSize(width, height);
		}
		return this;
	}

	/**
	 * 设置导出质量
	 */
	public VideoConfig setExportQuality(int quality) {
		videoConfig.setExportQuality(quality);
		return this;
	}


	/**
	 * Get the video output width. Set it by {@link #setVideoSize(int, int)}
	 */
	public int getVideoWidth() {
		return videoConfig.getWidth();
	}

	/**
	 * Get the video output height. Set it by {@link #setVideoSize(int, int)}
	 */
	public int getVideoHeight() {
		return videoConfig.getHeight();
	}

	/**
	 * 设置输出长宽比，比例小于0时不生效<br>
	 *
	 * @param videoWidth  视频宽度（最小为2）
	 * @param outputRatio (w/h)
	 */
	public VideoConfig setAspectRatio(final int videoWidth, float outputRatio) {
		// A negative ratio is ignored entirely and the size stays unchanged. Otherwise the height
		// is stored as 0 and the ratio is kept.
		if (outputRatio >= 0) {
			aspectRatio = outputRatio;
			setVideoSize(Math.max(videoWidth, 2), 0);
		}
		return this;
	}

	/**
	 * 以宽度640设置输出长宽比<br>
	 *
	 * @param outputRatio example : 16:9 outputRatio = 16/9
	 */
	public VideoConfig setAspectRatio(float outputRatio) {
		return setAspectRatio(640, outputRatio);
	}

	/**
	 * get the actual output Ratio in video encoding process
	 */
	public float getAspectRatio() {

		// With no positive size and no stored ratio, the ratio field is set to 0, which avoids
		// dividing by a zero height. With 1920x1080 and no ratio the result is about 1.778.
		if ((videoConfig.getWidth() <= 0 || videoConfig.getHeight() <= 0) && aspectRatio < 0)
			aspectRatio = 0;
		return aspectRatio >= 0 ? aspectRatio : ((float) videoConfig.getWidth()) / videoConfig.getHeight();
	}


	/**
	 * 设置视频帧率
	 *
	 * @param frameRate ,最大值为60
	 */
	public VideoConfig setVideoFrameRate(int frameRate) {
		// Only an upper bound of 60 is applied; zero or negative values pass through.
		frameRate = Math.min(60, frameRate);
		videoConfig.setFrameRate(frameRate);
		return this;
	}

	public int getVideoFrameRate() {
		return videoConfig.getFrameRate();
	}

	/**
	 * Set the average bit rate in bps for writing to video. <br>
	 * 视频码率，最大值为5亿
	 *
	 * @param videoEncodingBitRate
	 */
	public VideoConfig setVideoEncodingBitRate(int videoEncodingBitRate) {
		// Only an upper bound is applied; negative values pass through.
		videoEncodingBitRate = Math.min(500000000, videoEncodingBitRate);
		videoConfig.setBitRate(videoEncodingBitRate);
		return this;
	}

	public int getVideoEncodingBitRate() {
		return videoConfig.getBitRate();
	}

	/**
	 * Set KeyFrame Interval in 0.1s
	 */
	public VideoConfig setKeyFrameTime(int keyFrameTime) {
		videoConfig.setKeyFrameTime(keyFrameTime);
		return this;
	}

	/**
	 * Get KeyFrame Interval. UnitOf scale 0.1s
	 */
	public int getKeyFrameTime() {
		return videoConfig.getKeyFrameTime();
	}

	/**
	 * 是否启用硬解码
	 *
	 * @param enable 是否硬解
	 */
	public VideoConfig enableHWDecoder(boolean enable) {
		videoConfig.setHWDecoder(enable);
		return this;
	}

	/**
	 * 硬件解码是否打开
	 */
	public boolean isEnableHWDecoder() {
		return videoConfig.isHWDecoder();
	}

	/**
	 * 是否启用硬件编码
	 *
	 * @param enable 是否硬件编码
	 */
	public VideoConfig enableHWEncoder(boolean enable) {
		videoConfig.setHWEncoder(enable);
		return this;
	}

	/**
	 * 硬件编码是否打开
	 */
	public boolean isEnableHWEncoder() {
		return videoConfig.isHWEncoder();
	}

	/**
	 * 设置编码器类型
	 *
	 * @param type ENCODER_TYPE_H264_AVC <br>
	 *             ENCODER_TYPE_H265_HEVC
	 */
	public boolean setEncoderType(int type) {
		// Needs API 21 and a type from 0 to 2. H.265 falls back to H.264 when no HEVC encoder
		// exists, and the method still returns true. On false the config is left untouched.
		if (Build.VERSION.SDK_INT >= 21 && type >= ENCODER_TYPE_H264_AVC && type <= ENCODER_TYPE_H265_HEVC) {
			if (type == ENCODER_TYPE_H265_HEVC && !isSupportH265()) {
				type = ENCODER_TYPE_H264_AVC;
			}
			videoConfig.setEncoderType(type);
			if (type == ENCODER_TYPE_H264_AVC) {
				setEncoderProfile(ENCODER_PROFILE_BASELINE);
			} else if (type == ENCODER_TYPE_H265_HEVC) {
				setEncoderProfile(ENCODER_PROFILE_MAIN);
			}
			return true;
		}
		return false;
	}

	/**
	 * 只有h264有效；尽量在设置编码器类型之后调用
	 *
	 * @param profile 可以使用预定义的值
	 * @see #ENCODER_PROFILE_BASELINE
	 * @see #ENCODER_PROFILE_MAIN
	 * @see #ENCODER_PROFILE_HIGH
	 */
	public void setEncoderProfile(int profile) {
		// The requested profile is chosen on every call. Only if no level results is the config
		// refreshed instead. The lookup loops over
		// supportedProfileLevels, which checkEncoderProfile must have filled.
		if (Build.VERSION.SDK_INT >= 16) {
			int refProfile = 0;
			int refLevel = 0;
			if (refProfile == 0) {
				if (profile == ENCODER_PROFILE_MAIN) {
					refProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
				} else if (profile == ENCODER_PROFILE_HIGH) {
					refProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
				} else {
					refProfile = ENCODER_PROFILE_BASELINE;
				}
				MediaCodecInfo.CodecProfileLevel profileLevel = findProfileLevel(supportedProfileLevels, refProfile);
				if (profileLevel == null) {
					// With no matching entry, both profile and level fall back to the baseline
					// value 1.
					refProfile = ENCODER_PROFILE_BASELINE;
					refLevel = refProfile;
				} else {
					refLevel = profileLevel.level;
				}
			}

			if (refProfile != 0 && refLevel != 0) {
				videoConfig.setProfileLevel(refProfile, refLevel);
			} else {
				ConfigHelper.refresh(videoConfig);
			}
		}
	}

	private MediaCodecInfo.CodecProfileLevel findProfileLevel(MediaCodecInfo.CodecProfileLevel[] profiles, int profile) {
		MediaCodecInfo.CodecProfileLevel profileLevel = null;
		// The last matching entry wins, not the first. Without an H.264 encoder (or before
		// checkEncoderProfile) there are no entries, so nothing matches.
		for (MediaCodecInfo.CodecProfileLevel item : profiles != null ? profiles : new MediaCodecInfo.CodecProfileLevel[0]) {
			if (item.profile == profile)
				profileLevel = item;
		}


		return profileLevel;
	}

	/**
	 * 设置是否优化网络导出
	 *
	 * @param optimize true 是优化网络，false则反之
	 */
	public VideoConfig setOptimizeForNet(boolean optimize) {
		videoConfig.setOptimizeForNet(optimize);
		return this;
	}

	/**
	 * 是否优化网络导出
	 *
	 * @return true是优化网络导出
	 */
	public boolean isOptimizeForNet() {
		return videoConfig.isOptimizeForNet();
	}

	/**
	 * 是否是计算正方形的宽高的
	 *
	 * @return r 是否是1：1
	 */
	public boolean isCalcSquareSize() {
		return calcSquareSize;
	}

	/**
	 * Whether to compute the square width and height. The default value is {@code false}
	 *
	 * @param calcSquareSize
	 * @return this config
	 */
	@Deprecated
	public VideoConfig setCalcSquareSize(boolean calcSquareSize) {
		this.calcSquareSize = calcSquareSize;
		return this;
	}

	public EditorVideoConfig getVideoConfiguration() {
		return videoConfig;
	}

	/**
	 * 是否包含音频
	 */
	public boolean hasAudio() {
		return videoConfig.hasAudio();
	}

	@Override
	public String toString() {
		return super.toString() + " video:" + aspectRatio + " vc:" + videoConfig + " ,audio:" + getAudioConfiguration();
	}

	public String getVideoDescription() {
		return videoDescription;
	}

	public void setVideoDescription(String videoDescription) {
		this.videoDescription = videoDescription;
	}

	private static MediaCodecInfo.CodecProfileLevel[] supportedProfileLevels;

	public static void checkEncoderProfile() {
		// The levels are queried once and cached statically for the process; below API 21 they are
		// never filled.
		if (Build.VERSION.SDK_INT >= 21 && supportedProfileLevels == null)
			supportedProfileLevels = queryProfileLevels("video/avc");
	}

	private static MediaCodecInfo.CodecProfileLevel[] queryProfileLevels(String mimeType) {
		if (Build.VERSION.SDK_INT >= 16) {
			for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
				MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
				// Returns the profile levels of the first encoder that lists the MIME type.
				if (info.isEncoder()) {
					String[] types = info.getSupportedTypes();
					for (String type : types) {
						if (mimeType.equalsIgnoreCase(type)) {
							MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mimeType);
							return caps.profileLevels;
						}
					}
				}
			}
		}
		return null;
	}

	public static MediaCodecInfo.VideoCapabilities getEncoderVideoCapabilities(String mimeType) {
		if (Build.VERSION.SDK_INT >= 21) {
			MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
			MediaCodecInfo[] mediaCodecInfoArray = mediaCodecList.getCodecInfos();
			for (MediaCodecInfo mediaCodecInfo : mediaCodecInfoArray) {
				if (!mediaCodecInfo.isEncoder())
					continue;
				try {
					// Encoders that do not support the MIME type throw here and are skipped. The
					// first one that succeeds is returned.
					MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo.getCapabilitiesForType(mimeType);
					return cap.getVideoCapabilities();
				} catch (RuntimeException ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * 检查h265是否可用
	 *
	 * @return true 可用
	 */
	public static boolean isSupportH265() {
		if (Build.VERSION.SDK_INT >= 21) {
			int count = MediaCodecList.getCodecCount();
			for (int i = 0; i < count; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				// True as soon as any encoder lists video/hevc; decoders are not considered.
				if (codecInfo.isEncoder()) {
					String types[] = codecInfo.getSupportedTypes();
					for (String type : types) {
						if ("video/hevc".equalsIgnoreCase(type)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
