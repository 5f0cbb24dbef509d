package com.alvaza.utils.internal;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;

/** Stand-in for the engine class MediaAttributeUtils (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MediaAttributeUtils {
    public static void applyAttributes(ImageObject imageObject, MediaObject mediaObject) {
    }
}
