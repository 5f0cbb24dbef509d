package com.alvaza.models.caption;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.LabelObject.ColorStop;
import java.util.List;

public class EffectConfig implements java.io.Serializable {
    public EffectConfig.Normal normal;
    public java.util.List<EffectConfig.Normal> outlines;
    public EffectConfig(int a0) {
    }
    public EffectConfig() {
    }
    public void setShadowLayer(float a0, float a1, float a2) {
    }
    public void setShadowLayer(float a0, float a1, float a2, EffectConfig a3) {
    }
    public static class Normal {
        public java.util.List<com.alvaza.internal.editor.modal.LabelObject.ColorStop> colors = new java.util.ArrayList<>();
        private boolean mGradient;
        public void setGradient(boolean a0) {
            this.mGradient = a0;
        }
    }
}
