/*
 * Holds one filter setting: an integer id, an optional file path, and a set of float adjustments
 * in which NaN means "not set". The constructors and the chainable setters fill these fields. Most
 * adjustment setters accept only -1..1, while sharpen, graininess and fade accept only 0..1, and
 * feather is clamped into 0..1. isValid reports whether anything differs from its unset marker,
 * and resetParams puts the float adjustments back to NaN. The float[] constructor maps array
 * positions to adjustments, or only to the default value when the id is 65537 or higher.
 */
package com.alvaza.models;

public abstract class BaseVisualFilterConfig {
    /**
     * Zero means no id; setId clamps to zero or above, and isValid counts any nonzero id as a
     * setting.
     */
    int mId = 0;
    /**
     * Every float field here starts at NaN, the marker for unset; isValid treats any non-NaN value
     * as a setting and resetParams writes NaN back.
     */
    float mDefaultValue = Float.NaN;//自定义时使用，效果不同，此参数不同
    /**
     * Written only by the int overload of setDefaultValue; resetParams leaves it untouched.
     */
    int mDefaultIntegerValue = 0;
    float mBrightness = Float.NaN;//调色使用
    float mExposure = Float.NaN;//调色使用
    float mContrast = Float.NaN;//调色使用
    float mSaturation = Float.NaN;//调色使用
    float mVibrance = Float.NaN;//调色使用
    float mSharpenValue = Float.NaN;//自定义时使用
    float mTemperature = Float.NaN;//调色使用
    float mTintValue = Float.NaN;//自定义时使用
    float mShadowsValue = Float.NaN;//自定义时使用
    float mHighlightsValue = Float.NaN;//自定义时使用
    float mGraininess = Float.NaN;//自定义时使用
    float mLightSensation = Float.NaN;//自定义时使用
    float mFade = Float.NaN;//自定义时使用
    float mFeatherX = Float.NaN;//动态虚化使用，选择虚化方式

    /**
     * Not read by isValid and not cleared by resetParams.
     */
    String mFilterFilePath;

    /**
     * 默认滤镜id，
     */
    public BaseVisualFilterConfig() {
    }

    /**
     * Stores the id as given, without the clamp that setId applies.
     */
    public BaseVisualFilterConfig(int id) {
        mId = id;
    }

    /**
     * 自定义滤镜参数
     */
    public BaseVisualFilterConfig(int id, float brightness, float exposure, float contrast, float saturation, float whiteBalance) {
        // Brightness, contrast and saturation are stored without a range check. Exposure goes
        // through setExposure, so 1.5 is dropped and mExposure stays NaN. The whiteBalance
        // argument fills the tint field, as the deprecated setWhiteBalance does.
        mId = id;
        mBrightness = brightness;
        setExposure(exposure);
        mContrast = contrast;
        mSaturation = saturation;
        mTintValue = whiteBalance;
    }

    /**
     * 特色滤镜
     */
    public BaseVisualFilterConfig(int id, String filterFilePath) {
        mId = id;
        mFilterFilePath = filterFilePath;
    }

    /**
     * 路径滤镜
     */
    public BaseVisualFilterConfig(String filterFilePath) {
        // 65537 is the same threshold the float[] constructor compares against to choose the
        // single-value mapping.
        mId = 65537;
        mFilterFilePath = filterFilePath;
    }

    /**
     * The int overload writes mDefaultIntegerValue and the float overload writes mDefaultValue;
     * Java picks the overload by the argument's static type, so 5 and 5f land in different fields.
     */
    public BaseVisualFilterConfig(int id, int value) {
        this(id);
        setDefaultValue(value);
    }

    public BaseVisualFilterConfig(int id, float value) {
        this(id);
        setDefaultValue(value);
    }

