/*
 * Holds the settings for one picture or video so that editing code can read and change them and
 * pass them across processes. The path constructor checks the file and reads a picture's pixel
 * size by decoding its bounds only, and the bitmap constructor takes the size from the bitmap.
 * writeToParcel and the Parcel constructor carry a fixed subset of the fields in one shared order.
 * copy duplicates most fields but gives the copy its own rects and lists. The size and aspect
 * getters take quarter-turn angles and any clip rect into account, and refresh runs the callback
 * set by setOnChange.
 */
package com.alvaza.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;
import com.alvaza.doodle.Doodle;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.Sizable;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.internal.ExtMediaObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One picture or video placed on a scene: its file (or bitmap), where it shows (showRectF, fractions of the
 * frame; empty = the whole frame), which part of it shows (clipRectF, pixels of the source; empty = all),
 * angle, alpha, flip, filters and timing.
 */
public class MediaObject implements Sizable, Pip, Parcelable {
    /**
     * Null when the object was built from a bitmap or with the no-argument constructor.
     */
    private String mediaPath;
    /**
     * Transient, so Java serialization skips it, but writeToParcel writes it explicitly into the
     * Parcel.
     */
    private transient Bitmap bitmap;
    /**
     * Starts as picture. Only the path constructor switches it to video, and the Parcel
     * constructor restores it by ordinal.
     */
    private MediaType mediaType = MediaType.MEDIA_IMAGE_TYPE;
    /**
     * Pixel size of the source as stored, before rotation. getWidth and getHeight swap the two for
     * quarter turns. The size stays 0 x 0 until it is known.
     */
    private int width;
    private int height;
    /**
     * Never null: every setter replaces a null argument with an empty rect, and copy gives each
     * copy its own rect.
     */
    private RectF showRectF = new RectF();
    private RectF clipRectF = new RectF();
    /**
     * Kept apart from angle. None of the size or aspect getters read it.
     */
    private int showAngle;
    /**
     * Rotation in degrees. checkIsLandRotate, and through it every size and aspect getter, depends
     * on this value.
     */
    private int angle;
    private float alpha = 1f;
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private boolean backgroundVisiable;
    private boolean blendEnabled;
    private BlendParameters blendParameters;
    private VisualFilterConfig.BlurConfig blurConfig;
    private VisualFilterConfig.ChromaKey chromaKey;
    private boolean clearImageDefaultAnimation;
    private Doodle doodle;
    /**
     * Transient and not parcelled. copy passes the same listener on to the copy.
     */
    private transient ExtraDrawFrameListener extraDrawListener;
    private boolean independentMixFactor;
    private MaskObject maskObject;
    private int maxSideLimited;
    /**
     * The placement on the overall timeline, set only by setTimelineRange and independent of the
     * trim values below.
     */
    private float timelineFrom;
    private float timelineTo;
    private float trimStart;
    private float trimEnd;
    /**
     * The trimmed source length. setTimeRange derives it, and the Parcel constructor reads it
     * directly.
     */
    private float duration;
    private float intrinsicDuration;
    private boolean repeat;
    /**
     * getDuration divides by this value whenever it is above 0.
     */
    private float speed = 1f;
    private List<SpeedCurvePoint> speedCurvePoints;
    private boolean speedHoldPitch;
    private float pitch = 1f;
    private int mixFactor = 100;
    private List<Music.MixFactorPoint> mixFactorPoints;
    private MusicFilterType musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private int musicNsLevel;
    private float audioFadeIn;
    private float audioFadeOut;
    private boolean audioMute;
    private boolean highQuality;
    private String hdrPath;
    private float hdrValue;
    /**
     * Any value the caller chooses. copy shares it, and it is not written to a Parcel.
     */
    private Object tag;
    private ArrayList<EffectInfo> effectInfos = new ArrayList<>();
    /**
     * Maps an animation type to {animId, duration}. The map is final, so copy fills its own map
     * with putAll, but the float arrays are shared. It is not parcelled.
     */
    private final java.util.Map<Integer, float[]> animations = new java.util.HashMap<>();
    private List<VisualFilterConfig> filterList = new ArrayList<>();
    private List<AnimationObject> animGroupList = new ArrayList<>();
    /**
     * These three transient links are not set by copy or by the Parcel constructor, so such
     * objects start unbound, with no internal wrapper and no change callback.
     */
    private transient ImageObject bindImageObject;
    private transient ExtMediaObject internal;
    private transient Runnable onChange;

