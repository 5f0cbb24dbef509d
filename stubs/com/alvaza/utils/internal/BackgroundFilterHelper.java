package com.alvaza.utils.internal;

import android.graphics.Rect;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;

/** Stand-in for the engine class BackgroundFilterHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class BackgroundFilterHelper {
    public static com.alvaza.internal.editor.modal.ImageObject createFilterGroupPair(boolean compose, MediaObject mediaObject, ImageObject imageObject, boolean combinationMode, Rect sceneRect, Rect toSize) {
        return null;
    }
}
