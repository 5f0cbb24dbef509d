package com.alvaza.utils.internal.effect;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.models.DewatermarkObject;

/** Stand-in for the engine class DewatermarkHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class DewatermarkHelper {
    public static void bind(DewatermarkObject dewatermark, Size previewSize) {
    }
}
