package com.alvaza.utils.internal;

import com.alvaza.Music;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.internal.MixConfig;
import java.util.List;

/** Stand-in for the engine class MixFactorUtils (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MixFactorUtils {
    public static void applyMixConfig(VideoObject videoObject, MediaObject mediaObject, MixConfig mixConfig) {
    }
    public static Object toFactorPoints(java.util.List<com.alvaza.Music.MixFactorPoint> mixFactorPoints) {
        return null;
    }
    public static Object toFilterParams(MixConfig mixConfig) {
        return null;
    }
    public static Object toMixFactorPoints(Object mixFactorPoints) {
        return null;
    }
    public static Object toMixFactors(Object mixFactorPoints) {
        return null;
    }
}
