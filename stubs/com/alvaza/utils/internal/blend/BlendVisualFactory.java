package com.alvaza.utils.internal.blend;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.BlendVisualM;
import java.util.List;

/** Stand-in for the engine class BlendVisualFactory (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class BlendVisualFactory {
    public static List<BlendVisualM> create(Object blendSources, Size previewSize) {
        return new java.util.ArrayList<>();
    }
}
