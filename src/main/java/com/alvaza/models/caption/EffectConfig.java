/*
 * Serializable caption effect settings. They hold a normal fill and a list of outlines, each a
 * Normal with its own colour stops and gradient flag.
 */
package com.alvaza.models.caption;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.LabelObject.ColorStop;
import java.util.List;

public class EffectConfig implements java.io.Serializable {
    /**
     * Starts null; neither constructor assigns normal or outlines.
     */
    public EffectConfig.Normal normal;
    public java.util.List<EffectConfig.Normal> outlines;
    public EffectConfig(int color) {
    }
    public EffectConfig() {
    }
    public void setShadowLayer(float radius, float distance, float angle) {
    }
    public void setShadowLayer(float radius, float distance, float angle, EffectConfig shadowConfig) {
    }
    /**
     * One layer's colour stops, starting empty, plus a gradient flag that only setGradient writes.
     */
    public static class Normal {
        public java.util.List<com.alvaza.internal.editor.modal.LabelObject.ColorStop> colors = new java.util.ArrayList<>();
        private boolean mGradient;
        public void setGradient(boolean gradient) {
            this.mGradient = gradient;
        }
    }
}
