package com.alvaza.utils.internal.render;

import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.utils.internal.render.RenderTarget;

/** Stand-in for the engine class GroupRenderTarget (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class GroupRenderTarget implements RenderTarget {
    public GroupRenderTarget(MGroup group) {
    }
    public GroupRenderTarget() {
    }
}