    /**
     * Leaves the path and bitmap null and the size 0 x 0. copy() builds on this constructor.
     */
    public MediaObject() {
    }

    /**
     * Runs the same checks as the Context form, passing null as the context, which that
     * constructor does not use.
     */
    public MediaObject(String path) throws InvalidArgumentException {
        this(null, path);
    }

    /** Reads the picture's size from the file, whatever its name (a video path that holds no picture is typed as video and keeps 0 x 0 until known); an existing file that is neither throws. */
    public MediaObject(Context context, String path) throws InvalidArgumentException {
        // Rejects a null or empty path before any file access.
        if (path == null || path.isEmpty()) {
            throw new InvalidArgumentException("media path is empty");
        }
        mediaPath = path;
        // The extension test ignores case, so clip.MOV counts as video.
        String lower = path.toLowerCase();
        boolean video = lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".3gp") || lower.endsWith(".mkv") || lower.endsWith(".webm");
        // A path that does not exist skips decoding entirely and is typed by its extension only.
        // For example, a missing a.jpg becomes a 0 x 0 picture with no error.
        if (new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
            // allocating pixels, and decodeStream returns null.
            options.inJustDecodeBounds = true;
            // The stream is closed on every path. An IOException while opening or reading becomes
            // an InvalidArgumentException.
            try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(path))) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (java.io.IOException e) {
                throw new InvalidArgumentException("can't read " + path);
            }
            // A positive size means the file decoded as a picture. It returns early as
            // MEDIA_IMAGE_TYPE, so a PNG named a.mp4 stays a picture.
            if (options.outWidth > 0 && options.outHeight > 0) {
                width = options.outWidth;
                height = options.outHeight;
                return;
            }
            // A file that cannot be decoded and lacks a video extension is rejected. Video names
            // fall through and keep 0 x 0.
            if (!video) {
                throw new InvalidArgumentException("not a picture or video: " + path);
            }
        }
        if (video) {
            mediaType = MediaType.MEDIA_VIDEO_TYPE;
        }
    }

    /**
     * mediaPath stays null. The size comes from the bitmap, and getBytes can encode it later.
     */
    public MediaObject(Bitmap bitmap) throws InvalidArgumentException {
        if (bitmap == null) {
            throw new InvalidArgumentException("bitmap is null");
        }
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    /**
     * Reads the fields in exactly writeToParcel's order, so a field added on one side must go at
     * the same position on the other. Unparcelled fields (doodle, mask, blend and blur settings,
     * animations, speed curve, HDR, tag) come back at their defaults.
     */
    protected MediaObject(Parcel in) {
        mediaPath = in.readString();
        // mediaType and flipType travel as ordinals, so the constants of those enums must keep
        // their order.
        mediaType = MediaType.values()[in.readInt()];
        width = in.readInt();
        height = in.readInt();
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        clipRectF = in.readParcelable(RectF.class.getClassLoader());
        showAngle = in.readInt();
        angle = in.readInt();
        alpha = in.readFloat();
        flipType = FlipType.values()[in.readInt()];
        timelineFrom = in.readFloat();
        timelineTo = in.readFloat();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        duration = in.readFloat();
        speed = in.readFloat();
        mixFactor = in.readInt();
        // These two enums travel as Serializable rather than as ordinals, so a null value comes
        // back as null.
        aspectRatioFitMode = (AspectRatioFitMode) in.readSerializable();
        pitch = in.readFloat();
        musicFilterType = (MusicFilterType) in.readSerializable();
        musicNsLevel = in.readInt();
        audioFadeIn = in.readFloat();
        audioFadeOut = in.readFloat();
        // The boolean is carried as one byte: 1 for true, 0 for false.
        audioMute = in.readByte() != 0;
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        // readList appends into the lists the field initialisers have already created before this
        // body runs.
        in.readList(filterList, VisualFilterConfig.class.getClassLoader());
        in.readList(effectInfos, EffectInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeInt(mediaType.ordinal());
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(showRectF, flags);
        dest.writeParcelable(clipRectF, flags);
        dest.writeInt(showAngle);
        dest.writeInt(angle);
        dest.writeFloat(alpha);
        dest.writeInt(flipType.ordinal());
        dest.writeFloat(timelineFrom);
        dest.writeFloat(timelineTo);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeFloat(duration);
        dest.writeFloat(speed);
        dest.writeInt(mixFactor);
        dest.writeSerializable(aspectRatioFitMode);
        dest.writeFloat(pitch);
        dest.writeSerializable(musicFilterType);
        dest.writeInt(musicNsLevel);
        dest.writeFloat(audioFadeIn);
        dest.writeFloat(audioFadeOut);
        dest.writeByte((byte) (audioMute ? 1 : 0));
        dest.writeParcelable(bitmap, flags);
        dest.writeList(filterList);
        dest.writeList(effectInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    /** A copy with its own rects and lists (the bitmap and filter objects are shared). */
    public MediaObject copy() {
        // Starts from the no-argument constructor, so the bound image object, the internal wrapper
        // and onChange stay unset in the copy.
        MediaObject o = new MediaObject();
        o.mediaPath = mediaPath;
        o.bitmap = bitmap;
        o.mediaType = mediaType;
        o.width = width;
        o.height = height;
        o.showRectF = new RectF(showRectF);
        o.clipRectF = new RectF(clipRectF);
        o.showAngle = showAngle;
        o.angle = angle;
        o.alpha = alpha;
        o.flipType = flipType;
        o.aspectRatioFitMode = aspectRatioFitMode;
        o.backgroundVisiable = backgroundVisiable;
        o.blendEnabled = blendEnabled;
        o.blendParameters = blendParameters;
        o.blurConfig = blurConfig;
        o.chromaKey = chromaKey;
        o.clearImageDefaultAnimation = clearImageDefaultAnimation;
        o.doodle = doodle;
        o.maskObject = maskObject;
        o.maxSideLimited = maxSideLimited;
        o.timelineFrom = timelineFrom;
        o.timelineTo = timelineTo;
        o.trimStart = trimStart;
        o.trimEnd = trimEnd;
        o.duration = duration;
        o.intrinsicDuration = intrinsicDuration;
        o.repeat = repeat;
        o.speed = speed;
        // The speed curve and mix-factor point lists are shared by reference, unlike the three
        // lists copied at the end.
        o.speedCurvePoints = speedCurvePoints;
        o.speedHoldPitch = speedHoldPitch;
        o.pitch = pitch;
        o.mixFactor = mixFactor;
        o.mixFactorPoints = mixFactorPoints;
        o.musicFilterType = musicFilterType;
        o.musicNsLevel = musicNsLevel;
        o.audioFadeIn = audioFadeIn;
        o.audioFadeOut = audioFadeOut;
        o.audioMute = audioMute;
        o.highQuality = highQuality;
        o.hdrPath = hdrPath;
        o.hdrValue = hdrValue;
        o.independentMixFactor = independentMixFactor;
        o.extraDrawListener = extraDrawListener;
        // animations is final, so it is filled rather than replaced: the map is new but its float
        // arrays are the same objects.
        o.animations.putAll(animations);
        o.tag = tag;
        o.effectInfos = new ArrayList<>(effectInfos);
        o.filterList = new ArrayList<>(filterList);
        o.animGroupList = new ArrayList<>(animGroupList);
        return o;
    }

    /**
     * Returns copy(). The draft path does not affect the result.
     */
    public MediaObject moveToDraft(String draftPath) {
        return copy();
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /** The bitmap this object was made from, or null for a file. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The bitmap, compressed as PNG (null for a file). */
    public byte[] getBytes() {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getMime() {
        return mediaType == MediaType.MEDIA_VIDEO_TYPE ? "video/*" : "image/*";
    }

    /** Width as shown: swapped with height when the angle is a quarter turn. */
    public int getWidth() {
        return checkIsLandRotate() ? height : width;
    }

    public int getHeight() {
        return checkIsLandRotate() ? width : height;
    }

    /**
     * The stored pixel size, with no swap for rotation.
     */
    public int getWidthInternal() {
        return width;
    }

    public int getHeightInternal() {
        return height;
    }

    /**
     * Uses integer division and then an odd test. 90 and 270 give true, and 0 and 180 give false.
     * -90 gives -1 % 2 = -1, which is also true, and 45 gives 0, which is false.
     */
    public boolean checkIsLandRotate() {
        return (angle / 90) % 2 != 0;
    }

    /**
     * Returns the stored rect itself, so edits to it change this media until a setter replaces it.
     */
    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * Stores a copy, so the caller's rect can be reused freely afterwards.
     */
    public void setShowRectF(RectF rect) {
        showRectF = rect != null ? new RectF(rect) : new RectF();
    }

    public RectF getClipRectF() {
        return clipRectF;
    }

    public void setClipRectF(RectF rect) {
        clipRectF = rect != null ? new RectF(rect) : new RectF();
    }

    /**
     * Rounds each edge to the nearest int. For example, left 10.4 becomes 10 and right 99.6
     * becomes 100.
     */
    public Rect getClipRect() {
        Rect r = new Rect();
        clipRectF.round(r);
        return r;
    }

    public void setClipRect(Rect rect) {
        clipRectF = rect != null ? new RectF(rect) : new RectF();
    }

    public int getShowAngle() {
        return showAngle;
    }

    public void setShowAngle(int angle) {
        showAngle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    /**
     * Returns the same value as getAngle, because no separate original angle is stored.
     */
    public int getOriginalAngle() {
        return angle;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    /**
     * null falls back to FLIP_TYPE_NONE, so flipType is never null after this call.
     */
    public void setFlipType(FlipType type) {
        flipType = type != null ? type : FlipType.FLIP_TYPE_NONE;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    public void setAspectRatioFitMode(AspectRatioFitMode mode) {
        aspectRatioFitMode = mode;
    }

    /**
     * A non-empty clip rect takes precedence over the pixel size, and a quarter turn flips it to
     * height over width. A clip of 400 x 300 gives 0.75 at 90° and about 1.333 at 0°. Without a
     * clip, 1920 x 1080 at 90° gives 1080 / 1920 = 0.5625, and a 0 x 0 size returns defaultRatio.
     */
    public float getDisAspectRatio(float defaultRatio) {
        int w = getWidth();
        int h = getHeight();
        if (!clipRectF.isEmpty()) {
            return checkIsLandRotate() ? clipRectF.height() / clipRectF.width() : clipRectF.width() / clipRectF.height();
        }
        return w > 0 && h > 0 ? w / (float) h : defaultRatio;
    }

    /**
     * Passes 0 as the default, so media of unknown size report 0.
     */
    public float getOutputAspectRatio() {
        return getDisAspectRatio(0);
    }

    public boolean isBackgroundVisiable() {
        return backgroundVisiable;
    }

    public void setBackgroundVisiable(boolean visible) {
        backgroundVisiable = visible;
    }

    public boolean isBlendEnabled() {
        return blendEnabled;
    }

    public void setBlendEnabled(boolean enabled) {
        blendEnabled = enabled;
    }

    public BlendParameters getBlendParameters() {
        return blendParameters;
    }

    public void setBlendParameters(BlendParameters parameters) {
        blendParameters = parameters;
    }

    public VisualFilterConfig.BlurConfig getBlurConfig() {
        return blurConfig;
    }

    public void setBlurConfig(VisualFilterConfig.BlurConfig config) {
        blurConfig = config;
    }

    public VisualFilterConfig.ChromaKey getChromaKey() {
        return chromaKey;
    }

    public void setChromaKey(VisualFilterConfig.ChromaKey key) {
        chromaKey = key;
    }

    public boolean isClearImageDefaultAnimation() {
        return clearImageDefaultAnimation;
    }

    public void setClearImageDefaultAnimation(boolean clear) {
        clearImageDefaultAnimation = clear;
    }

    public Doodle getDoodle() {
        return doodle;
    }

    public void setDoodle(Doodle doodle) {
        this.doodle = doodle;
    }

    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        extraDrawListener = listener;
    }

    public boolean isIndependentMixFactor() {
        return independentMixFactor;
    }

    public void setIndependentMixFactor(boolean independent) {
        independentMixFactor = independent;
    }

    public MaskObject getMaskObject() {
        return maskObject;
    }

    public void setMaskObject(MaskObject mask) {
        maskObject = mask;
    }

    public void refreshMask() {
    }

    public int getMaxSideLimited() {
        return maxSideLimited;
    }

    public void setMaxSideLimited(int max) {
        maxSideLimited = max;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    /**
     * Sets only the timeline placement. Unlike setTimeRange, it leaves the duration unchanged.
     */
    public void setTimelineRange(float from, float to) {
        timelineFrom = from;
        timelineTo = to;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    /** Trims the source to [start, end] seconds; the duration follows. */
    public void setTimeRange(float start, float end) {
        trimStart = start;
        trimEnd = end;
        // Clamped at 0, so an end before the start gives 0 rather than a negative length. For
        // example, 2 to 7 gives 5.
        duration = Math.max(0, end - start);
    }

    /** Seconds on the timeline (trimmed length divided by speed). */
    public float getDuration() {
        // For example, 6 s trimmed at speed 2 gives 3 s. A speed of 0 or below returns the trimmed
        // length unchanged.
        return speed > 0 ? duration / speed : duration;
    }

    public float getDurationNoneSpeed() {
        return duration;
    }

    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /** The length the media is stretched to on the timeline (a picture's showing time). */
    public void setIntrinsicDuration(float duration) {
        intrinsicDuration = duration;
    }

    /** Loops a shorter clip to fill its timeline range. */
    public void enableRepeat(boolean enable) {
        repeat = enable;
    }

    /**
     * Converts seconds to whole milliseconds, truncating: 2.5 gives 2500 and 0.0015 gives 1.
     */
    public int getMotionIntrinsicDuration() {
        return (int) (intrinsicDuration * 1000);
    }

    public boolean isMotionImage() {
        return false;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public List<SpeedCurvePoint> getSpeedCurvePoints() {
        return speedCurvePoints;
    }

    /**
     * Sets the constant speed and the pitch-hold flag together.
     */
    public void setSpeed(float speed, boolean holdPitch) {
        this.speed = speed;
        speedHoldPitch = holdPitch;
    }

    /**
     * Stores the curve list by reference without touching the constant speed, so getDuration still
     * divides by speed.
     */
    public void setSpeed(List<SpeedCurvePoint> points) {
        speedCurvePoints = points;
    }

    public boolean getSpeedHoldPitch() {
        return speedHoldPitch;
    }

    public void setSpeedHoldPitch(boolean hold) {
        speedHoldPitch = hold;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int factor) {
        mixFactor = factor;
    }

    public List<Music.MixFactorPoint> getMixFactorPoints() {
        return mixFactorPoints;
    }

    public void setMixFactorPoints(List<Music.MixFactorPoint> points) {
        mixFactorPoints = points;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    public void setMusicFilterType(MusicFilterType type) {
        musicFilterType = type;
    }

    /**
     * Sets the filter type and the pitch in one call.
     */
    public void setMusicFilterType(MusicFilterType type, float pitch) {
        musicFilterType = type;
        this.pitch = pitch;
    }

    public int getMusicNsLevel() {
        return musicNsLevel;
    }

    public void setMusicNsLevel(int level) {
        musicNsLevel = level;
    }

    public float getAudioFadeIn() {
        return audioFadeIn;
    }

    public float getAudioFadeOut() {
        return audioFadeOut;
    }

    public void setAudioFadeIn(float fadeIn) {
        audioFadeIn = fadeIn;
    }

    public void setAudioFadeOut(float fadeOut) {
        audioFadeOut = fadeOut;
    }

    public void setAudioFadeInOut(float fadeIn, float fadeOut) {
        audioFadeIn = fadeIn;
        audioFadeOut = fadeOut;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    /**
     * Decided by type alone: every video counts as having audio, no picture does, and the mute
     * flag is not consulted.
     */
    public boolean isHasAudio() {
        return mediaType == MediaType.MEDIA_VIDEO_TYPE;
    }

    public void enableHighQuality(boolean enable) {
        highQuality = enable;
    }

    public boolean isHighQualityEnabled() {
        return highQuality;
    }

    public boolean isForceSWDecoder() {
        return false;
    }

    public void setHDR(String path, float value) {
        hdrPath = path;
        hdrValue = value;
    }

    public String getHDRPath() {
        return hdrPath;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public ArrayList<EffectInfo> getEffectInfos() {
        return effectInfos;
    }

    /**
     * Stores a copy, with null turned into an empty list. The getter returns the live list.
     */
    public void setEffectInfos(ArrayList<EffectInfo> infos) {
        effectInfos = infos != null ? new ArrayList<>(infos) : new ArrayList<EffectInfo>();
    }

    /** Sets the animation of a type (in, out, group...): its id and duration in seconds; id 0 clears it. */
    public MediaObject setAnimation(int type, int animId, float duration) {
        if (animId == 0) {
            animations.remove(type);
        } else {
            // Replaces any earlier entry of the same type. The return value allows chaining, for
            // example setAnimation(t1, 5, 0.5f).setAnimation(t2, 0, 0), where the second call
            // clears type t2.
            animations.put(type, new float[]{animId, duration});
        }
        return this;
    }

    public List<AnimationObject> getAnimGroupList() {
        return animGroupList;
    }

    public void setAnimationList(List<AnimationObject> list) {
        // Copies the list, and null becomes an empty list. getAnimGroupList hands out the live
        // copy.
        animGroupList = list != null ? new ArrayList<>(list) : new ArrayList<AnimationObject>();
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        return filterList;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> list) throws InvalidArgumentException {
        // Copies the caller's list, so later changes to that list do not reach this media. null
        // gives an empty list.
        filterList = list != null ? new ArrayList<>(list) : new ArrayList<VisualFilterConfig>();
    }

    @Override
    public void changeFilter(VisualFilterConfig config) throws InvalidArgumentException {
        // A new list with at most this config replaces all earlier filters instead of adding to
        // them.
        filterList = new ArrayList<>();
        if (config != null) { // null clears the filter (the collage code relies on it)
            filterList.add(config);
        }
    }

    @Override
    public void changeFilter(int filterId, float... values) throws InvalidArgumentException {
        // Wraps the id and values in a new VisualFilterConfig and goes through the single-filter
        // path, which replaces the list.
        changeFilter(new VisualFilterConfig(filterId, values));
    }

    /** What the layer list holding this media runs when it changes (the player view's redraw). */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    /** The player draws this media's current rects each time: a refresh asks the view showing it to redraw. */
    public void refresh() {
        // Does nothing until setOnChange has been called. Copies and parcelled objects start
        // without a callback.
        if (onChange != null) {
            onChange.run();
        }
    }

    /**
     * Every refresh type leads to the same callback.
     */
    public void refresh(MediaRefreshType type) {
        refresh();
    }

    /**
     * Keeps only the object. The aspect argument is not stored.
     */
    public void bindImageObjectInternal(ImageObject object, float aspect) {
        bindImageObject = object;
    }

    public void cleanBindImageObjectInternal() {
        bindImageObject = null;
    }

    /**
     * Null unless the bound object is a VideoObject.
     */
    public VideoObject getBindedImageObject() {
        return bindImageObject instanceof VideoObject ? (VideoObject) bindImageObject : null;
    }

    /**
     * Builds a new list on each call, with zero or one element.
     */
    public List<ImageObject> getBindedImageObjectList() {
        List<ImageObject> list = new ArrayList<>();
        if (bindImageObject != null) {
            list.add(bindImageObject);
        }
        return list;
    }

    public ExtMediaObject getInternalObj() {
        // Created on the first call and reused after that. Because the field is transient and copy
        // skips it, copies build their own wrapper.
        if (internal == null) {
            internal = new ExtMediaObject(this);
        }
        return internal;
    }

    @Override
    public Object getBindObject() {
        // Returns the same bound object as getInsertAtImp, or null when nothing is bound.
        return bindImageObject;
    }

    @Override
    public VisualM getInsertAtImp() {
        return bindImageObject;
    }
}
