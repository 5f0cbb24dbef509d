package com.alvaza.models.caption;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.LabelObject.ColorStop;

public class EffectColor extends com.alvaza.internal.editor.modal.LabelObject.ColorStop {
    public EffectColor(int a0, float a1) {
        super(a0, a1);
    }
    public EffectColor(int a0, int a1) {
        super(a0, a1);
    }
}
