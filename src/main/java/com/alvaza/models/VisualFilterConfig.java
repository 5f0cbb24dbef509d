/*
 * Holds the parameters of one visual effect and turns them into a VisualM.EffectParams map in
 * build(), which each subclass extends by calling super.build() and adding its own keys. State
 * travels through an Android Parcel: writeToParcel writes a marker string, a version number, the
 * versioned blocks and then a fixed legacy block, and readFromParcel reads them back in the same
 * order. Each subclass appends its own fields after that block and reads them after
 * super.readFromParcel, so write and read orders must change together. Many subclasses implement
 * copy() by writing themselves into a temporary Parcel and reading a new instance from it, while
 * others copy fields directly. Setters return this so calls can be chained before build().
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.BaseVirtual;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.ByteWriter;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.models.internal.ValueConverter;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.effect.EffectTypeMapper;
import com.alvaza.utils.internal.effect.HighLightShadowParamWriter;
import com.alvaza.utils.internal.effect.HslParamWriter;
import com.alvaza.utils.internal.effect.RgbParamWriter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 特效参数配置类
 */
public class VisualFilterConfig extends BaseVisualFilterConfig implements Parcelable {
    private static final String TAG = "VisualFilterConfig";
    /**
     * Written as the first string of every parcel. readFromParcel compares the first string it
     * finds against this marker to tell the versioned layout apart from one that begins directly
     * with the legacy block.
     */
    private static final String VER_TAG = "200108VisualFilter";
    /**
     * Current layout version written after the marker; readFromParcel reads one extra block for
     * each version step from 1 up to 6, and version 6 is the one that adds the key frame list.
     */
    private static final int VER = 6;

    /**
     * NaN marks "not set". In build() any comparison with NaN is false, so unset start or end
     * times never produce a time range, and an unset duration is skipped by the isNaN check.
     */
    private float mStartTime = Float.NaN;
    private float mEndTime = Float.NaN;
    private float mDuration = Float.NaN;

    /**
     * getClass() is resolved at construction on the runtime class, so a subclass instance stores
     * its subclass name here rather than this class's name.
     */
    public String type = getClass().getName();

    /**
     * Both deprecated ids share the value 0 with FILTER_ID_NORMAL, so they cannot be told apart
     * from it by id alone.
     */
    @Deprecated
    public static final int FILTER_ID_COLD = 0;
    @Deprecated
    public static final int FILTER_ID_WARM = 0;

    public static final int FILTER_ID_NORMAL = 0;
    public static final int FILTER_ID_GRAY = 1;
    public static final int FILTER_ID_SEPIA = 2;

    @Deprecated
    public static final int FILTER_ID_ACV_START = 5;

    /**
     * Private id, passed only by the Panorama constructor.
     */
    private static final int FILTER_ID_PANORAMA = 7;

    /**
     * LOOKUP and 3D_LUT_CUBE are the only ids for which build() emits the filter file path and the
     * keyless default value.
     */
    public static final int FILTER_ID_LOOKUP = 65537;
    public static final int FILTER_ID_3D_LUT_CUBE = 65538;
    public static final int FILTER_ID_BEAUTIFY = 65549;

    public static final int FILTER_ID_VIGNETTE = 65553;
    public static final int FILTER_ID_PIXELATE = 65554;
    public static final int FILTER_ID_DARK = 65547;
    public static final int FILTER_ID_GAUSSIAN_BLUR = 65548;
    public static final int FILTER_ID_ECHO = 65557;

    /**
     * Written and read only in the version 6 block of the parcel; copy() gives the duplicate a new
     * list that holds the same frame objects, and null stays null.
     */
    private List<VisualFilterConfigKeyFrame> mKeyFrames;

    /**
     * Returns the stored list itself, so changes made by the caller affect this config.
     */
    public List<VisualFilterConfigKeyFrame> getKeyFrames() {
        return mKeyFrames;
    }


    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setKeyFrames(List<VisualFilterConfigKeyFrame> keyFrames) {
        this.mKeyFrames = keyFrames;
    }

    /**
     * 颜色滤镜，使用一个编辑过的配置文件
     */
    public VisualFilterConfig(String lookupFilePath) {
        // The constructors add no state of their own; each overload forwards its arguments to the
        // matching BaseVisualFilterConfig constructor, where id and default value handling live.
        super(lookupFilePath);
    }

    public VisualFilterConfig(int type) {
        super(type);
    }

    public VisualFilterConfig(int type, String filterFilePath) {
        super(type, filterFilePath);
    }

    public VisualFilterConfig(int type, float defaultValue) {
        super(type, defaultValue);
    }

    public VisualFilterConfig(int filterType, float b, float e, float s, float w, float sp) {
        super(filterType, b, e, s, w, sp);
    }

    public VisualFilterConfig(int type, int defaultValue) {
        super(type, defaultValue);
    }

    public VisualFilterConfig(int type, float[] a) {
        super(type, a);
    }

    /**
     * Used by copy(), which fills every field it copies right after construction.
     */
    private VisualFilterConfig() {
        super();
    }

    protected VisualFilterConfig(Parcel in) {
        // Reads the whole parcel layout through readFromParcel; CREATOR uses this for plain
        // VisualFilterConfig instances.
        readFromParcel(in);
    }

    /**
     * Always rebuilds a plain VisualFilterConfig, so subclass fields written after the legacy
     * block are not read here; several subclasses declare their own CREATOR for that reason.
     */
    public static final Creator<VisualFilterConfig> CREATOR = new Creator<VisualFilterConfig>() {
        @Override
        public VisualFilterConfig createFromParcel(Parcel in) {
            return new VisualFilterConfig(in);
        }

        @Override
        public VisualFilterConfig[] newArray(int size) {
            return new VisualFilterConfig[size];
        }
    };

    @Override
    public VisualFilterConfig setId(int filterId) {
        // These overrides only narrow the return type to VisualFilterConfig so chained calls keep
        // this class's fluent methods; the value handling is the base class's.
        super.setId(filterId);
        return this;
    }

    @Override
    public VisualFilterConfig setDefaultValue(float defalutValue) {
        super.setDefaultValue(defalutValue);
        return this;
    }

    @Override
    public VisualFilterConfig setDefaultValue(int defaultIntegerValue) {
        super.setDefaultValue(defaultIntegerValue);
        return this;
    }

    @Override
    public VisualFilterConfig setFeatherX(float featherX) {
        super.setFeatherX(featherX);
        return this;
    }

    @Override
    public VisualFilterConfig setBrightness(float brightness) {
        super.setBrightness(brightness);
        return this;
    }

    @Override
    public VisualFilterConfig setExposure(float exposure) {
        super.setExposure(exposure);
        return this;
    }

    @Override
    public VisualFilterConfig setContrast(float contrast) {
        super.setContrast(contrast);
        return this;
    }

    @Override
    public VisualFilterConfig setSaturation(float saturation) {
        super.setSaturation(saturation);
        return this;
    }

    @Override
    @Deprecated
    public VisualFilterConfig setWhiteBalance(float whiteBalance) {
        super.setWhiteBalance(whiteBalance);
        return this;
    }

    @Override
    public VisualFilterConfig setTemperature(float temperature) {
        super.setTemperature(temperature);
        return this;
    }

    @Override
    public VisualFilterConfig setTint(float tint) {
        super.setTint(tint);
        return this;
    }

    @Override
    public VisualFilterConfig setShadows(float shadows) {
        super.setShadows(shadows);
        return this;
    }

    @Override
    public VisualFilterConfig setHighlights(float highlights) {
        super.setHighlights(highlights);
        return this;
    }

    @Override
    public VisualFilterConfig setSharpen(float sharpen) {
        super.setSharpen(sharpen);
        return this;
    }

    @Override
    public VisualFilterConfig setGraininess(float graininess) {
        super.setGraininess(graininess);
        return this;
    }

    @Override
    public VisualFilterConfig setLightSensation(float lightSensation) {
        super.setLightSensation(lightSensation);
        return this;
    }

    @Override
    public VisualFilterConfig setFade(float fade) {
        super.setFade(fade);
        return this;
    }

    @Override
    public VisualFilterConfig setFilterFilePath(String mFilterFilePath) {
        super.setFilterFilePath(mFilterFilePath);
        return this;
    }

