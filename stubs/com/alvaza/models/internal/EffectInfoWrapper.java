package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;

/** Stand-in for the engine class EffectInfoWrapper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectInfoWrapper {
    public EffectInfoWrapper(EffectInfo a0) {
    }
    public EffectInfoWrapper(Object a0, int a1, int a2, EffectType a3, float a4, float a5, Object a6, int a7) {
    }
    public EffectInfoWrapper(VisualFilterConfig a0, int a1, int a2, com.alvaza.models.EffectType a3, int a4, int a5, com.alvaza.models.MediaObject a6, int a7, Object a8) {
    }
    public EffectInfoWrapper(VisualFilterConfig a0, int a1, int a2, EffectType a3, float a4, float a5, MediaObject a6, int a7, Object[] a8) {
    }
    public EffectInfoWrapper() {
    }
    public EffectInfoWrapper duplicate() {
        return null;
    }
    public VisualM getInsertAtImp() {
        return null;
    }
}
