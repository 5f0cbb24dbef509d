package com.alvaza.utils.internal;

import android.content.Context;
import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.internal.EffectInfoWrapper;
import com.alvaza.utils.internal.timeline.Timeline;
import java.util.List;

/** Stand-in for the engine class VisualBuilder (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VisualBuilder {
    public VisualBuilder(Context a0, Size a1, float a2, boolean a3, int a4, List<AudioObject> a5, PreviewController a6, List<EffectInfoWrapper> a7, Object a8) {
    }
    public VisualBuilder(Context a0, Size a1, float a2, boolean a3, int a4, List<AudioObject> a5, PreviewController a6, List<EffectInfoWrapper> a7, Timeline a8) {
    }
    public VisualBuilder() {
    }
    public List<VisualM> build(boolean a0, boolean a1) {
        return new java.util.ArrayList<>();
    }
}
