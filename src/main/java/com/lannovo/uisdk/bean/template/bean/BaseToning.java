/*
 * Holds one set of colour-tone adjustments (thirteen float sliders plus RGB curve, HSL and
 * highlight/shadow sub-objects) and moves it between template JSON, the library's
 * VisualFilterConfig and an IMediaParamImp. Data comes in through readJsonToning or one of the two
 * readConfigValue overloads, and goes out through toJsonToing or toParam. Both write paths turn
 * NaN sliders into 0 and skip any sub-object that is null or whose isValid() is false. The three
 * sub-objects are shared state: the private JSON read helpers write into the instances already
 * held, while the setters and readConfigValue(IMediaParamImp) swap in other instances. upgrade
 * rescales old-template values in place and acts at most once per instance.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.PointF;

import com.lannovo.uisdk.bean.model.IMediaParamImp;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BaseToning {

    private static final String KEY_FILTER_SHARPNESS = "sharpness";
    private static final String KEY_FILTER_VIGNETTE = "vignette";

    private static final String KEY_FILTER_SATURATION = "saturation";
    private static final String KEY_FILTER_CONTRAST = "contrast";
    private static final String KEY_FILTER_BRIGHTNESS = "brightness";
    /**
     * The temperature field is stored under the JSON key whiteBalance, and readJsonToning reads it
     * back by the same key, so changing this string stops saved templates from restoring their
     * temperature.
     */
    private static final String KEY_FILTER_TEMPERATURE = "whiteBalance";
    private static final String KEY_FILTER_TINT = "tint";
    private static final String KEY_FILTER_HIGHLIGHT = "highlight";
    private static final String KEY_FILTER_SHADOW = "shadows";
    private static final String KEY_FILTER_GRAININESS = "graininess";
    private static final String KEY_FILTER_LIGHT_SENSATION = "lightSensation";
    private static final String KEY_FILTER_FADE = "fade";
    private static final String KEY_FILTER_EXPOSURE = "exposure";
    private static final String KEY_FILTER_RGB = "rgb";
    private static final String KEY_FILTER_HSL = "hsl";
    /**
     * Key of the nested object that lsReadJson and lsToJson map to mHighLightShadow, with its
     * light and shadow mode/value pairs.
     */
    private static final String KEY_FILTER_HS = "highLight_shadow";

    /**
     * The rgb_yellow key carries the RGB object's bright points (getBrightPoints/setBrightPoints);
     * the other three keys carry the red, green and blue point arrays.
     */
    private static final String KEY_RGB_YELLOW = "rgb_yellow";
    private static final String KEY_RGB_RED = "rgb_red";
    private static final String KEY_RGB_GREEN = "rgb_green";
    private static final String KEY_RGB_BLUE = "rgb_blue";

    /**
     * Each HSL key holds a three-number array for one hue band, read into and written from mHsl.
     */
    private final String KEY_HSL_RED = "hsl_red";
    private final String KEY_HSL_ORANGE = "hsl_orange";
    private final String KEY_HSL_YELLOW = "hsl_yellow";
    private final String KEY_HSL_GREEN = "hsl_green";
    private final String KEY_HSL_BLUE = "hsl_blue";
    private final String KEY_HSL_PURPLE = "hsl_purple";
    private final String KEY_HSL_MAGENTA = "hsl_magenta";
    //////////////////////////////////////////
    private final String KEY_LIGHT_MODE = "light_mode";
    /**
     * The mode keys are read with optInt, so an absent mode becomes 0; the value keys are read
     * with optDouble, so an absent value becomes NaN.
     */
    private final String KEY_LIGHT_VALUE = "light_value";
    /////////////////////////////////////////
    private final String KEY_SHADOW_MODE = "shadow_mode";
    private final String KEY_SHADOW_VALUE = "shadow_value";

    /**
     * Starts at 0 like the other sliders. Neither readConfigValue overload assigns it, so it keeps
     * its JSON or earlier value, and toParam is the only place that treats it specially.
     */
    public float vignette;
    public float sharpness = 0.0f;
    public float saturation = 0.0f;
    public float contrast = 0.0f;
    public float brightness = 0.0f;
    public float temperature = 0.0f;
    public float tint = 0.0f;
    public float highlight = 0.0f;
    public float shadows = 0.0f;
    public float graininess = 0.0f;
    public float lightSensation = 0.0f;
    public float fade = 0.0f;
    public float exposure = 0.0f;
    /**
     * Created up front so the JSON read helpers have an instance to write into; those helpers call
     * setters on these objects instead of replacing them.
     */
    private VisualFilterConfig.HighLightShadow mHighLightShadow = new VisualFilterConfig.HighLightShadow();
    private VisualFilterConfig.RGB mRgb = new VisualFilterConfig.RGB();
    private VisualFilterConfig.Hsl mHsl = new VisualFilterConfig.Hsl();

    // 模板导出时升级标识
    private boolean bUpgraded = false;


    /**
     * optDouble returns NaN for a missing or non-numeric key, so an absent value becomes NaN here,
     * not 0. toJsonToing and toParam write NaN as 0. If the "rgb",
     * "hsl" or "highLight_shadow" object is absent, the current mRgb, mHsl and mHighLightShadow
     * stay untouched.
     */
    public void readJsonToning(JSONObject filterObj) {
        // bUpgraded is not reset here, so once upgrade has run on this instance, values loaded by
        // a later readJsonToning are not rescaled by another upgrade call.
        sharpness = (float) filterObj.optDouble(KEY_FILTER_SHARPNESS);
        vignette = (float) filterObj.optDouble(KEY_FILTER_VIGNETTE);
        saturation = (float) filterObj.optDouble(KEY_FILTER_SATURATION);
        contrast = (float) filterObj.optDouble(KEY_FILTER_CONTRAST);
        brightness = (float) filterObj.optDouble(KEY_FILTER_BRIGHTNESS);
        temperature = (float) filterObj.optDouble(KEY_FILTER_TEMPERATURE);
        tint = (float) filterObj.optDouble(KEY_FILTER_TINT);
        highlight = (float) filterObj.optDouble(KEY_FILTER_HIGHLIGHT);
        shadows = (float) filterObj.optDouble(KEY_FILTER_SHADOW);
        graininess = (float) filterObj.optDouble(KEY_FILTER_GRAININESS);
        lightSensation = (float) filterObj.optDouble(KEY_FILTER_LIGHT_SENSATION);
        fade = (float) filterObj.optDouble(KEY_FILTER_FADE);
        exposure = (float) filterObj.optDouble(KEY_FILTER_EXPOSURE);
        // Sub-objects are read last and only from nested objects; a key that holds a non-object
        // value counts as absent, because optJSONObject returns null for it.
        rgbReadJson(filterObj.optJSONObject(KEY_FILTER_RGB));
        hslReadJson(filterObj.optJSONObject(KEY_FILTER_HSL));
        lsReadJson(filterObj.optJSONObject(KEY_FILTER_HS));
    }

    /**
     * Writes into the caller's object and overwrites keys it already has. NaN is replaced by 0
     * because JSONObject.put rejects NaN and infinite doubles with JSONException; an infinite
     * slider still throws, and the catch then leaves every later key unwritten. Example: a
     * template without a vignette key reads vignette as NaN and is written back as 0.
     */
    public void toJsonToing(JSONObject filterObj) {
        try {
            filterObj.put(KEY_FILTER_VIGNETTE, Float.isNaN(vignette) ? 0f : vignette);
            filterObj.put(KEY_FILTER_SHARPNESS, Float.isNaN(sharpness) ? 0f : sharpness);
            filterObj.put(KEY_FILTER_SATURATION, Float.isNaN(saturation) ? 0f : saturation);
            filterObj.put(KEY_FILTER_CONTRAST, Float.isNaN(contrast) ? 0f : contrast);
            filterObj.put(KEY_FILTER_BRIGHTNESS, Float.isNaN(brightness) ? 0f : brightness);
            filterObj.put(KEY_FILTER_TEMPERATURE, Float.isNaN(temperature) ? 0f : temperature);
            filterObj.put(KEY_FILTER_TINT, Float.isNaN(tint) ? 0f : tint);
            filterObj.put(KEY_FILTER_HIGHLIGHT, Float.isNaN(highlight) ? 0f : highlight);
            filterObj.put(KEY_FILTER_SHADOW, Float.isNaN(shadows) ? 0f : shadows);
            filterObj.put(KEY_FILTER_GRAININESS, Float.isNaN(graininess) ? 0f : graininess);
            filterObj.put(KEY_FILTER_LIGHT_SENSATION, Float.isNaN(lightSensation) ? 0f : lightSensation);
            filterObj.put(KEY_FILTER_FADE, Float.isNaN(fade) ? 0f : fade);
            filterObj.put(KEY_FILTER_EXPOSURE, Float.isNaN(exposure) ? 0f : exposure);
            // A null or invalid sub-object is left out rather than written empty, so reading this
            // output back leaves the reader's own sub-object as it was.
            if (mHighLightShadow != null && mHighLightShadow.isValid()) {
                filterObj.put(KEY_FILTER_HS, lsToJson());
            }

            if (mRgb != null && mRgb.isValid()) {
                filterObj.put(KEY_FILTER_RGB, rgbToJson());
            }
            if (mHsl != null && mHsl.isValid()) {
                filterObj.put(KEY_FILTER_HSL, hslToJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the twelve sliders other than vignette from the library config, with sharpness taken
     * from getSharpen; vignette and all three sub-objects keep their current values.
     */
    public void readConfigValue(VisualFilterConfig filterConfig) {
        brightness = filterConfig.getBrightness();
        contrast = filterConfig.getContrast();
        saturation = filterConfig.getSaturation();
        sharpness = filterConfig.getSharpen();
        temperature = filterConfig.getTemperature();
        tint = filterConfig.getTint();
        highlight = filterConfig.getHighlights();
        shadows = filterConfig.getShadows();
        graininess = filterConfig.getGraininess();
        lightSensation = filterConfig.getLightSensation();
        fade = filterConfig.getFade();
        exposure = filterConfig.getExposure();
    }

    /**
     * The getters return the held instances themselves, so changes made through them are what
     * toJsonToing and toParam later write.
     */
    public VisualFilterConfig.Hsl getHsl() {
        return mHsl;
    }

    public void setHsl(VisualFilterConfig.Hsl mHsl) {
        this.mHsl = mHsl;
    }

    public VisualFilterConfig.RGB getRgb() {
        return mRgb;
    }

    public void setRgb(VisualFilterConfig.RGB mRgb) {
        this.mRgb = mRgb;
    }

    public VisualFilterConfig.HighLightShadow getHighLightShadow() {
        return mHighLightShadow;
    }

    public void setHighLightShadow(VisualFilterConfig.HighLightShadow mHs) {
        this.mHighLightShadow = mHs;
    }

    /**
     * Unlike the VisualFilterConfig overload, this one also replaces the three sub-objects with
     * whatever getHsl, getHsv and getRgb return; the highlight/shadow object comes from getHsv. If
     * a getter returns null, the null checks in toJsonToing and toParam skip that part, and
     * vignette is again left unassigned.
     */
    public void readConfigValue(IMediaParamImp filterConfig) {
        brightness = filterConfig.getBrightness();
        contrast = filterConfig.getContrast();
        saturation = filterConfig.getSaturation();
        sharpness = filterConfig.getSharpen();
        temperature = filterConfig.getTemperature();
        tint = filterConfig.getTintValue();
        highlight = filterConfig.getHighlightsValue();
        shadows = filterConfig.getShadowsValue();
        graininess = filterConfig.getGraininess();
        lightSensation = filterConfig.getLightSensation();
        fade = filterConfig.getFade();
        exposure = filterConfig.getExposure();

        mHsl = filterConfig.getHsl();
        mHighLightShadow = filterConfig.getHsv();
        mRgb = filterConfig.getRgb();
    }

    /**
     * Scalars are passed through, with NaN from a missing JSON key written as 0.
     */
    public void toParam(IMediaParamImp mediaParam) {
        mediaParam.setBrightness(Float.isNaN(brightness) ? 0f : brightness);
        mediaParam.setContrast(Float.isNaN(contrast) ? 0f : contrast);
        mediaParam.setSaturation(Float.isNaN(saturation) ? 0f : saturation);
        mediaParam.setSharpen(Float.isNaN(sharpness) ? 0f : sharpness);
        mediaParam.setTemperature(Float.isNaN(temperature) ? 0f : temperature);
        mediaParam.setTintValue(Float.isNaN(tint) ? 0f : tint);
        mediaParam.setHighlightsValue(Float.isNaN(highlight) ? 0f : highlight);
        mediaParam.setShadowsValue(Float.isNaN(shadows) ? 0f : shadows);
        mediaParam.setGraininess(Float.isNaN(graininess) ? 0f : graininess);
        mediaParam.setLightSensation(Float.isNaN(lightSensation) ? 0f : lightSensation);
        mediaParam.setFade(Float.isNaN(fade) ? 0f : fade);
        mediaParam.setExposure(Float.isNaN(exposure) ? 0f : exposure);
        // Vignette also picks an id: 0 or NaN sends vignette 0 with id -1, and any other value
        // (negative ones included) is passed through with id 65553. Example: 0.375 after upgrade
        // gives setVignette(0.375) and setVignetteId(65553).
        if (vignette == 0 || Float.isNaN(vignette)) {
            mediaParam.setVignette(0);
            mediaParam.setVignetteId(-1);
        } else {
            mediaParam.setVignette(vignette);
            mediaParam.setVignetteId(65553);
        }
        // Null or invalid sub-objects are not pushed, so the param keeps whatever RGB, HSL and
        // highlight/shadow settings it already had; mHighLightShadow is handed over through
        // setHsv.
        if (mRgb != null && mRgb.isValid()) {
            mediaParam.setRgb(mRgb);
        }
        if (mHsl != null && mHsl.isValid()) {
            mediaParam.setHsl(mHsl);
        }
        if (mHighLightShadow != null && mHighLightShadow.isValid()) {
            mediaParam.setHsv(mHighLightShadow);
        }
    }

    /**
     * 导出的模板旧版本兼容升级处理函数，如无新版本后向下兼容，请勿添加任何代码修改数据！
     */
    public void upgrade() {
        // The flag lives only in memory and toJsonToing never writes it, so it guards against a
        // second call on the same instance but not against rescaling values that were already
        // upgraded and saved.
        if (bUpgraded) {
            // 已经升级过了，避免重复升级
            return;
        }
        bUpgraded = true;

        // 老模板里 饱和度 和 对比度值范围为[0,2]中心点为1，新版本以0为中心点，故以下升级
        if (0f <= saturation && saturation <= 2f) {
            // Only the value range decides what counts as old: NaN fails both comparisons and
            // stays NaN. Example: saturation 1.5 becomes 0.5 and 0 becomes -1, while -0.3 or 2.5
            // are left alone.
            saturation = saturation - 1f;
        }
        if (0f <= contrast && contrast <= 2f) {
            // Contrast shifts the same way, so 2 becomes 1. The vignette step that follows maps
            // old values in [0,1], centred at 0.5, to new ones scaled by 3/4: 0.75 gives (0.25 /
            // 0.5) / 4 * 3 = 0.375, 1 gives 0.75, 0.25 gives -0.375, and 0.5 or 0 give 0.
            contrast = contrast - 1f;
        }

        // 老模板里 暗角 的值范围为 [0,0.5, 1] 中心点为 0.5
        // 新版本变更为中心点为 0
        if (0f <= vignette && vignette <= 1f) {
            // 老模板
            if (vignette == .5f || vignette == 0) {
                // 当前正值导出时为 0.5     无暗角时为 0
                vignette = 0f;
            } else {
                // 新 = (老 - 0.5) / 0.5  / 4f *3
                vignette = (vignette - 0.5f) / 0.5f / 4f * 3f;
            }
        }
    }


    ///----------[start] RGB 读取和转换为json对象-----
    private boolean rgbReadJson(JSONObject rgbObj) {
        // Returns false only for a null object, and readJsonToning ignores the result. A present
        // channel key replaces that channel's whole point array, while an absent key leaves it
        // unchanged. Each element is expected to be a two-number array [x, y], and a missing
        // coordinate becomes NaN through optDouble.
        if (rgbObj == null) return false;
        JSONArray rgbYellow, rgbRed, rgbGreen, rgbBlue;
        JSONArray temp;
        PointF[] points;
        if (rgbObj.has(KEY_RGB_YELLOW)) {
            rgbYellow = rgbObj.optJSONArray(KEY_RGB_YELLOW);
            if (rgbYellow != null) {
                List<PointF> pointList = new ArrayList<>();
                for (int i = 0; i < rgbYellow.length(); i++) {
                    temp = rgbYellow.optJSONArray(i);
                    PointF pointF = new PointF();
                    pointF.set((float) temp.optDouble(0), (float) temp.optDouble(1));
                    pointList.add(pointF);
                }
                // An empty JSON array produces a zero-length PointF array, which is still passed
                // to the setter.
                points = pointList.toArray(new PointF[pointList.size()]);
                mRgb.setBrightPoints(points);
            }
        }
        if (rgbObj.has(KEY_RGB_RED)) {
            rgbRed = rgbObj.optJSONArray(KEY_RGB_RED);
            if (rgbRed != null) {
                List<PointF> pointList = new ArrayList<>();
                for (int i = 0; i < rgbRed.length(); i++) {
                    temp = rgbRed.optJSONArray(i);
                    PointF pointF = new PointF();
                    pointF.set((float) temp.optDouble(0), (float) temp.optDouble(1));
                    pointList.add(pointF);
                }
                points = pointList.toArray(new PointF[pointList.size()]);
                mRgb.setRedPoints(points);
            }
        }

        if (rgbObj.has(KEY_RGB_GREEN)) {
            rgbGreen = rgbObj.optJSONArray(KEY_RGB_GREEN);
            if (rgbGreen != null) {
                List<PointF> pointList = new ArrayList<>();
                for (int i = 0; i < rgbGreen.length(); i++) {
                    temp = rgbGreen.optJSONArray(i);
                    PointF pointF = new PointF();
                    pointF.set((float) temp.optDouble(0), (float) temp.optDouble(1));
                    pointList.add(pointF);
                }
                points = pointList.toArray(new PointF[pointList.size()]);
                mRgb.setGreenPoints(points);
            }
        }
        if (rgbObj.has(KEY_RGB_BLUE)) {
            List<PointF> pointList = new ArrayList<>();
            rgbBlue = rgbObj.optJSONArray(KEY_RGB_BLUE);
            if (rgbBlue != null) {
                for (int i = 0; i < rgbBlue.length(); i++) {
                    temp = rgbBlue.optJSONArray(i);
                    PointF pointF = new PointF();
                    pointF.set((float) temp.optDouble(0), (float) temp.optDouble(1));
                    pointList.add(pointF);
                }
                points = pointList.toArray(new PointF[pointList.size()]);
                mRgb.setBluePoints(points);
            }
        }
        return true;
    }

    /**
     * Inverse of rgbReadJson: each channel becomes an array of [x, y] pairs, with the bright
     * points under rgb_yellow. Example: bright points (0,0) and (1,1) give rgb_yellow
     * [[0,0],[1,1]]. A NaN coordinate makes JSONArray.put throw, and the catch then returns only
     * the channels finished before it.
     */
    private JSONObject rgbToJson() {
        JSONObject rgbObj = new JSONObject();
        try {
            // RGB for yellow
            JSONArray rgbYellow = new JSONArray();
            for (PointF p : mRgb.getBrightPoints()) {
                JSONArray temp = new JSONArray();
                temp.put(p.x);
                temp.put(p.y);
                rgbYellow.put(temp);
            }
            rgbObj.put(KEY_RGB_YELLOW, rgbYellow);
            // RGB for red
            JSONArray rgbRed = new JSONArray();
            for (PointF p : mRgb.getRedPoints()) {
                JSONArray temp = new JSONArray();
                temp.put(p.x);
                temp.put(p.y);
                rgbRed.put(temp);
            }
            rgbObj.put(KEY_RGB_RED, rgbRed);

            // RGB for green
            JSONArray rgbGreen = new JSONArray();
            for (PointF p : mRgb.getGreenPoints()) {
                JSONArray temp = new JSONArray();
                temp.put(p.x);
                temp.put(p.y);
                rgbGreen.put(temp);
            }
            rgbObj.put(KEY_RGB_GREEN, rgbGreen);

            // RGB for blue
            JSONArray rgbBlue = new JSONArray();
            for (PointF p : mRgb.getBluePoints()) {
                JSONArray temp = new JSONArray();
                temp.put(p.x);
                temp.put(p.y);
                rgbBlue.put(temp);
            }
            rgbObj.put(KEY_RGB_BLUE, rgbBlue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rgbObj;
    }

    ///----------[end] RGB 读取和转换为json对象-----

    private boolean hslReadJson(JSONObject hslObj) {
        // Each present hue key passes elements 0, 1 and 2 of its array to that hue's setter.
        // Missing elements arrive as NaN, an absent key leaves the hue unchanged, and the method
        // returns false only for null input.
        if (hslObj == null) return false;
        if (hslObj.has(KEY_HSL_RED)) {
            JSONArray temp = hslObj.optJSONArray(KEY_HSL_RED);
            if (temp != null)
                mHsl.setRed((float) temp.optDouble(0), (float) temp.optDouble(1), (float) temp.optDouble(2));
        }
        if (hslObj.has(KEY_HSL_ORANGE)) {
            JSONArray temp = hslObj.optJSONArray(KEY_HSL_ORANGE);
            if (temp != null)
                mHsl.setOrange((float) temp.optDouble(0), (float) temp.optDouble(1), (float) temp.optDouble(2));
        }

        if (hslObj.has(KEY_HSL_YELLOW)) {
            JSONArray temp = hslObj.optJSONArray(KEY_HSL_YELLOW);
            if (temp != null)
                mHsl.setYellow((float) temp.optDouble(0), (float) temp.optDouble(1), (float) temp.optDouble(2));
        }
        if (hslObj.has(KEY_HSL_GREEN)) {
            JSONArray temp = hslObj.optJSONArray(KEY_HSL_GREEN);
            if (temp != null)
                mHsl.setGreen((float) temp.optDouble(0), (float) temp.optDouble(1), (float) temp.optDouble(2));
        }
        if (hslObj.has(KEY_HSL_BLUE)) {
            JSONArray temp = hslObj.optJSONArray(KEY_HSL_BLUE);
            if (temp != null)
                mHsl.setBlue((float) temp.optDouble(0), (float) temp.optDouble(1), (float) temp.optDouble(2));
        }
        if (hslObj.has(KEY_HSL_PURPLE)) {
            JSONArray temp = hslObj.optJSONArray(KEY_HSL_PURPLE);
            if (temp != null)
                mHsl.setPurple((float) temp.optDouble(0), (float) temp.optDouble(1), (float) temp.optDouble(2));
        }
        if (hslObj.has(KEY_HSL_MAGENTA)) {
            JSONArray temp = hslObj.optJSONArray(KEY_HSL_MAGENTA);
            if (temp != null)
                mHsl.setMagenta((float) temp.optDouble(0), (float) temp.optDouble(1), (float) temp.optDouble(2));
        }
        return true;
    }

    /**
     * hsl 实体数据转为 json 对象
     *
     * @return JSONObject
     */
    public JSONObject hslToJson() {
        // Each hue is written as the left, top and right of its getter's result, in the same
        // element order that hslReadJson passes to the setters, so a write-then-read keeps the
        // three numbers in place. A NaN among them makes put throw, and the hues after it are then
        // missing.
        JSONObject hslObj = new JSONObject();
        try {
            JSONArray object = new JSONArray();
            object.put(mHsl.getRed().left);
            object.put(mHsl.getRed().top);
            object.put(mHsl.getRed().right);
            hslObj.put(KEY_HSL_RED, object);

            object = new JSONArray();
            object.put(mHsl.getOrange().left);
            object.put(mHsl.getOrange().top);
            object.put(mHsl.getOrange().right);
            hslObj.put(KEY_HSL_ORANGE, object);

            object = new JSONArray();
            object.put(mHsl.getYellow().left);
            object.put(mHsl.getYellow().top);
            object.put(mHsl.getYellow().right);
            hslObj.put(KEY_HSL_YELLOW, object);

            object = new JSONArray();
            object.put(mHsl.getGreen().left);
            object.put(mHsl.getGreen().top);
            object.put(mHsl.getGreen().right);
            hslObj.put(KEY_HSL_GREEN, object);

            object = new JSONArray();
            object.put(mHsl.getBlue().left);
            object.put(mHsl.getBlue().top);
            object.put(mHsl.getBlue().right);
            hslObj.put(KEY_HSL_BLUE, object);

            object = new JSONArray();
            object.put(mHsl.getPurple().left);
            object.put(mHsl.getPurple().top);
            object.put(mHsl.getPurple().right);
            hslObj.put(KEY_HSL_PURPLE, object);

            object = new JSONArray();
            object.put(mHsl.getMagenta().left);
            object.put(mHsl.getMagenta().top);
            object.put(mHsl.getMagenta().right);
            hslObj.put(KEY_HSL_MAGENTA, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hslObj;
    }

    private boolean lsReadJson(JSONObject lsObj) {
        // When the object exists, all four values are set: an absent mode becomes 0 and an absent
        // value NaN, overwriting what mHighLightShadow held.
        if (lsObj == null) return false;
        mHighLightShadow.setLightMode(lsObj.optInt(KEY_LIGHT_MODE));
        mHighLightShadow.setLightValue((float) lsObj.optDouble(KEY_LIGHT_VALUE));
        mHighLightShadow.setShadowMode(lsObj.optInt(KEY_SHADOW_MODE));
        mHighLightShadow.setShadowValue((float) lsObj.optDouble(KEY_SHADOW_VALUE));
        return true;
    }

    /**
     * Values are written as stored, without the NaN-to-0 step the sliders get, so a NaN light or
     * shadow value from lsReadJson makes put throw and leaves only the keys written before it.
     */
    private JSONObject lsToJson() {
        JSONObject lsObj = new JSONObject();
        try {
            lsObj.put(KEY_LIGHT_MODE, mHighLightShadow.getLightMode());
            lsObj.put(KEY_LIGHT_VALUE, mHighLightShadow.getLightValue());
            lsObj.put(KEY_SHADOW_MODE, mHighLightShadow.getShadowMode());
            lsObj.put(KEY_SHADOW_VALUE, mHighLightShadow.getShadowValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lsObj;
    }
}
