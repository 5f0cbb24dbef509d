/*
 * Names LabelObject.ColorStop as a caption effect colour. Both constructors pass the colour and
 * factor straight to ColorStop, one taking the factor as a float and one as an int.
 */
package com.alvaza.models.caption;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.LabelObject.ColorStop;

public class EffectColor extends com.alvaza.internal.editor.modal.LabelObject.ColorStop {
    public EffectColor(int color, float factor) {
        super(color, factor);
    }
    public EffectColor(int color, int factor) {
        super(color, factor);
    }
}
