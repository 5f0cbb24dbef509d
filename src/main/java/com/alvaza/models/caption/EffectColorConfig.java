/*
 * Colour settings for a caption effect: a list of colour stops, a gradient flag and an outline
 * width.
 */
package com.alvaza.models.caption;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.LabelObject.ColorStop;
import java.util.List;

public class EffectColorConfig {
    /**
     * Starts as an empty list and is public, so callers add stops to it directly.
     */
    public java.util.List<com.alvaza.internal.editor.modal.LabelObject.ColorStop> colors = new java.util.ArrayList<>();
    private boolean mGradient;
    public float outlineWidth;
    public void setGradient(boolean gradient) {
        this.mGradient = gradient;
    }
    public static class at {
    }
}
