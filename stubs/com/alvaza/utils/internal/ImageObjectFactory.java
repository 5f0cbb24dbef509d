package com.alvaza.utils.internal;

import android.graphics.Rect;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;

/** Stand-in for the engine class ImageObjectFactory (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ImageObjectFactory {
    public static com.alvaza.internal.editor.modal.ImageObject create(boolean compose, MediaObject mediaObject, Rect sceneRect, Rect toSize, int value, boolean flag) {
        return null;
    }
}
