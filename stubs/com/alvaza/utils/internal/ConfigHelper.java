package com.alvaza.utils.internal;

import com.alvaza.internal.editor.modal.EditorVideoConfig;

/** Stand-in for the engine class ConfigHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ConfigHelper {
    public static void refresh(EditorVideoConfig videoConfig) {
    }
}
