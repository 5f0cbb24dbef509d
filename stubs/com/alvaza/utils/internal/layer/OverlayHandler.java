package com.alvaza.utils.internal.layer;

import com.alvaza.VirtualImage;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.MediaObjectList;

/** Stand-in for the engine class OverlayHandler (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class OverlayHandler {
    public OverlayHandler(MediaObjectList mediaList, VirtualImage image) {
    }
    public OverlayHandler() {
    }
    public void delete(MediaObject overlay) {
    }
    public void update(MediaObject overlay, int type, boolean rebuild) {
    }
}
