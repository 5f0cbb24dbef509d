package com.alvaza.utils.internal;

import android.content.Context;
import android.graphics.Rect;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.models.MediaObject;

/** Stand-in for the engine class MediaConverter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MediaConverter {
    public static void convert(Context context, ImageObject imageObject, MediaObject mediaObject, boolean export, Rect sceneRect, Rect toSize, boolean firstFlag, boolean secondFlag) {
    }
    public static void convert(Context context, VideoObject videoObject, MediaObject mediaObject, boolean export, Rect sceneRect, Rect toSize, boolean firstFlag, boolean secondFlag) {
    }
}