    @Override
    public void resetParams() {
        // The base reset runs first, then the key frames are dropped as well, leaving
        // getKeyFrames() returning null.
        super.resetParams();
        this.mKeyFrames = null;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public float getEndTime() {
        return mEndTime;
    }

    /**
     * 设置作用的时间段
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     */
    public VisualFilterConfig setTimelineRange(float startTime, float endTime) {
        // No check is made here; build() applies the range only when end > start and start >= 0,
        // so (2, 5) is applied while (5, 2) or (-1, 3) is silently ignored.
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        return this;
    }

    public VisualFilterConfig setDuration(float duration) {
        // Independent of the time range: build() applies any non-NaN duration even when no range
        // is set.
        this.mDuration = duration;
        return this;
    }

    public float getDuration() {
        return mDuration;
    }

    /**
     * @hide
     */
    public VisualM.EffectParams build() {
        VisualM.EffectParams effectParams = new VisualM.EffectParams();
        // The effect type is derived from the current id, so a later setId changes what build()
        // reports.
        effectParams.effectType = EffectTypeMapper.map(getId());
        if (mEndTime > mStartTime && mStartTime >= 0) {
            // Both ends are passed through MiscUtils.s2ms before being stored in the params.
            effectParams.setTimeRange(MiscUtils.s2ms(mStartTime), MiscUtils.s2ms(mEndTime));
        }
        if (!Float.isNaN(mDuration))
            effectParams.setDuration(MiscUtils.s2ms(mDuration));

        // For the ids the Hsl, RGB and HighLightShadow subclasses pass, only the type and timing
        // are returned; those subclasses then add their own keys to this early result.
        if (66070 == getId() || 66071 == getId() || 66072 == getId()) {
            return effectParams;
        }
        // Every other id gets all of these keys, even at their default values. Brightness,
        // contrast, saturation, temperature, tint, shadows, highlights and graininess pass through
        // ValueConverter first, while the rest are sent as stored.
        effectParams.put("default", mDefaultValue);
        effectParams.put("brightness", ValueConverter.brightness(mBrightness));
        effectParams.put("contrast", ValueConverter.contrast(mContrast));
        effectParams.put("exposure", mExposure);
        effectParams.put("saturation", ValueConverter.saturation(mSaturation));
        effectParams.put("vibrance", mVibrance);
        effectParams.put("temperature", ValueConverter.temperature(mTemperature));
        effectParams.put("tint", ValueConverter.tint(mTintValue));
        effectParams.put("shadows", ValueConverter.shadows(mShadowsValue));
        effectParams.put("highlights", ValueConverter.highlights(mHighlightsValue));
        effectParams.put("graininess", ValueConverter.graininess(mGraininess));
        effectParams.put("lightsensation", mLightSensation);
        effectParams.put("fadeColor", mFade);
        effectParams.put("feather", mFeatherX);
        effectParams.put("sharpen", mSharpenValue);
        // TextUtils.isEmpty is true for both null and "", so a missing path adds nothing; a path
        // set on any id other than the two below is also ignored.
        if (!TextUtils.isEmpty(mFilterFilePath)) {
            if (getId() == FILTER_ID_LOOKUP) {
                effectParams.put("lookupfilterpath", mFilterFilePath);
                // The same keyless put follows the path in the 3D cube branch as well.
                effectParams.put(mDefaultValue);// 融合强度
            } else if (getId() == FILTER_ID_3D_LUT_CUBE) {
                effectParams.put("path_resource", mFilterFilePath);
                effectParams.put(mDefaultValue);// 融合强度
            }
        }

        return effectParams;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Marker and version come first so readFromParcel can decide which optional blocks follow.
        parcel.writeString(VER_TAG);
        parcel.writeInt(VER);

        // writeTypedList records a null list as a length of -1, and createTypedArrayList turns
        // that back into null.
        parcel.writeTypedList(mKeyFrames);

        // Optional blocks are written newest first, the reverse of the version in which they were
        // added, and readFromParcel checks versions in the same descending order.
        parcel.writeFloat(mGraininess);
        parcel.writeFloat(mLightSensation);
        parcel.writeFloat(mFade);

        parcel.writeFloat(mTintValue);
        parcel.writeFloat(mShadowsValue);
        parcel.writeFloat(mHighlightsValue);

        parcel.writeFloat(mStartTime);
        parcel.writeFloat(mEndTime);
        parcel.writeInt(mDefaultIntegerValue);
        parcel.writeFloat(mSharpenValue);

        // This legacy block is also the complete layout of a parcel without the marker, so it must
        // stay last and keep this exact field order.
        parcel.writeInt(mId);
        parcel.writeFloat(mBrightness);
        parcel.writeFloat(mExposure);
        parcel.writeFloat(mContrast);
        parcel.writeFloat(mSaturation);
        parcel.writeFloat(mTemperature);
        parcel.writeFloat(mDefaultValue);
        parcel.writeString(mFilterFilePath);
        parcel.writeFloat(mFeatherX);
    }

    protected void readFromParcel(Parcel parcel) {
        // Saved so the read position can be restored when the first string is not the marker.
        int position = parcel.dataPosition();
        String head = parcel.readString();
        // With the marker present, the version decides which blocks exist: a version 6 parcel
        // supplies every block, while a version 3 parcel supplies only start and end times, the
        // integer default value and sharpen before the legacy block.
        if (VER_TAG.equals(head)) {
            int ver = parcel.readInt();
            if (ver >= 6) {
                mKeyFrames = parcel.createTypedArrayList(VisualFilterConfigKeyFrame.CREATOR);
            }
            if (ver >= 5) {
                mGraininess = parcel.readFloat();
                mLightSensation = parcel.readFloat();
                mFade = parcel.readFloat();
            }

            if (ver >= 4) {
                mTintValue = parcel.readFloat();
                mShadowsValue = parcel.readFloat();
                mHighlightsValue = parcel.readFloat();
            }

            if (ver >= 3) {
                mStartTime = parcel.readFloat();
                mEndTime = parcel.readFloat();
            }

            if (ver >= 2) {
                mDefaultIntegerValue = parcel.readInt();
            }

            if (ver >= 1) {
                mSharpenValue = parcel.readFloat();
            }
        } else {
            // Rewinds over the string just read so the legacy block is read from its first field;
            // fields held only in versioned blocks keep the values they had before this call.
            parcel.setDataPosition(position);
        }

        // Read in every case, whether or not the marker was found.
        mId = parcel.readInt();
        mBrightness = parcel.readFloat();
        mExposure = parcel.readFloat();
        mContrast = parcel.readFloat();
        mSaturation = parcel.readFloat();
        mTemperature = parcel.readFloat();
        mDefaultValue = parcel.readFloat();
        mFilterFilePath = parcel.readString();
        mFeatherX = parcel.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @hide
     */
    public VisualFilterConfig copy() {
        // Copies field by field instead of through a Parcel; key frames go into a new list holding
        // the same frame objects, and a null list stays null.
        VisualFilterConfig d = new VisualFilterConfig();
        d.mId = this.mId;
        d.mDefaultValue = this.mDefaultValue;
        d.mBrightness = this.mBrightness;
        d.mExposure = this.mExposure;
        d.mContrast = this.mContrast;
        d.mSaturation = this.mSaturation;
        d.mTemperature = this.mTemperature;
        d.mSharpenValue = this.mSharpenValue;
        d.mFilterFilePath = this.mFilterFilePath;
        d.mFeatherX = this.mFeatherX;
        d.mDefaultIntegerValue = this.mDefaultIntegerValue;
        d.mStartTime = this.mStartTime;
        d.mEndTime = this.mEndTime;

        d.mTintValue = this.mTintValue;
        d.mHighlightsValue = this.mHighlightsValue;
        d.mShadowsValue = this.mShadowsValue;

        d.mGraininess = this.mGraininess;
        d.mLightSensation = this.mLightSensation;
        d.mFade = this.mFade;
        if (mKeyFrames != null)
            d.mKeyFrames = new ArrayList<>(mKeyFrames);
        return d;
    }

    @Override
    public String toString() {
        return "VisualFilterConfig{" +
                ", super='" + super.toString() + '\'' +
                '}';
    }

    private static void formatArr(PointF[] points) {
        // Rounds each point in place, so the caller's PointF objects are changed rather than
        // copied.
        for (PointF point : points)
            formatItem(point);
    }

    private static void formatItem(PointF item) {
        // new BigDecimal takes the exact binary value of the float, and setScale(3, HALF_UP) keeps
        // three decimals, so 1.23456f becomes 1.235. NaN or infinite coordinates make the
        // BigDecimal constructor throw NumberFormatException.
        BigDecimal x = new BigDecimal(item.x).setScale(3, RoundingMode.HALF_UP);
        BigDecimal y = new BigDecimal(item.y).setScale(3, RoundingMode.HALF_UP);
        // Writes the rounded values back into the same PointF object.
        item.set(x.floatValue(), y.floatValue());
    }

    /**
     * 高光阴影效果
     */
    public static class HighLightShadow extends VisualFilterConfig {
        /**
         * Uses id 66072, for which the base build() returns only type and timing before this class
         * adds its own values.
         */
        public HighLightShadow() {
            super(66072);
        }

        /**
         * Modes and values all start at 0; isValid() needs at least one of the two values to be
         * nonzero.
         */
        private int lightMode = 0;
        private float lightValue = 0f;

        private int shadowMode = 0;
        private float shadowValue = 0f;

        public void setLightMode(int lightMode) {
            this.lightMode = lightMode;
        }

        public int getLightMode() {
            return lightMode;
        }

        public void setLightValue(float lightValue) {
            this.lightValue = lightValue;
        }

        public float getLightValue() {
            return lightValue;
        }

        public void setShadowMode(int shadowMode) {
            this.shadowMode = shadowMode;
        }

        public int getShadowMode() {
            return shadowMode;
        }

        public void setShadowValue(float shadowValue) {
            this.shadowValue = shadowValue;
        }

        public float getShadowValue() {
            return shadowValue;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams params = super.build();
            // HighLightShadowParamWriter adds the four stored values to the params the base build
            // returned.
            HighLightShadowParamWriter.write(params, lightMode, lightValue, shadowMode, shadowValue);
            return params;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            // Subclass fields come after the base layout, in the same order writeToParcel appends
            // them.
            super.readFromParcel(in);
            lightMode = in.readInt();
            lightValue = in.readFloat();
            shadowMode = in.readInt();
            shadowValue = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(lightMode);
            dest.writeFloat(lightValue);
            dest.writeInt(shadowMode);
            dest.writeFloat(shadowValue);
        }

        /**
         * @hide
         */
        @Override
        public HighLightShadow copy() {
            // Copies through a parcel round trip: write, rewind to position 0, read through the
            // Parcel constructor, then recycle the parcel back to its pool. Base and subclass
            // fields are covered by the same path, and the key frames read back are new objects.
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            HighLightShadow shadow = new HighLightShadow(parcel);
            parcel.recycle();
            return shadow;
        }

        /**
         * @hide
         */
        HighLightShadow(Parcel parcel) {
            // this() first sets id 66072, and readFromParcel then replaces the id with the one
            // stored in the parcel.
            this();
            readFromParcel(parcel);
        }

        public static final Creator<HighLightShadow> CREATOR = new Creator<HighLightShadow>() {
            @Override
            public HighLightShadow createFromParcel(Parcel in) {
                return new HighLightShadow(in);
            }

            @Override
            public HighLightShadow[] newArray(int size) {
                return new HighLightShadow[size];
            }
        };

        @Override
        public String toString() {
            return "HighLightShadow{" +
                    ", lightMode=" + lightMode +
                    ", lightValue=" + lightValue +
                    ", shadowMode=" + shadowMode +
                    ", shadowValue=" + shadowValue +
                    ", super=" + super.toString() +
                    '}';
        }

        @Override
        public boolean isValid() {
            // Modes alone do not count: with both values at 0 this is false even if a mode was
            // set.
            return mId == 66072 && (lightValue != 0 || shadowValue != 0);
        }

        /**
         * @hide
         */
        public boolean isDefault() {
            // True as soon as any of the four fields is nonzero, and false only when all four are
            // 0.
            return lightMode != 0 || lightValue != 0 || shadowMode != 0 || shadowValue != 0;
        }
    }

    /**
     * RGB颜色曲线
     */
    public static class RGB extends VisualFilterConfig {
        /**
         * Each list starts empty and is never null: the setters clear and refill it, and
         * readFromParcel assigns fresh lists.
         */
        private List<PointF> redPoints = new ArrayList<>();
        private List<PointF> greenPoints = new ArrayList<>();
        private List<PointF> bluePoints = new ArrayList<>();
        private List<PointF> brightPoints = new ArrayList<>();

        public RGB() {
            // Uses id 66071, for which the base build() returns only type and timing.
            super(66071);
        }

        @Override
        public boolean isValid() {
            // Needs the matching id and at least one nonempty curve.
            return mId == 66071 && (redPoints.size() > 0 ||
                    greenPoints.size() > 0 ||
                    bluePoints.size() > 0 ||
                    brightPoints.size() > 0);
        }


        /**
         * 红色点集合
         */
        public void setRedPoints(PointF[] points) {
            // Clears first, so a null or empty array leaves the curve empty; otherwise the list
            // holds the caller's PointF objects themselves, not copies.
            redPoints.clear();
            if (points != null && points.length > 0) {
                redPoints.addAll(Arrays.asList(points));
            }
        }

        /**
         * The live list is returned, so edits by the caller change what build() sends.
         */
        public List<PointF> getRedPoints() {
            return redPoints;
        }

        /**
         * 绿色点集合
         */
        public void setGreenPoints(PointF[] points) {
            greenPoints.clear();
            if (points != null && points.length > 0) {
                greenPoints.addAll(Arrays.asList(points));
            }
        }

        public List<PointF> getGreenPoints() {
            return greenPoints;
        }

        /**
         * 蓝色点集合
         */
        public void setBluePoints(PointF[] points) {
            bluePoints.clear();
            if (points != null && points.length > 0) {
                bluePoints.addAll(Arrays.asList(points));
            }
        }

        public List<PointF> getBluePoints() {
            return bluePoints;
        }

        /**
         * 明亮度点集合
         */
        public void setBrightPoints(PointF[] points) {
            brightPoints.clear();
            if (points != null && points.length > 0) {
                brightPoints.addAll(Arrays.asList(points));
            }
        }

        public List<PointF> getBrightPoints() {
            return brightPoints;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams params = super.build();
            // RgbParamWriter adds all four curves, including empty ones, to the timing-only params
            // the base returned.
            RgbParamWriter.write(params, redPoints, greenPoints, bluePoints, brightPoints);
            return params;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // PointF is Parcelable, so each curve is written as a typed list after the base
            // layout.
            dest.writeTypedList(redPoints);
            dest.writeTypedList(greenPoints);
            dest.writeTypedList(bluePoints);
            dest.writeTypedList(brightPoints);
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // readTypedList fills the list it is given, so each curve gets a new list before
            // reading, in the order the lists were written.
            redPoints = new ArrayList<>();
            in.readTypedList(redPoints, PointF.CREATOR);
            greenPoints = new ArrayList<>();
            in.readTypedList(greenPoints, PointF.CREATOR);
            bluePoints = new ArrayList<>();
            in.readTypedList(bluePoints, PointF.CREATOR);
            brightPoints = new ArrayList<>();
            in.readTypedList(brightPoints, PointF.CREATOR);
        }

        /**
         * @hide
         */
        @Override
        public RGB copy() {
            // The parcel round trip gives the copy new PointF objects, unlike the setters, which
            // share the caller's points.
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            RGB rgb = new RGB(parcel);
            parcel.recycle();
            return rgb;
        }

        /**
         * @hide
         */
        RGB(Parcel parcel) {
            this();
            readFromParcel(parcel);
        }

        public static final Creator<RGB> CREATOR = new Creator<RGB>() {
            @Override
            public RGB createFromParcel(Parcel parcel) {
                return new RGB(parcel);
            }

            @Override
            public RGB[] newArray(int size) {
                return new RGB[size];
            }
        };

        @Override
        public String toString() {
            return "RGB{" +
                    "rPoints=" + redPoints +
                    ", gPoints=" + greenPoints +
                    ", bPoints=" + bluePoints +
                    ", yPoints=" + brightPoints +
                    ", super=" + super.toString() +
                    '}';
        }


        /**
         * @hide
         */
        public boolean isDefault() {
            // True when any of the four curves holds at least one point, and false only when all
            // are empty.
            return redPoints.size() != 0 ||
                    greenPoints.size() != 0
                    || bluePoints.size() != 0 ||
                    brightPoints.size() != 0;
        }
    }

    /**
     * HSL特效参数
     */
    public static class Hsl extends VisualFilterConfig {
        /**
         * Each colour's settings live in a RectF through set(left, top, right, bottom): hue in
         * left, saturation in top, lightness in right, and bottom always 0.
         */
        RectF red = new RectF();
        RectF orange = new RectF();
        RectF yellow = new RectF();
        RectF green = new RectF();
        RectF blue = new RectF();
        RectF purple = new RectF();
        RectF magenta = new RectF();

        public Hsl() {
            // Uses id 66070, for which the base build() returns only type and timing.
            super(66070);
        }

        private boolean isEmpty(RectF rectF) {
            // Checks hue, lightness and saturation; bottom is always 0, so it is not tested.
            return rectF.left == 0 && rectF.right == 0 && rectF.top == 0f;
        }

        @Override
        public boolean isValid() {
            // Needs the matching id and at least one colour whose hue, saturation or lightness is
            // nonzero.
            return (mId == 66070) && (!isEmpty(red) || !isEmpty(orange)
                    || !isEmpty(red) || !isEmpty(yellow)
                    || !isEmpty(green) || !isEmpty(blue) ||
                    !isEmpty(purple) || !isEmpty(magenta));
        }

        public Hsl setRed(float hue, float saturation, float lightness) {
            // setRed(10, 0.5f, -0.2f) stores RectF(10, 0.5, -0.2, 0), so left is hue, top is
            // saturation and right is lightness.
            red.set(hue, saturation, lightness, 0f);
            return this;
        }

        public RectF getRed() {
            // Returns the stored RectF, so changing it alters this config directly.
            return red;
        }

        public Hsl setOrange(float hue, float saturation, float lightness) {
            orange.set(hue, saturation, lightness, 0f);
            return this;
        }

        public RectF getOrange() {
            return orange;
        }

        public Hsl setYellow(float hue, float saturation, float lightness) {
            yellow.set(hue, saturation, lightness, 0f);
            return this;
        }

        public RectF getYellow() {
            return yellow;
        }

        public Hsl setGreen(float hue, float saturation, float lightness) {
            green.set(hue, saturation, lightness, 0f);
            return this;
        }

        public RectF getGreen() {
            return green;
        }

        public Hsl setBlue(float hue, float saturation, float lightness) {
            blue.set(hue, saturation, lightness, 0f);
            return this;
        }

        public RectF getBlue() {
            return blue;
        }

        public Hsl setPurple(float hue, float saturation, float lightness) {
            purple.set(hue, saturation, lightness, 0f);
            return this;
        }

        public RectF getPurple() {
            return purple;
        }

        public Hsl setMagenta(float hue, float saturation, float lightness) {
            magenta.set(hue, saturation, lightness, 0f);
            return this;
        }

        public RectF getMagenta() {
            return magenta;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams effectParams = super.build();
            // HslParamWriter receives all seven rectangles, including those still at zero.
            HslParamWriter.write(effectParams, red, orange, yellow, green, blue, purple, magenta);
            return effectParams;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // Each RectF is read with RectF's own class loader and replaces the field object, in
            // the same order writeToParcel used.
            red = in.readParcelable(RectF.class.getClassLoader());
            orange = in.readParcelable(RectF.class.getClassLoader());
            yellow = in.readParcelable(RectF.class.getClassLoader());
            green = in.readParcelable(RectF.class.getClassLoader());
            blue = in.readParcelable(RectF.class.getClassLoader());
            purple = in.readParcelable(RectF.class.getClassLoader());
            magenta = in.readParcelable(RectF.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(red, flags);
            dest.writeParcelable(orange, flags);
            dest.writeParcelable(yellow, flags);
            dest.writeParcelable(green, flags);
            dest.writeParcelable(blue, flags);
            dest.writeParcelable(purple, flags);
            dest.writeParcelable(magenta, flags);
        }

        /**
         * @hide
         */
        @Override
        public Hsl copy() {
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Hsl rgb = new Hsl(parcel);
            parcel.recycle();
            return rgb;
        }

        /**
         * @hide
         */
        Hsl(Parcel parcel) {
            this();
            readFromParcel(parcel);
        }

        public static final Creator<Hsl> CREATOR = new Creator<Hsl>() {
            @Override
            public Hsl createFromParcel(Parcel parcel) {
                return new Hsl(parcel);
            }

            @Override
            public Hsl[] newArray(int size) {
                return new Hsl[size];
            }
        };

        @Override
        public String toString() {
            return "Hsl{" +
                    "mRed=" + red +
                    ", mOrange=" + orange +
                    ", mYellow=" + yellow +
                    ", mGreen=" + green +
                    ", mBlue=" + blue +
                    ", mPurple=" + purple +
                    ", mMagenta=" + magenta +
                    ", super=" + super.toString() +
                    '}';
        }

        /**
         * @hide
         */
        public boolean isDefault() {
            // width() is right minus left (lightness minus hue) and height() is bottom minus top
            // (0 minus saturation), so hue 10, saturation 0, lightness 10 gives width 0 and height
            // 0 for that colour.
            return red.width() != 0 || red.height() != 0 ||
                    orange.width() != 0 || orange.height() != 0 ||
                    yellow.width() != 0 || yellow.height() != 0 ||
                    green.width() != 0 || green.height() != 0 ||
                    blue.width() != 0 || blue.height() != 0 || purple.width() != 0 || purple.height() != 0 ||
                    magenta.width() != 0 || magenta.height() != 0;
        }
    }


    public static class Panorama extends VisualFilterConfig {
        /**
         * Scale is kept in [0.8, 10] and the viewport aspect ratio at 0.001 or more by setScale;
         * rotation is stored in the units EditorUtils.fromDegrees returns, and the getters convert
         * back with toDegrees.
         */
        private float scale;

        private float viewportAspectRatio;
        private final PointF rotate = new PointF();


        public float getScale() {
            return scale;
        }

        public float getViewportAspectRatio() {
            return viewportAspectRatio;
        }

        public Panorama() {
            // Starts with scale 1 and aspect ratio 1, passed through the same clamping as any
            // later call.
            super(FILTER_ID_PANORAMA);
            setScale(1.f, 1.f);
        }

        public Panorama setScale(float scale, float viewportAspectRatio) {
            // setScale(12, 0) stores scale 10 and aspect ratio 0.001, while setScale(0.5f, 2)
            // stores 0.8 and 2.
            this.scale = Math.max(0.8f, Math.min(10f, scale));
            this.viewportAspectRatio = Math.max(0.001f, viewportAspectRatio);
            return this;
        }

        public float getRotateX() {
            return EditorUtils.toDegrees(rotate.x);
        }

        public float getRotateY() {
            return EditorUtils.toDegrees(rotate.y);
        }

        public Panorama setRotate(float x, float y) {
            // Both angles are clamped to [-180, 180] degrees before conversion, so 270 is stored
            // as 180.
            x = Math.min(180f, Math.max(-180f, x));
            y = Math.min(180f, Math.max(-180f, y));
            rotate.set(EditorUtils.fromDegrees(x), EditorUtils.fromDegrees(y));
            return this;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams params = super.build();

            // These keys follow the full set of base keys, since this id does not take the early
            // return in the base build().
            params.put("viewRotate", rotate);
            params.put("aspectRatio", viewportAspectRatio);
            params.put("scale", scale);

            return params;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            // The parcel holds scale, aspect ratio and the two stored rotation components in
            // converted units, so no degree conversion happens on read.
            super.readFromParcel(in);
            this.scale = in.readFloat();
            this.viewportAspectRatio = in.readFloat();
            this.rotate.x = in.readFloat();
            this.rotate.y = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(scale);
            dest.writeFloat(viewportAspectRatio);
            dest.writeFloat(rotate.x);
            dest.writeFloat(rotate.y);
        }

        @Override
        public Panorama copy() {
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Panorama fx = new Panorama(parcel);
            parcel.recycle();
            return fx;
        }

        Panorama(Parcel parcel) {
            // this() sets the Panorama id and the default scale first; readFromParcel then
            // overwrites both from the parcel.
            this();
            readFromParcel(parcel);
        }

        public static final Creator<Panorama> CREATOR = new Creator<Panorama>() {
            @Override
            public Panorama createFromParcel(Parcel parcel) {
                return new Panorama(parcel);
            }

            @Override
            public Panorama[] newArray(int size) {
                return new Panorama[size];
            }
        };

    }

    public static class AntiShake extends VisualFilterConfig {
        /**
         * Defaults match the javadoc: shakiness 8, accuracy 15, smoothing 20.
         */
        private int shakiness = 8;
        private int accuracy = 15;
        private int smoothing = 20;
        private String trfPath;

        private boolean detect;

        private int grade;

        AntiShake(Parcel parcel) {
            // The private no-arg super constructor is used, so the id comes from the parcel's
            // legacy block.
            super();
            readFromParcel(parcel);
        }

        public AntiShake(boolean detect, String trfPath) {
            // No id is passed here; detect chooses which of the two filter strings build()
            // produces.
            super();
            this.detect = detect;
            this.trfPath = trfPath;
        }

        /**
         * 默认为8
         */
        public int getShakiness() {
            return shakiness;
        }

        /**
         * @param shakiness 默认为8
         */
        public void setShakiness(int shakiness) {
            this.shakiness = shakiness;
        }

        /**
         * 默认为15
         */
        public int getAccuracy() {
            return accuracy;
        }

        /**
         * @param accuracy 默认为15
         */
        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getSmoothing() {
            return smoothing;
        }

        /**
         * @param smoothing 默认为20
         */
        public void setSmoothing(int smoothing) {
            this.smoothing = smoothing;
        }

        public String getTrfPath() {
            return trfPath;
        }

        public void setTrfPath(String trfPath) {
            this.trfPath = trfPath;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getGrade() {
            return grade;
        }

        @Override
        public VisualM.EffectParams build() {
            // build() here does not call super.build(): the result holds only the filter string,
            // with no effect type, time range or base colour keys.
            VisualM.EffectParams effectParams = new VisualM.EffectParams();
            String ffmpegFilter;
            // With detect true, shakiness 8, accuracy 15 and path x.trf this gives
            // vidstabdetect=shakiness=8:accuracy=15:result='x.trf'; otherwise, with smoothing 20,
            // it gives vidstabtransform=smoothing=20:input='x.trf'. These are FFmpeg video
            // stabilisation filters, and the path is inserted between single quotes as given.
            if (detect)
                ffmpegFilter = "vidstabdetect=" +
                        "shakiness=" + shakiness +
                        ":accuracy=" + accuracy +
                        ":result='" + trfPath + "'";
            else
                ffmpegFilter = "vidstabtransform=" +
                        "smoothing=" + smoothing +
                        ":input='" + trfPath + "'";

            effectParams.put("ffmpegFilter", ffmpegFilter);
            return effectParams;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // Read in the same order writeToParcel appends them after the base layout.
            shakiness = in.readInt();
            accuracy = in.readInt();
            smoothing = in.readInt();
            trfPath = in.readString();
            grade = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(shakiness);
            dest.writeInt(accuracy);
            dest.writeInt(smoothing);
            dest.writeString(trfPath);
            dest.writeInt(grade);
        }

        /**
         * @hide
         */
        @Override
        public AntiShake copy() {
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            AntiShake fx = new AntiShake(parcel);
            parcel.recycle();
            return fx;
        }

        public static final Creator<AntiShake> CREATOR = new Creator<AntiShake>() {
            @Override
            public AntiShake createFromParcel(Parcel parcel) {
                return new AntiShake(parcel);
            }

            @Override
            public AntiShake[] newArray(int size) {
                return new AntiShake[size];
            }
        };
    }

    public static class Pixelate extends VisualFilterConfig {
        /**
         * Kept as 0 or 1 because build() and the parcel both carry it as an int; setStrip maps
         * false to 0 and true to 1.
         */
        private int strip = 0;

        public Pixelate() {
            super(VisualFilterConfig.FILTER_ID_PIXELATE);
        }

        Pixelate(Parcel parcel) {
            // The id is not set here; it comes from the parcel's legacy block.
            super();
            readFromParcel(parcel);
        }

        public Pixelate(boolean strip) {
            super(VisualFilterConfig.FILTER_ID_PIXELATE);
            setStrip(strip);
        }

        /**
         * 是否选择条纹效果
         */
        public void setStrip(boolean strip) {
            if (strip)
                this.strip = 1;
            else this.strip = 0;
        }

        public boolean isStrip() {
            return strip == 1;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams params = super.build();
            // Added after the full set of base keys.
            params.put("strip", strip);
            return params;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            strip = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(strip);
        }

        @Override
        public Pixelate copy() {
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Pixelate fx = new Pixelate(parcel);
            parcel.recycle();
            return fx;
        }

        public static final Creator<Pixelate> CREATOR = new Creator<Pixelate>() {
            @Override
            public Pixelate createFromParcel(Parcel parcel) {
                return new Pixelate(parcel);
            }

            @Override
            public Pixelate[] newArray(int size) {
                return new Pixelate[size];
            }
        };
    }

    public static class BlurConfig extends VisualFilterConfig {
        /**
         * Used only for EDGES and RADIAL; for GAUSSIAN the intensity lives in the base float
         * default value instead.
         */
        private float intensity = 0.1f;
        private float innerRadius = 0.0f;

        /**
         * The initial RADIAL is replaced by the public constructor, and by readFromParcel when
         * reading from a parcel.
         */
        private BlurType blurType = BlurType.RADIAL;

        /**
         * Normalised position; setCenterPointF keeps both coordinates in [0, 1].
         */
        private final PointF center = new PointF(0.5f, 0.5f);

        /**
         * Carried through the parcel and returned by the getter, but build() does not read it.
         */
        private List<BlurKeyframe> frameList;

        public enum BlurType {
            EDGES, GAUSSIAN, RADIAL
        }

        public BlurType getBlurType() {
            return blurType;
        }

        BlurConfig(Parcel parcel) {
            super();
            readFromParcel(parcel);
        }


        public BlurConfig(BlurType blurType) {
            super();
            // GAUSSIAN gets FILTER_ID_GAUSSIAN_BLUR, while EDGES and RADIAL share id 65563;
            // blurType is kept so build() can still tell those two apart.
            setId(blurType == BlurType.GAUSSIAN ? VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR : 65563);
            this.blurType = blurType;
        }

        public PointF getCenterPointF() {
            return center;
        }

        public BlurConfig setCenterPointF(PointF pointF) {
            // Reads pointF.x directly, so a null argument throws NullPointerException.
            return setCenterPointF(pointF.x, pointF.y);
        }

        public BlurConfig setCenterPointF(float dx, float dy) {
            // Each coordinate is clamped separately: (1.3, -0.2) is stored as (1, 0).
            center.set(Math.max(0.f, Math.min(1f, dx)), Math.max(0.f, Math.min(1f, dy)));
            return this;
        }

        public float getInnerRadius() {
            return innerRadius;
        }

        public BlurConfig setInnerRadius(float innerRadius) {
            // Clamped to [0, 1]; for RADIAL the stored value is kept but build() always sends 0.
            this.innerRadius = Math.max(0.f, Math.min(1f, innerRadius));
            return this;
        }

        public BlurConfig setIntensity(float value) {
            // GAUSSIAN passes the value unclamped to the base default value, while the other types
            // clamp it to [0, 1], so 1.5 becomes 1 for RADIAL.
            if (blurType == BlurType.GAUSSIAN)
                setDefaultValue(value);
            else
                this.intensity = Math.max(0, Math.min(1, value));
            return this;
        }

        public float getIntensity() {
            // Reads from the same place setIntensity wrote to, so the value comes back from the
            // base default value for GAUSSIAN.
            if (blurType == BlurType.GAUSSIAN)
                return getDefaultValue();
            return intensity;
        }

        public List<BlurKeyframe> getFrameList() {
            return frameList;
        }

        public BlurConfig setFrameList(List<BlurKeyframe> frameList) {
            this.frameList = frameList;
            return this;
        }

        @Override
        public VisualM.EffectParams build() {
            // GAUSSIAN gets only the base keys, whose default key already carries its intensity.
            if (blurType == BlurType.GAUSSIAN)
                return super.build();

            VisualM.EffectParams params = super.build();
            if (blurType == BlurType.RADIAL) {
                // RADIAL always sends an inner radius of 0, whatever setInnerRadius stored; only
                // EDGES sends the stored value.
                params.put("innerRadius", 0);
            } else {
                params.put("innerRadius", innerRadius);

            }

            params.put("center", center);
            params.put("strength", intensity);
            return params;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // The centre goes through setCenterPointF again, so it is clamped to [0, 1] on read as
            // well.
            PointF point = in.readParcelable(PointF.class.getClassLoader());
            setCenterPointF(point.x, point.y);
            this.intensity = in.readFloat();
            this.innerRadius = in.readFloat();
            // The type is stored as its ordinal, so reordering or inserting BlurType constants
            // changes how existing parcels are read.
            this.blurType = BlurType.values()[in.readInt()];
            this.frameList = in.createTypedArrayList(BlurKeyframe.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(center, flags);
            dest.writeFloat(intensity);
            dest.writeFloat(innerRadius);
            dest.writeInt(blurType.ordinal());
            // A null frame list is written as length -1 and read back as null by
            // createTypedArrayList.
            dest.writeTypedList(frameList);
        }

        /**
         * @hide
         */
        @Override
        public BlurConfig copy() {
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            BlurConfig rgb = new BlurConfig(parcel);
            parcel.recycle();
            return rgb;
        }

        public static final Creator<BlurConfig> CREATOR = new Creator<BlurConfig>() {
            @Override
            public BlurConfig createFromParcel(Parcel parcel) {
                return new BlurConfig(parcel);
            }

            @Override
            public BlurConfig[] newArray(int size) {
                return new BlurConfig[size];
            }
        };
    }

    /**
     * 抠像
     */
    public static class ChromaKey extends VisualFilterConfig {
        /**
         * Any mode outside 1 to 3 is replaced by mode 1 in setMode.
         */
        public static final int CHROMA_MODE1 = 1;
        public static final int CHROMA_MODE2 = 2;
        public static final int CHROMA_MODE3 = 3;
        /**
         * NaN means "not sent": build() skips each threshold that is still NaN.
         */
        private float thresholdLower = Float.NaN;
        private float thresholdUpper = Float.NaN;
        private int mode = CHROMA_MODE1;

        ChromaKey(Parcel parcel) {
            // The id and every other field come from the parcel; the layout here is the base
            // layout followed by this class's own tagged block.
            super();
            readFromParcel(parcel);
        }

        public ChromaKey(int color) {
            // Starts with id 65560 and stores the colour in the base integer default value through
            // setDefaultValue(int).
            super(65560);
            setColor(color);
        }

        public ChromaKey setColor(int color) {
            setDefaultValue(color);
            return this;
        }

        public int getColor() {
            return getDefaultIntegerValue();
        }

        public ChromaKey setMode(int mode) {
            // super.setId is used because this class's own setId ignores every call. Out-of-range
            // modes fall back to mode 1 with id 65560, mode 3 switches the id to 65570, and mode 2
            // keeps 65560.
            if (mode < CHROMA_MODE1 || mode > CHROMA_MODE3) {
                this.mode = CHROMA_MODE1;
                super.setId(65560);
            } else {
                this.mode = mode;
                if (mode == CHROMA_MODE3)
                    super.setId(65570);
                else
                    super.setId(65560);
            }
            return this;
        }

        public ChromaKey setMode(int mode, float thresholdLower, float thresholdUpper) {
            // The mode is set first; the two thresholds are then stored independently of it.
            setMode(mode);
            setThresholdLower(thresholdLower);
            setThresholdUpper(thresholdUpper);
            return this;
        }

        public int getMode() {
            return mode;
        }

        /**
         * 用于控制抠像完整度
         */
        public ChromaKey setThresholdLower(float thresholdLower) {
            // Halved on the way in and doubled by getThresholdLower: setThresholdLower(0.6f)
            // stores 0.3, which build() uses, and the getter returns 0.6. setThreshold writes the
            // same field unscaled, so setThreshold(0.6f) makes getThresholdLower return 1.2.
            this.thresholdLower = thresholdLower * 0.5f;
            return this;
        }

        public float getThresholdLower() {
            return thresholdLower * 2;
        }

        /**
         * 用于去除绿边
         */
        public ChromaKey setThresholdUpper(float thresholdUpper) {
            // Shares its field with setShadow; the value is stored without scaling.
            this.thresholdUpper = thresholdUpper;
            return this;
        }

        public float getThresholdUpper() {
            return thresholdUpper;
        }

        /**
         * 用于控制抠像完整度
         */
        public ChromaKey setThreshold(float threshold) {
            // Writes the same field as setThresholdLower, but without the halving.
            this.thresholdLower = threshold;
            return this;
        }

        public float getThreshold() {
            return thresholdLower;
        }

        /**
         * 用于去除绿边
         */
        public ChromaKey setShadow(float shadow) {
            // Writes the same field as setThresholdUpper.
            this.thresholdUpper = shadow;
            return this;
        }

        public float getShadow() {
            return thresholdUpper;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams params = super.build();
            // Mode 1 forces edgeSize 0 and sends both thresholds under their own names, and mode 2
            // sends the upper threshold as edgeSize. Mode 3 sends threshold as 0.4 times the
            // stored lower value and smoothing as 0.13 times the upper one, or 0 when the stored
            // lower value is 0; a stored lower of 0.5 and an upper of 1 give 0.2 and 0.13.
            if (this.mode == CHROMA_MODE1) {
                params.put("edgeSize", 0f);
                if (!Float.isNaN(thresholdLower))
                    params.put("thresholdLower", thresholdLower);
                if (!Float.isNaN(thresholdUpper))
                    params.put("thresholdUpper", thresholdUpper);
            } else if (this.mode == CHROMA_MODE2) {
                if (!Float.isNaN(thresholdLower))
                    params.put("thresholdLower", thresholdLower);
                if (!Float.isNaN(thresholdUpper))
                    params.put("edgeSize", thresholdUpper);
            } else if (this.mode == CHROMA_MODE3) {
                if (!Float.isNaN(thresholdLower))
                    params.put("threshold", thresholdLower * 0.4f);
                if (!Float.isNaN(thresholdUpper))
                    params.put("smoothing", thresholdLower != 0 ? thresholdUpper * 0.13f : 0);
            }

            // The default key, which the base build() already filled with the float default, is
            // put again here with the integer value stored by setColor.
            if (getId() == 65560 || getId() == 65570) {
                params.put("default", mDefaultIntegerValue);
            }
            params.put(1, 14);
            return params;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // After the base layout comes this class's own marker string, version 1, then mode and
            // the upper threshold, and last the lower threshold.
            String tag = "210129VisualFilter.ChromaKey";
            dest.writeString(tag);
            dest.writeInt(1);

            dest.writeInt(mode);
            dest.writeFloat(thresholdUpper);

            dest.writeFloat(thresholdLower);
        }

        @Override
        protected void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);

            String tag = "210129VisualFilter.ChromaKey";
            // Saved so the read position can be restored when the next string is not this class's
            // marker.
            int position = parcel.dataPosition();
            String head = parcel.readString();
            if (tag.equals(head)) {
                int ver = parcel.readInt();
                if (ver >= 1) {
                    mode = parcel.readInt();
                    thresholdUpper = parcel.readFloat();
                }
            } else {
                // Without the marker, mode and the upper threshold keep their current values and
                // only the lower threshold is read.
                parcel.setDataPosition(position);
            }

            // Read in both cases because it is always the last field written.
            thresholdLower = parcel.readFloat();
        }

        /**
         * @hide
         */
        @Override
        public VisualFilterConfig.ChromaKey copy() {
            // Copies directly rather than through a parcel; the id is assigned to mId because
            // setId on this class does nothing.
            VisualFilterConfig.ChromaKey chromaKey = new ChromaKey(getColor());
            chromaKey.thresholdLower = thresholdLower;
            chromaKey.thresholdUpper = thresholdUpper;
            chromaKey.mode = mode;
            chromaKey.mId = mId;
            return chromaKey;
        }

        @Override
        public VisualFilterConfig setId(int filterId) {
            // Ignores every id and returns this, so only setMode through super.setId, and copy()
            // through mId, change the id of a ChromaKey.
            return this;
        }

        public static final Creator<ChromaKey> CREATOR = new Creator<ChromaKey>() {
            @Override
            public ChromaKey createFromParcel(Parcel parcel) {
                return new ChromaKey(parcel);
            }

            @Override
            public ChromaKey[] newArray(int size) {
                return new ChromaKey[size];
            }
        };
    }

    public static class AutoKeying extends VisualFilterConfig {
        public AutoKeying() {
            // Sets id 65561 only; it adds no parameters, parcel fields or copy logic of its own.
            super(65561);
        }
    }

    public static class Liquify extends VisualFilterConfig {
        private static class Stroke {
            /**
             * Points keep the order in which startTrack and trackTo added them.
             */
            private final List<PointF> points = new ArrayList<>();
            private Pencil pencil;

            private void writePencil(Pencil pencil, ByteWriter bw) {
                // Writes the four pencil floats in a fixed order: radius, hardness, intensity,
                // stepRatio.
                bw.writeFloat(pencil.radius);
                bw.writeFloat(pencil.hardness);
                bw.writeFloat(pencil.intensity);
                bw.writeFloat(pencil.stepRatio);
            }

            private void write(ByteWriter writer) {
                // A missing pencil is replaced by a radius-10 default before writing, so every
                // stroke record has all four pencil floats.
                if (pencil == null) {
                    pencil = new Pencil(10);
                }

                writePencil(pencil, writer);

                // Layout per stroke is four pencil floats, a point count, then x and y for each
                // point; a two-point stroke takes four floats, one int and four more floats.
                writer.writeInt(points.size());
                for (PointF point : points) {
                    writer.writeFloat(point.x);
                    writer.writeFloat(point.y);
                }
            }
        }

        /**
         * strokes holds every stroke in drawing order; each entry of railings is one separate list
         * of points.
         */
        private final List<Stroke> strokes = new ArrayList<>();
        private final List<List<PointF>> railings = new ArrayList<>();

        /**
         * setMode stores any int without checking it against these values.
         */
        public static final int LIQUIFY_MODE0 = 0;
        public static final int LIQUIFY_MODE1 = 0x1;
        public static final int LIQUIFY_MODE2 = 0x2;

        private int mode = LIQUIFY_MODE0;

        /**
         * maskImagePath is sent as path_resource; width and height go into the byte payload built
         * in build().
         */
        private String maskImagePath;
        private int width;
        private int height;

        public Liquify(int width, int height) {
            // Uses id 65568 and stores the canvas size used by the payload and by
            // getMaskRecommendSize.
            super(65568);
            this.width = width;
            this.height = height;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * @param width  画布宽度
         * @param height 画布高度
         */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public BaseVirtual.Size getMaskRecommendSize() {
            // Scales so the longer side is at most 1000 and never upscales: 2000x1500 gives ratio
            // 0.5 and 1000x750, while 800x600 keeps ratio 1. A 0x0 size divides 0 by 0, and
            // casting the NaN results to int gives 0x0.
            float ratio = Math.min(1000, Math.max(width, height)) / (float) Math.max(width, height);
            return new BaseVirtual.Size((int) Math.ceil(width * ratio), (int) Math.ceil(height * ratio));
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public Liquify setMaskImagePath(String maskImagePath) {
            this.maskImagePath = maskImagePath;
            return this;
        }

        public String getMaskImagePath() {
            return maskImagePath;
        }

        /**
         * The stroke that trackTo extends; it is also the last entry of strokes, and reset()
         * clears it.
         */
        private Stroke currentStroke;

        public Liquify startTrack(Pencil pencil, PointF point) {
            return startTrack(pencil, point.x, point.y);
        }

        public Liquify startTrack(Pencil pencil, float x, float y) {

            // A null pencil becomes a radius-10 default; otherwise a copy of the caller's pencil
            // is stored.
            Pencil temp = pencil == null ? new Pencil(10) : new Pencil(pencil);
            // 当前笔画不足两个点时复用，只替换铅笔
            if (currentStroke != null && currentStroke.points.size() < 2) {
                currentStroke.pencil = temp;
            } else {
                // A new stroke is added to strokes and becomes current. Calling startTrack twice
                // with no trackTo in between reuses the first stroke, so it ends up holding both
                // start points.
                currentStroke = new Stroke();
                strokes.add(currentStroke);
                currentStroke.pencil = temp;
            }
            currentStroke.points.add(new PointF(x, y));
            return this;
        }

        public Liquify trackTo(PointF point) {
            return trackTo(point.x, point.y);
        }

        public Liquify trackTo(float x, float y) {
            // trackTo needs an active stroke; this is the case before the first startTrack and
            // again after reset().
            if (currentStroke == null) {
                throw new IllegalStateException("Please call startTrack first.");
            }

            currentStroke.points.add(new PointF(x, y));

            return this;
        }

        /**
         * 设置路径矫正
         */
        public Liquify appendRailing(List<PointF> points) {
            // The list is copied but its PointF objects are shared with the caller; passing null
            // or an empty list clears every railing instead of adding one.
            if (points != null && points.size() > 0) {
                List<PointF> copy = new ArrayList<>(points);
                railings.add(copy);
            } else {
                railings.clear();
            }
            return this;
        }

        public Liquify resetRailing() {
            railings.clear();
            return this;
        }

        public Liquify reset() {
            // Clears the drawing data only; mode, mask path and canvas size are kept.
            strokes.clear();
            currentStroke = null;
            railings.clear();
            return this;
        }

        /**
         * 铅笔
         */
        public static class Pencil {

            /**
             * Fields are final, so a Pencil cannot change after construction.
             */
            public final float radius;
            public final float hardness;
            public final float intensity;
            public final float stepRatio; // 限制在 0.01 ~ 1

            public Pencil(float radius) {
                // One-argument form: hardness 0.1, intensity 0.1 and stepRatio 0.2.
                this(radius, 0.1f, 0.1f, 0.2f);
            }

            public Pencil(float radius, float hardness, float intensity, float stepRatio) {
                this.radius = radius;
                this.hardness = hardness;
                this.intensity = intensity;
                // stepRatio is clamped to [0.01, 1]: 0 becomes 0.01 and 3 becomes 1.
                this.stepRatio = Math.min(1, Math.max(0.01f, stepRatio));
            }

            public Pencil(Pencil o) {
                // No clamping here because the source pencil was already clamped when it was
                // built.
                this.radius = o.radius;
                this.hardness = o.hardness;
                this.intensity = o.intensity;
                this.stepRatio = o.stepRatio;
            }

            public Pencil copy() {
                // Goes through the clamping constructor again, which leaves the already clamped
                // values unchanged.
                return new Pencil(radius, hardness, intensity, stepRatio);
            }
        }

        @Override
        public Liquify copy() {
            // Replays the strokes through startTrack and trackTo, so the copy gets new PointF
            // objects and pencil copies, and strokes with no points are skipped. Railings are
            // rebuilt from new PointF copies of each point.
            Liquify liquify = new Liquify(width, height);
            liquify.maskImagePath = maskImagePath;
            liquify.mode = mode;
            for (Stroke stroke : strokes) {
                List<PointF> points = stroke.points;
                if (points.size() > 0) {
                    liquify.startTrack(stroke.pencil.copy(), points.get(0));
                    for (int i = 1; i < points.size(); i++) {
                        liquify.trackTo(points.get(i));
                    }
                }
            }

            for (List<PointF> railing : railings) {
                List<PointF> points = new ArrayList<>();
                for (PointF point : railing) {
                    PointF copy = new PointF();
                    copy.set(point);
                    points.add(copy);
                }
                liquify.appendRailing(points);
            }
            return liquify;
        }

        @Override
        public VisualM.EffectParams build() {
            // These keys follow the full set of base keys.
            VisualM.EffectParams params = super.build();
            params.put("path_resource", maskImagePath);
            params.put("mode", mode);

            ByteWriter byteWriter = ByteWriter.create();
            try {
                // A header int is built from this object's hash and the stroke and railing counts,
                // OR-ed with the hashes of each stroke's first point and pencil and of each
                // railing. Pencil does not override hashCode, so its identity hash is used.
                int hashcode = this.hashCode() + strokes.size() + railings.size();
                if (strokes.size() > 0) {
                    for (Stroke stroke : strokes) {
                        if (stroke.points.size() > 0) {
                            PointF point = stroke.points.get(0);
                            hashcode = hashcode | point.hashCode() | stroke.pencil.hashCode();
                        }
                    }
                }
                if (railings.size() > 0) {
                    for (List<PointF> railing : railings) {
                        hashcode = hashcode | railing.hashCode();
                    }
                }
                // Compound += with the float duration converts the sum back to int.
                hashcode += getDuration();
                // The two values -1 and Integer.MAX_VALUE are replaced by the hash of a random
                // UUID.
                if (hashcode == -1 || hashcode == Integer.MAX_VALUE)
                    hashcode = UUID.randomUUID().hashCode();
                byteWriter.writeInt(hashcode);


                // Payload order: header, width, height, stroke count and strokes, then the railing
                // count followed, for each railing, by its point count and points.
                byteWriter
                        .writeInt(width)
                        .writeInt(height);

                int strokeSize = strokes.size();
                byteWriter.writeInt(strokeSize);
                for (Stroke stroke : strokes) {
                    stroke.write(byteWriter);
                }

                int railingSize = railings.size();
                byteWriter.writeInt(railingSize);
                for (List<PointF> railing : railings) {
                    byteWriter.writeInt(railing.size());
                    for (PointF point : railing) {
                        byteWriter.writePoint(point);
                    }
                }
                // The bytes are taken before close() runs, and the finally block closes the writer
                // even when writing throws.
                params.put("resourceData", byteWriter.toBytes());
            } finally {
                byteWriter.close();
            }
            return params;
        }
    }

    /**
     * 脸型调整
     */
    public static class FaceAdjustmentExtra extends VisualFilterConfig {
        /**
         * Point fields hold the transformed and rounded values set by setFacePoints or copied by
         * copyValue; the float fields are stored without range checks.
         */
        private PointF[] cheekLeftPos; // 左脸边界
        private PointF[] cheekRightPos; // 右脸边界
        private PointF chinLowerPos; // 下巴边界
        private PointF[] nosePos; // 鼻子位置
        private PointF[] eyeLeftPos; // 左眼位置
        private PointF[] eyeRightPos; // 右眼位置
        private PointF[] lipOuterPos; // 嘴巴外轮廓位置
        private PointF lipUpperLowPos; // 上嘴唇下边线位置
        private PointF lipLowerUppPos; // 下嘴唇上边线位置
        private float forehead; // 额头
        private float faceWidth; // 脸部宽度

        private float chinWidth; // 下巴宽度
        private float chinHeight; // 下巴高度

        private float eyeWidth; // 眼睛宽度
        private float eyeHeight; // 眼睛高度
        private float eyeSlant; // 眼睛倾斜
        private float eyeDistance; // 眼睛距离

        private float noseWidth;
        private float noseHeight;
        private float mouthWidth;
        private float lipUpper; // 上嘴唇厚度
        private float lipLower; // 下嘴唇厚度
        private float aspectRatio;

        private float smile;

        public PointF[] getCheekLeftPos() {
            return cheekLeftPos;
        }

        public PointF[] getCheekRightPos() {
            return cheekRightPos;
        }

        public PointF getChinLowerPos() {
            return chinLowerPos;
        }

        public PointF[] getNosePos() {
            return nosePos;
        }

        public PointF[] getEyeLeftPos() {
            return eyeLeftPos;
        }

        public PointF[] getEyeRightPos() {
            return eyeRightPos;
        }

        public PointF[] getLipOuterPos() {
            return lipOuterPos;
        }

        public PointF getLipUpperLowPos() {
            return lipUpperLowPos;
        }

        public PointF getLipLowerUppPos() {
            return lipLowerUppPos;
        }

        public FaceAdjustmentExtra() {
            // Uses id 65567; all point fields stay null until setFacePoints or copyValue runs.
            super(65567);
        }

        @Override
        public String toString() {
            return "FaceAdjustmentExtra{" +
                    " hash=" + hashCode() +
                    ", mAspectRatio=" + aspectRatio +
                    ", mCheekLeftPos=" + Arrays.toString(cheekLeftPos) +
                    ", mCheekRightPos=" + Arrays.toString(cheekRightPos) +
                    ", mChinLowerPos=" + chinLowerPos +
                    ", mNosePos=" + Arrays.toString(nosePos) +
                    ", mEyeLeftPos=" + Arrays.toString(eyeLeftPos) +
                    ", mEyeRightPos=" + Arrays.toString(eyeRightPos) +
                    ", mLipOuterPos=" + Arrays.toString(lipOuterPos) +
                    ", mLipUpperLowPos=" + lipUpperLowPos +
                    ", mLipLowerUppPos=" + lipLowerUppPos +
                    ", mForehead=" + forehead +
                    ", mFaceWidth=" + faceWidth +
                    ", mChinWidth=" + chinWidth +
                    ", mChinHeight=" + chinHeight +
                    ", mEyeWidth=" + eyeWidth +
                    ", mEyeHeight=" + eyeHeight +
                    ", mEyeSlant=" + eyeSlant +
                    ", mEyeDistance=" + eyeDistance +
                    ", mNoseWidth=" + noseWidth +
                    ", mNoseHeight=" + noseHeight +
                    ", mMouthWidth=" + mouthWidth +
                    ", mLipUpper=" + lipUpper +
                    ", mLipLower=" + lipLower +
                    ", mSmile=" + smile +
                    '}';
        }

        public FaceAdjustmentExtra setFacePoints(float aspectRatio, PointF[] cheekLeftPos, PointF[] cheekRightPos, PointF chinLowerPos, PointF[] nosePos,
                                                 PointF[] eyeLeftPos, PointF[] eyeRightPos, PointF[] lipOuterPos, PointF lipUpperLowPos, PointF lipLowerUppPos) {
            // Passes isFormat true, so every point is transformed by transformPoint before it is
            // stored.
            return applyFacePoints(aspectRatio, cheekLeftPos, cheekRightPos, chinLowerPos, nosePos, eyeLeftPos, eyeRightPos, lipOuterPos, lipUpperLowPos, lipLowerUppPos, true);
        }

        private FaceAdjustmentExtra applyFacePoints(float aspectRatio, PointF[] cheekLeftPos, PointF[] cheekRightPos, PointF chinLowerPos, PointF[] nosePos,
                                                    PointF[] eyeLeftPos, PointF[] eyeRightPos, PointF[] lipOuterPos, PointF lipUpperLowPos, PointF lipLowerUppPos, boolean isFormat) {
            // aspectRatio must be stored before any point is converted, because transformPoint
            // reads this field.
            this.aspectRatio = aspectRatio;
            this.cheekLeftPos = formatPoints(cheekLeftPos, isFormat);
            this.cheekRightPos = formatPoints(cheekRightPos, isFormat);
            this.chinLowerPos = transformPoint(chinLowerPos, isFormat, true);
            this.nosePos = formatPoints(nosePos, isFormat);
            this.eyeLeftPos = formatPoints(eyeLeftPos, isFormat);
            this.eyeRightPos = formatPoints(eyeRightPos, isFormat);
            this.lipOuterPos = formatPoints(lipOuterPos, isFormat);
            this.lipUpperLowPos = transformPoint(lipUpperLowPos, isFormat, true);
            this.lipLowerUppPos = transformPoint(lipLowerUppPos, isFormat, true);
            return this;
        }

        private PointF[] formatPoints(PointF[] cheekLeftPos, boolean isFormat) {
            // Null or empty input gives null. The array is copied but its PointF elements are
            // shared, so with isFormat they are transformed in place and in every case rounded in
            // place by formatArr.
            if (cheekLeftPos != null && cheekLeftPos.length > 0) {
                PointF[] copy = Arrays.copyOf(cheekLeftPos, cheekLeftPos.length);
                if (isFormat) {
                    for (PointF pointF : copy) {
                        transformPoint(pointF, true, false);
                    }
                }
                formatArr(copy);
                return copy;
            } else {
                return null;
            }
        }

        private PointF transformPoint(PointF pointF, boolean isFormat, boolean isCopy) {
            if (pointF == null) {
                return null;
            }
            // Single points are copied first (isCopy true); array elements are changed in place.
            PointF tp = isCopy ? new PointF(pointF.x, pointF.y) : pointF;
            if (isFormat) {
                float sw = 720;
                float sh;
                // The net effect is x times aspectRatio and y flipped to 1 − y. With aspectRatio
                // 1.5, sw is 1080 and sh 720, so (0.5, 0.25) gives x = 0.5·1080/720 = 0.75 and y =
                // 1 − 0.25·720/720 = 0.75. With aspectRatio 0.5, sh is 1440, and x = 0.5·720/1440
                // = 0.25. An aspectRatio of 0 makes sh infinite, so y becomes NaN and formatItem
                // throws.
                if (aspectRatio >= 1) {
                    sw = aspectRatio * 720;
                    sh = 720;
                } else {
                    sh = 720 / aspectRatio;
                }
                tp.x *= sw;
                tp.y *= sh;

                tp.x /= sh;
                tp.y /= sh;
                tp.y = 1 - tp.y;
                formatItem(tp);
            } else {
                // Without formatting, the point is only rounded to three decimals.
                formatItem(tp);
            }
            return tp;
        }

        public float getFaceWidth() {
            return faceWidth;
        }

        public FaceAdjustmentExtra setFaceWidth(float faceWidth) {
            this.faceWidth = faceWidth;
            return this;
        }

        public float getChinWidth() {
            return chinWidth;
        }

        public FaceAdjustmentExtra setChinWidth(float chinWidth) {
            this.chinWidth = chinWidth;
            return this;
        }

        public float getChinHeight() {
            return chinHeight;
        }

        public FaceAdjustmentExtra setChinHeight(float chinHeight) {
            this.chinHeight = chinHeight;
            return this;
        }

        public float getEyeWidth() {
            return eyeWidth;
        }

        public FaceAdjustmentExtra setEyeWidth(float eyeWidth) {
            this.eyeWidth = eyeWidth;
            return this;
        }

        public float getEyeHeight() {
            return eyeHeight;
        }

        public FaceAdjustmentExtra setEyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public float getEyeSlant() {
            return eyeSlant;
        }

        public FaceAdjustmentExtra setEyeSlant(float eyeSlant) {
            this.eyeSlant = eyeSlant;
            return this;
        }

        public float getEyeDistance() {
            return eyeDistance;
        }

        public FaceAdjustmentExtra setEyeDistance(float eyeDistance) {
            this.eyeDistance = eyeDistance;
            return this;
        }

        public float getNoseWidth() {
            return noseWidth;
        }

        public FaceAdjustmentExtra setNoseWidth(float noseWidth) {
            this.noseWidth = noseWidth;
            return this;
        }

        public float getNoseHeight() {
            return noseHeight;
        }

        public FaceAdjustmentExtra setNoseHeight(float noseHeight) {
            this.noseHeight = noseHeight;
            return this;
        }

        public float getMouthWidth() {
            return mouthWidth;
        }

        public FaceAdjustmentExtra setMouthWidth(float mouthWidth) {
            this.mouthWidth = mouthWidth;
            return this;
        }

        public float getLipUpper() {
            return lipUpper;
        }

        public FaceAdjustmentExtra setLipUpper(float lipUpper) {
            this.lipUpper = lipUpper;
            return this;
        }

        public float getLipLower() {
            return lipLower;
        }

        public FaceAdjustmentExtra setLipLower(float lipLower) {
            this.lipLower = lipLower;
            return this;
        }

        public float getSmile() {
            return smile;
        }

        public FaceAdjustmentExtra setSmile(float smile) {
            this.smile = smile;
            return this;
        }

        @Override
        public VisualM.EffectParams build() {
            final VisualM.EffectParams params = super.build();
            // Points are sent as stored, so an array or point never set is sent as null.
            params.put("aspectRatioFAE", aspectRatio);
            params.put("p_cheekLeft", cheekLeftPos);
            params.put("p_cheekRight", cheekRightPos);
            params.put("p_chinLower", chinLowerPos);
            params.put("p_nose", nosePos);
            params.put("p_eyeLeft", eyeLeftPos);
            params.put("p_eyeRight", eyeRightPos);
            params.put("p_lipOuter", lipOuterPos);
            params.put("p_lipUpperLow", lipUpperLowPos);
            params.put("p_lipLowerUpp", lipLowerUppPos);
            params.put("forehead", forehead);
            params.put("faceWidth", faceWidth);
            params.put("chinWidth", chinWidth);
            params.put("chinHeight", chinHeight);
            params.put("eyeWidth", eyeWidth);
            params.put("eyeHeight", eyeHeight);
            params.put("eyeSlant", eyeSlant);
            params.put("eyeDistance", eyeDistance);
            params.put("noseWidth", noseWidth);
            params.put("noseHeight", noseHeight);
            params.put("mouthWidth", mouthWidth);
            params.put("lipUpper", lipUpper);
            params.put("lipLower", lipLower);
            params.put("smile", smile);
            return params;
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            // Arrays are read with createTypedArray and single points with readParcelable,
            // followed by the fifteen floats with aspectRatio last, matching writeToParcel.
            this.cheekLeftPos = in.createTypedArray(PointF.CREATOR);
            this.cheekRightPos = in.createTypedArray(PointF.CREATOR);
            this.chinLowerPos = in.readParcelable(PointF.class.getClassLoader());
            this.nosePos = in.createTypedArray(PointF.CREATOR);
            this.eyeLeftPos = in.createTypedArray(PointF.CREATOR);
            this.eyeRightPos = in.createTypedArray(PointF.CREATOR);
            this.lipOuterPos = in.createTypedArray(PointF.CREATOR);
            this.lipUpperLowPos = in.readParcelable(PointF.class.getClassLoader());
            this.lipLowerUppPos = in.readParcelable(PointF.class.getClassLoader());
            this.forehead = in.readFloat();
            this.faceWidth = in.readFloat();
            this.chinWidth = in.readFloat();
            this.chinHeight = in.readFloat();
            this.eyeWidth = in.readFloat();
            this.eyeHeight = in.readFloat();
            this.eyeSlant = in.readFloat();
            this.eyeDistance = in.readFloat();
            this.noseWidth = in.readFloat();
            this.noseHeight = in.readFloat();
            this.mouthWidth = in.readFloat();
            this.lipUpper = in.readFloat();
            this.lipLower = in.readFloat();
            this.smile = in.readFloat();
            this.aspectRatio = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedArray(cheekLeftPos, flags);
            dest.writeTypedArray(cheekRightPos, flags);
            dest.writeParcelable(chinLowerPos, flags);
            dest.writeTypedArray(nosePos, flags);
            dest.writeTypedArray(eyeLeftPos, flags);
            dest.writeTypedArray(eyeRightPos, flags);
            dest.writeTypedArray(lipOuterPos, flags);
            dest.writeParcelable(lipUpperLowPos, flags);
            dest.writeParcelable(lipLowerUppPos, flags);
            dest.writeFloat(forehead);
            dest.writeFloat(faceWidth);
            dest.writeFloat(chinWidth);
            dest.writeFloat(chinHeight);
            dest.writeFloat(eyeWidth);
            dest.writeFloat(eyeHeight);
            dest.writeFloat(eyeSlant);
            dest.writeFloat(eyeDistance);
            dest.writeFloat(noseWidth);
            dest.writeFloat(noseHeight);
            dest.writeFloat(mouthWidth);
            dest.writeFloat(lipUpper);
            dest.writeFloat(lipLower);
            dest.writeFloat(smile);
            dest.writeFloat(aspectRatio);
        }

        @Override
        public FaceAdjustmentExtra copy() {
            // Builds a fresh instance and fills it through copyValue.
            FaceAdjustmentExtra adjustment = new FaceAdjustmentExtra();
            return adjustment.copyValue(this);
        }

        /**
         * @hide
         */
        public FaceAdjustmentExtra copyValue(FaceAdjustmentExtra adjustment) {
            // Passes isFormat false, so the source's already transformed points are not
            // transformed again, only rounded. Single points are copied into new PointF objects,
            // while each array is a new array holding the source's PointF objects.
            applyFacePoints(adjustment.aspectRatio, adjustment.cheekLeftPos, adjustment.cheekRightPos, adjustment.chinLowerPos,
                    adjustment.nosePos, adjustment.eyeLeftPos, adjustment.eyeRightPos, adjustment.lipOuterPos, adjustment.lipUpperLowPos,
                    adjustment.lipLowerUppPos, false);
            this.forehead = adjustment.forehead;
            this.faceWidth = adjustment.faceWidth;
            this.chinWidth = adjustment.chinWidth;
            this.chinHeight = adjustment.chinHeight;
            this.eyeWidth = adjustment.eyeWidth;
            this.eyeHeight = adjustment.eyeHeight;
            this.eyeSlant = adjustment.eyeSlant;
            this.eyeDistance = adjustment.eyeDistance;
            this.noseWidth = adjustment.noseWidth;
            this.noseHeight = adjustment.noseHeight;
            this.mouthWidth = adjustment.mouthWidth;
            this.lipUpper = adjustment.lipUpper;
            this.lipLower = adjustment.lipLower;
            this.smile = adjustment.smile;
            return this;
        }

        /**
         * @hide
         */
        FaceAdjustmentExtra(Parcel parcel) {
            super();
            // The id and every field come from the parcel; no default face points are set first.
            readFromParcel(parcel);
        }

        public static final Creator<FaceAdjustmentExtra> CREATOR = new Creator<FaceAdjustmentExtra>() {
            @Override
            public FaceAdjustmentExtra createFromParcel(Parcel parcel) {
                return new FaceAdjustmentExtra(parcel);
            }

            @Override
            public FaceAdjustmentExtra[] newArray(int size) {
                return new FaceAdjustmentExtra[size];
            }
        };
    }

    /**
     * 瘦脸大眼
     */
    public static class FaceAdjustment extends VisualFilterConfig {
        private float faceLift;
        private float bigEyes;
        private PointF[] facePoints;

        @Override
        public String toString() {
            return "FaceAdjustment{" +
                    " hash=" + hashCode() +
                    ", mFaceLift=" + faceLift +
                    ", mBigEyes=" + bigEyes +
                    ", mFacePoints=" + Arrays.toString(facePoints) +
                    '}';
        }

        public FaceAdjustment() {
            super(65566);
            // Starts with the 11 placeholder points that setFacePoints(null) creates.
            setFacePoints(null);
        }

        public FaceAdjustment setFaceLift(float faceLift) {
            this.faceLift = faceLift;
            return this;
        }

        public FaceAdjustment setBigEyes(float bigEyes) {
            this.bigEyes = bigEyes;
            return this;
        }

        public float getFaceLift() {
            return faceLift;
        }

        public float getBigEyes() {
            return bigEyes;
        }

        public PointF[] getFacePoints() {
            return facePoints;
        }

        public FaceAdjustment setFacePoints(PointF[] pointFs) {
            // Null or fewer than 11 points gives 11 slots that all refer to one zero PointF, so
            // changing any one of them changes them all.
            if (pointFs == null || pointFs.length < 11) {
                facePoints = new PointF[11];
                Arrays.fill(facePoints, new PointF());
                return this;
            }
            // With 11 or more points the array is copied, but its points are shared with the
            // caller and rounded to three decimals in place.
            this.facePoints = Arrays.copyOf(pointFs, pointFs.length);
            formatArr(facePoints);
            return this;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams effectParams = super.build();
            effectParams.put("faceLift", faceLift);
            effectParams.put("bigeyes", bigEyes);
            // One key per point, so 11 points give location0 to location10.
            for (int i = 0; i < facePoints.length; i++) {
                effectParams.put("location" + i, facePoints[i]);
            }
            return effectParams;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(faceLift);
            dest.writeFloat(bigEyes);
            // Written as a typed array and read back with createTypedArray, giving new PointF
            // objects.
            dest.writeTypedArray(facePoints, flags);
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            this.faceLift = in.readFloat();
            this.bigEyes = in.readFloat();
            this.facePoints = in.createTypedArray(PointF.CREATOR);
        }

        @Override
        public FaceAdjustment copy() {
            // The copy's array holds the same PointF objects as this one, because setFacePoints
            // copies only the array.
            FaceAdjustment adjustment = new FaceAdjustment();
            adjustment.faceLift = faceLift;
            adjustment.bigEyes = bigEyes;
            adjustment.setFacePoints(facePoints);
            return adjustment;
        }

        /**
         * @hide
         */
        public FaceAdjustment copyValue(FaceAdjustment adjustment) {
            // Same sharing as copy(): the face points are taken through setFacePoints.
            this.faceLift = adjustment.faceLift;
            this.bigEyes = adjustment.bigEyes;
            this.setFacePoints(adjustment.facePoints);
            return this;
        }

        /**
         * @hide
         */
        FaceAdjustment(Parcel parcel) {
            super();
            readFromParcel(parcel);
        }

        public static final Creator<FaceAdjustment> CREATOR = new Creator<FaceAdjustment>() {
            @Override
            public FaceAdjustment createFromParcel(Parcel parcel) {
                return new FaceAdjustment(parcel);
            }

            @Override
            public FaceAdjustment[] newArray(int size) {
                return new FaceAdjustment[size];
            }
        };

    }

    public static class SkinBeauty extends VisualFilterConfig {
        /**
         * NaN means "not sent": build() skips each of these while it is NaN, and isValid() ignores
         * it.
         */
        private float whitening = Float.NaN;
        private float ruddy = Float.NaN;
        private float detail = Float.NaN;

        public SkinBeauty(float beauty) {
            // Beauty is stored in the base float default value, which the base build() sends under
            // the default key.
            super(FILTER_ID_BEAUTIFY);
            setBeauty(beauty);
        }

        SkinBeauty(Parcel parcel) {
            super();
            readFromParcel(parcel);
        }

        public SkinBeauty() {
            // Beauty 0.6 and whitening 0.3; ruddy and detail stay NaN and are not sent.
            this(0.6f);
            setWhitening(0.3f);
        }

        /**
         * 美肤程度
         */
        public SkinBeauty setBeauty(float beauty) {
            setDefaultValue(beauty);
            return this;
        }

        /**
         * 美肤程度
         */
        public float getBeauty() {
            return getDefaultValue();
        }

        /**
         * 细节保留程度
         */
        public SkinBeauty setBeautyDetail(float detail) {
            this.detail = detail;
            return this;
        }

        /**
         * 细节保留程度
         */
        public float getBeautyDetail() {
            return detail;
        }

        /**
         * 美白程度
         */
        public float getWhitening() {
            return whitening;
        }

        /**
         * 美白程度
         */
        public SkinBeauty setWhitening(float whitening) {
            this.whitening = whitening;
            return this;
        }

        /**
         * 红润程度
         */
        public SkinBeauty setRuddy(float ruddy) {
            this.ruddy = ruddy;
            return this;
        }

        /**
         * 红润程度
         */
        public float getRuddy() {
            return ruddy;
        }


        /**
         * @hide
         */
        public SkinBeauty copyValue(SkinBeauty skinBeauty) {
            // setId goes through this class's filter, so only the two accepted ids are carried
            // over.
            setId(skinBeauty.getId());
            setBeauty(skinBeauty.getBeauty());
            setRuddy(skinBeauty.getRuddy());
            setWhitening(skinBeauty.getWhitening());
            setBeautyDetail(skinBeauty.getBeautyDetail());
            return this;
        }

        @Override
        public SkinBeauty setId(int filterId) {
            // Accepts only FILTER_ID_BEAUTIFY and the id one above it; any other id, such as
            // 65553, leaves the current id unchanged.
            if (filterId == FILTER_ID_BEAUTIFY || filterId == FILTER_ID_BEAUTIFY + 1)
                return (SkinBeauty) super.setId(filterId);
            return this;
        }

        @Override
        public VisualM.EffectParams build() {
            VisualM.EffectParams effectParams = super.build();
            // Each extra key is sent only once its value has been set.
            if (!Float.isNaN(whitening)) {
                effectParams.put("whitening", whitening);
            }
            if (!Float.isNaN(ruddy)) {
                effectParams.put("ruddy", ruddy);
            }
            if (!Float.isNaN(detail)) {
                effectParams.put("detail", detail);
            }
            return effectParams;
        }

        @Override
        public boolean isValid() {
            // Beauty alone does not count: SkinBeauty(0.8f) is not valid, while SkinBeauty() is,
            // because of its whitening of 0.3.
            return (!Float.isNaN(whitening) && whitening != 0) || (!Float.isNaN(ruddy) && ruddy != 0) || (!Float.isNaN(detail) && detail != 0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(whitening);
            dest.writeFloat(ruddy);
            dest.writeFloat(detail);
        }

        @Override
        protected void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            this.whitening = in.readFloat();
            this.ruddy = in.readFloat();
            this.detail = in.readFloat();
        }

        /**
         * @hide
         */
        @Override
        public SkinBeauty copy() {
            // Rebuilds through the beauty constructor and copies the three extra fields directly,
            // including NaN values.
            SkinBeauty beautySkin = new SkinBeauty(getBeauty());
            beautySkin.whitening = whitening;
            beautySkin.ruddy = ruddy;
            beautySkin.detail = detail;
            return beautySkin;
        }

        @Override
        public String toString() {
            return "SkinBeauty{" +
                    "mWhitening=" + whitening +
                    ", mRuddy=" + ruddy +
                    ", mDetail=" + detail +
                    ", super=" + super.toString() +
                    '}';
        }

        public static final Creator<SkinBeauty> CREATOR = new Creator<SkinBeauty>() {
            @Override
            public SkinBeauty createFromParcel(Parcel parcel) {
                return new SkinBeauty(parcel);
            }

            @Override
            public SkinBeauty[] newArray(int size) {
                return new SkinBeauty[size];
            }
        };
    }

}
