/*
 * Plain holder of a picture's adjustment values with no logic linking them: each setter stores its
 * value as given, with no clamping or range check. Numeric fields start at 0 and vignetteId at -1.
 * The RGB, HSL and highlight/shadow settings stay null until set. getTint, getHighlights and
 * getShadows read the same fields as getTintValue, getHighlightsValue and getShadowsValue, so
 * either name of a pair returns the same number.
 */
package com.lannovo.uisdk.bean.model;

import com.alvaza.models.VisualFilterConfig;

/**
 * A picture's adjustment values (brightness, contrast, ... each 0 = unchanged), its vignette
 * (id -1 = none) and its RGB curve, HSL and highlight/shadow settings.
 */
public class IMediaParamImp {
    private float brightness;
    private float contrast;
    private float saturation;
    private float sharpen;
    private float temperature;
    private float graininess;
    private float lightSensation;
    private float fade;
    private float exposure;
    /**
     * Vignette strength, kept apart from vignetteId; changing one does not change the other.
     */
    private float vignette;
    private float tintValue;
    private float highlightsValue;
    private float shadowsValue;
    /**
     * Starts at -1, so a new instance has no vignette until setVignetteId is called.
     */
    private int vignetteId = -1;
    private VisualFilterConfig.RGB rgb;
    private VisualFilterConfig.Hsl hsl;
    /**
     * Holds the highlight/shadow setting read and written through getHsv and setHsv; it is
     * separate from highlightsValue and shadowsValue, which are plain floats.
     */
    private VisualFilterConfig.HighLightShadow hsv;

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSharpen() {
        return sharpen;
    }

    public void setSharpen(float sharpen) {
        this.sharpen = sharpen;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getGraininess() {
        return graininess;
    }

    public void setGraininess(float graininess) {
        this.graininess = graininess;
    }

    public float getLightSensation() {
        return lightSensation;
    }

    public void setLightSensation(float lightSensation) {
        this.lightSensation = lightSensation;
    }

    public float getFade() {
        return fade;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public float getVignette() {
        return vignette;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public float getTintValue() {
        return tintValue;
    }

    public void setTintValue(float tintValue) {
        this.tintValue = tintValue;
    }

    public float getHighlightsValue() {
        return highlightsValue;
    }

    public void setHighlightsValue(float highlightsValue) {
        this.highlightsValue = highlightsValue;
    }

    public float getShadowsValue() {
        return shadowsValue;
    }

    public void setShadowsValue(float shadowsValue) {
        this.shadowsValue = shadowsValue;
    }

    /**
     * Same field as getTintValue; for example after setTintValue(0.3f) both return 0.3f.
     */
    public float getTint() {
        return tintValue;
    }

    public float getHighlights() {
        return highlightsValue;
    }

    public float getShadows() {
        return shadowsValue;
    }

    public int getVignetteId() {
        return vignetteId;
    }

    public void setVignetteId(int vignetteId) {
        this.vignetteId = vignetteId;
    }

    public VisualFilterConfig.RGB getRgb() {
        return rgb;
    }

    /**
     * Stores the reference as given, so later changes to that RGB object are seen through getRgb;
     * the same holds for setHsl and setHsv.
     */
    public void setRgb(VisualFilterConfig.RGB rgb) {
        this.rgb = rgb;
    }

    public VisualFilterConfig.Hsl getHsl() {
        return hsl;
    }

    public void setHsl(VisualFilterConfig.Hsl hsl) {
        this.hsl = hsl;
    }

    public VisualFilterConfig.HighLightShadow getHsv() {
        return hsv;
    }

    public void setHsv(VisualFilterConfig.HighLightShadow hsv) {
        this.hsv = hsv;
    }
}
