package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;

/** Stand-in for the engine class EffectInfoWrapper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectInfoWrapper {
    public EffectInfoWrapper(EffectInfo effectInfo) {
    }
    public EffectInfoWrapper(Object filterConfig, int filterId, int singleDuration, EffectType effectType, float startTime, float endTime, Object pipMediaObject, int applyRange) {
    }
    public EffectInfoWrapper(VisualFilterConfig filterConfig, int filterId, int singleDuration, com.alvaza.models.EffectType effectType, int startTime, int endTime, com.alvaza.models.MediaObject pipMediaObject, int applyRange, Object extra) {
    }
    public EffectInfoWrapper(VisualFilterConfig filterConfig, int filterId, int singleDuration, EffectType effectType, float startTime, float endTime, MediaObject pipMediaObject, int applyRange, Object[] extra) {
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