    /**
     * Null or empty arrays leave every adjustment NaN, and elements past the sixth are ignored.
     * Example: id 3 with {0.2, 2.0} sets brightness to 0.2, but exposure stays NaN because 2.0 is
     * outside -1..1.
     */
    public BaseVisualFilterConfig(int id, float[] values) {
        this(id);
        if (values != null) {
            // At 65537 or higher only values[0] is used, as the float default value; below that,
            // positions 0 to 5 map to brightness, exposure, contrast, saturation, tint and sharpen
            // through their range-checked setters.
            if (id >= 65537) {
                if (values.length > 0) {
                    setDefaultValue(values[0]);
                }
            } else {
                if (values.length > 0) {
                    setBrightness(values[0]);
                }
                if (values.length > 1) {
                    setExposure(values[1]);
                }
                if (values.length > 2) {
                    setContrast(values[2]);
                }
                if (values.length > 3) {
                    setSaturation(values[3]);
                }
                if (values.length > 4) {
                    setTint(values[4]);
                }
                if (values.length > 5) {
                    setSharpen(values[5]);
                }
            }
        }
    }

    public int getId() {
        return mId;
    }

    /**
     * mFilterFilePath is not consulted here.
     */
    public boolean isValid() {
        // Returns false only when every field still holds its unset marker: 0 for the id and the
        // integer default, NaN for the floats. A no-arg instance gives false, and one built from a
        // path alone gives true because its id is 65537.
        return mId != 0 || !Float.isNaN(mBrightness) || !Float.isNaN(mExposure) || !Float.isNaN(mContrast)
                || !Float.isNaN(mSaturation) || !Float.isNaN(mVibrance) || !Float.isNaN(mTemperature)
                || !Float.isNaN(mTintValue) || !Float.isNaN(mSharpenValue) || !Float.isNaN(mDefaultValue) ||
                !Float.isNaN(mGraininess) || !Float.isNaN(mShadowsValue) || mDefaultIntegerValue != 0 ||
                !Float.isNaN(mFeatherX) || !Float.isNaN(mHighlightsValue) || !Float.isNaN(mLightSensation) ||
                !Float.isNaN(mFade);
    }

    /**
     * 重置所有参数
     */
    public void resetParams() {
        // The id, the integer default and the file path survive a reset, so isValid still returns
        // true afterwards whenever the id is nonzero.
        mDefaultValue = Float.NaN;
        mBrightness = Float.NaN;
        mExposure = Float.NaN;
        mContrast = Float.NaN;
        mSaturation = Float.NaN;
        mVibrance = Float.NaN;
        mTemperature = Float.NaN;
        mTintValue = Float.NaN;
        mSharpenValue = Float.NaN;
        mFeatherX = Float.NaN;
        mHighlightsValue = Float.NaN;
        mShadowsValue = Float.NaN;
        mLightSensation = Float.NaN;
        mFade = Float.NaN;
        mGraininess = Float.NaN;
    }

    public BaseVisualFilterConfig setId(int id) {
        // setId(-3) stores 0, which isValid then counts as no id.
        mId = Math.max(id, 0);
        return this;
    }

    public BaseVisualFilterConfig setDefaultValue(float defaultValue) {
        // No range check applies; passing NaN marks the value unset again.
        mDefaultValue = defaultValue;
        return this;
    }

    public BaseVisualFilterConfig setDefaultValue(int defaultValue) {
        mDefaultIntegerValue = defaultValue;
        return this;
    }

    public int getDefaultIntegerValue() {
        return mDefaultIntegerValue;
    }

    public float getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * 虚化 选择虚化方式
     *
     * @param featherX 虚化方式
     */
    public BaseVisualFilterConfig setFeatherX(float featherX) {
        // 1.7 becomes 1 and -0.2 becomes 0; NaN passes through Math.min and Math.max unchanged and
        // stays NaN.
        mFeatherX = Math.max(0, Math.min(1, featherX));
        return this;
    }

    /**
     * 获取虚化方式
     */
    public float getFeatherX() {
        return mFeatherX;
    }

    public float getBrightness() {
        return mBrightness;
    }

    public BaseVisualFilterConfig setBrightness(float brightness) {
        // An out-of-range value is ignored rather than clamped, so setBrightness(1.2) keeps the
        // previous value. NaN fails both comparisons and cannot clear a field through this setter.
        // The other range setters below follow the same rule.
        if (brightness >= -1 && brightness <= 1) {
            mBrightness = brightness;
        }
        return this;
    }

    public float getExposure() {
        return mExposure;
    }

    public BaseVisualFilterConfig setExposure(float exposure) {
        if (exposure >= -1 && exposure <= 1) {
            mExposure = exposure;
        }
        return this;
    }

    public float getContrast() {
        return mContrast;
    }

