package com.alvaza.utils.internal.layers;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.MediaObjectList;

/** Stand-in for the engine class WatermarkOperations (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class WatermarkOperations {
    public static void setWatermark(VirtualVideo video, MediaObjectList mediaList, MediaObject watermark) {
    }
}
