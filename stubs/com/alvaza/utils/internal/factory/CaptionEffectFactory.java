package com.alvaza.utils.internal.factory;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.models.caption.CaptionExtObject;

/** Stand-in for the engine class CaptionEffectFactory (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CaptionEffectFactory {
    public static com.alvaza.internal.editor.modal.SEO create(CaptionExtObject caption, Size previewSize, boolean add, boolean flag) {
        return null;
    }
}
