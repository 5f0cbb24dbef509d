package com.alvaza.utils.internal.timeline;

import com.alvaza.internal.editor.modal.MGroup;

/** Stand-in for the engine class Timeline (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Timeline {
    public void add(MGroup group) {
    }
    public void remove(Object node) {
    }
}
