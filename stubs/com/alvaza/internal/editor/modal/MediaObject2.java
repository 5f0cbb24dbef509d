package com.alvaza.internal.editor.modal;

import android.graphics.Rect;

/** Stand-in for the engine class MediaObject2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public abstract class MediaObject2 extends VisualM {
    public static void calculateClipRect(float aspectRatio, int width, int height, Rect destRect) {
    }
}