    public BaseVisualFilterConfig setContrast(float contrast) {
        if (contrast >= -1 && contrast <= 1) {
            mContrast = contrast;
        }
        return this;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public BaseVisualFilterConfig setSaturation(float saturation) {
        if (saturation >= -1 && saturation <= 1) {
            mSaturation = saturation;
        }
        return this;
    }

    public float getVibrance() {
        return mVibrance;
    }

    public BaseVisualFilterConfig setVibrance(float vibrance) {
        if (vibrance >= -1 && vibrance <= 1) {
            mVibrance = vibrance;
        }
        return this;
    }

    @Deprecated
    public float getWhiteBalance() {
        return getTint();
    }

    @Deprecated
    public BaseVisualFilterConfig setWhiteBalance(float whiteBalance) {
        // White balance and tint share mTintValue, so setting either one overwrites the other.
        return setTint(whiteBalance);
    }

    public float getTemperature() {
        return mTemperature;
    }

    public BaseVisualFilterConfig setTemperature(float temperature) {
        if (temperature >= -1 && temperature <= 1) {
            mTemperature = temperature;
        }
        return this;
    }

    public float getTint() {
        return mTintValue;
    }

    public BaseVisualFilterConfig setTint(float tintValue) {
        if (tintValue >= -1 && tintValue <= 1) {
            mTintValue = tintValue;
        }
        return this;
    }

    public float getShadows() {
        return mShadowsValue;
    }

    public BaseVisualFilterConfig setShadows(float shadows) {
        if (shadows >= -1 && shadows <= 1) {
            mShadowsValue = shadows;
        }

        return this;
    }

    public float getHighlights() {
        return mHighlightsValue;
    }

    public BaseVisualFilterConfig setHighlights(float highlights) {
        if (highlights >= -1 && highlights <= 1) {
            mHighlightsValue = highlights;
        }
        return this;
    }

    public float getSharpen() {
        return mSharpenValue;
    }

    public BaseVisualFilterConfig setSharpen(float sharpen) {
        // Uses 0..1 rather than -1..1, so a negative sharpen is ignored.
        if (sharpen >= 0 && sharpen <= 1) {
            mSharpenValue = sharpen;
        }
        return this;
    }

    public float getGraininess() {
        return mGraininess;
    }

    public BaseVisualFilterConfig setGraininess(float graininess) {
        // Uses 0..1 like sharpen and fade.
        if (graininess >= 0 && graininess <= 1) {
            mGraininess = graininess;
        }
        return this;
    }

    public float getLightSensation() {
        return mLightSensation;
    }

    public BaseVisualFilterConfig setLightSensation(float lightSensation) {
        if (lightSensation >= -1 && lightSensation <= 1) {
            mLightSensation = lightSensation;
        }
        return this;
    }

    public float getFade() {
        return mFade;
    }

    public BaseVisualFilterConfig setFade(float fade) {
        // A negative fade is ignored, not clamped to 0.
        if (fade >= 0 && fade <= 1) {
            mFade = fade;
        }
        return this;
    }

    public String getFilterFilePath() {
        return mFilterFilePath;
    }

    public BaseVisualFilterConfig setFilterFilePath(String filterFilePath) {
        // Stored as given, including null.
        mFilterFilePath = filterFilePath;
        return this;
    }

    @Override
    public String toString() {
        // Unset float fields print as NaN.
        return "BaseVisualFilterConfig{" +
                "mId=" + mId +
                ", mDefaultValue=" + mDefaultValue +
                ", mDefaultIntegerValue=" + mDefaultIntegerValue +
                ", mBrightness=" + mBrightness +
                ", mExposure=" + mExposure +
                ", mContrast=" + mContrast +
                ", mSaturation=" + mSaturation +
                ", mVibrance=" + mVibrance +
                ", mSharpenValue=" + mSharpenValue +
                ", mTemperature=" + mTemperature +
                ", mTintValue=" + mTintValue +
                ", mShadowsValue=" + mShadowsValue +
                ", mHighlightsValue=" + mHighlightsValue +
                ", mGraininess=" + mGraininess +
                ", mLightSensation=" + mLightSensation +
                ", mFade=" + mFade +
                ", mFeatherX=" + mFeatherX +
                ", mFilterFilePath='" + mFilterFilePath + '\'' +
                '}';
    }
}
