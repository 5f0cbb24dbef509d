package com.alvaza.utils.internal;

import android.content.Context;
import android.graphics.Rect;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.models.MediaObject;

/** Stand-in for the engine class MediaConverter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MediaConverter {
    public static void convert(Context a0, ImageObject a1, MediaObject a2, boolean a3, Rect a4, Rect a5, boolean a6, boolean a7) {
    }
    public static void convert(Context a0, VideoObject a1, MediaObject a2, boolean a3, Rect a4, Rect a5, boolean a6, boolean a7) {
    }
}
