package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.SEO;

/** Stand-in for the engine class DewatermarkBinding (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class DewatermarkBinding {
    public com.alvaza.internal.editor.modal.BlendVisualM getBlendVisual() {
        return null;
    }
    public SEO getSeo() {
        return null;
    }
    public void recycle() {
    }
}
