/*
 * Keeps four public tone values and turns each change into one normal-filter config sent through
 * toneLiveData. Each setter stores its value and calls updateAdjustConfig, which also posts
 * whether any value differs from 0, for enabling a reset control. resetParam sets all four to 0
 * and signals toneResetLiveData so the sliders can move back.
 */
package com.dalrivio.camera.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's tone adjustments (brightness, contrast, saturation, graininess; 0 = unchanged),
 * sent to the recorder as a tone list. Written in Java so the callers may use both getX() and
 * property syntax.
 */
public class ToneViewModel extends ViewModel {

    /**
     * Public fields, read directly by the tone page and the grain popup; writing them directly
     * skips updateAdjustConfig, so nothing is sent.
     */
    public float mBrightness = 0f;
    public float mContrast = 0f;
    public float mSaturation = 0f;
    public float mGraininess = 0f;

    private final MutableLiveData<List<VisualFilterConfig>> toneLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> toneResetLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> toneResetEnableLiveData = new MutableLiveData<>(false);

    public MutableLiveData<List<VisualFilterConfig>> getToneLiveData() {
        return toneLiveData;
    }

    public MutableLiveData<Boolean> getToneResetLiveData() {
        return toneResetLiveData;
    }

    public MutableLiveData<Boolean> getToneResetEnableLiveData() {
        return toneResetEnableLiveData;
    }

    public void setGraininess(float value) {
        mGraininess = value;
        updateAdjustConfig();
    }

    public void setBrightness(float value) {
        mBrightness = value;
        updateAdjustConfig();
    }

    public void setContrast(float value) {
        mContrast = value;
        updateAdjustConfig();
    }

    public void setSaturation(float value) {
        mSaturation = value;
        updateAdjustConfig();
    }

    /** Every value back to 0. */
    public void resetParam() {
        mBrightness = 0f;
        mContrast = 0f;
        mSaturation = 0f;
        mGraininess = 0f;
        updateAdjustConfig();
        // setValue, unlike the posts in updateAdjustConfig, must be called on the main thread.
        toneResetLiveData.setValue(true);
    }

    /** Sends the current values as the tone list. */
    public void updateAdjustConfig() {
        VisualFilterConfig config = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL);
        config.setBrightness(mBrightness);
        config.setContrast(mContrast);
        config.setSaturation(mSaturation);
        config.setGraininess(mGraininess);
        List<VisualFilterConfig> list = new ArrayList<>();
        list.add(config);
        // A new one-element list on each call. postValue delivers on the main thread, and of
        // several calls before delivery only the last is delivered.
        toneLiveData.postValue(list);
        // Example: brightness 0.2 with the rest at 0 gives true, and resetParam gives false. The
        // comparison with 0 is exact, so a slider at progress 100 counts as unchanged.
        toneResetEnableLiveData.postValue(mBrightness != 0 || mContrast != 0 || mSaturation != 0 || mGraininess != 0);
    }
}
