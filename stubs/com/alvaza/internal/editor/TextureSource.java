package com.alvaza.internal.editor;

import android.graphics.SurfaceTexture;

/** Stand-in for the engine class TextureSource (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class TextureSource {
    public android.graphics.SurfaceTexture getSurfaceTexture() {
        return null;
    }
}
