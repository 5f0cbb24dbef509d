package com.alvaza.utils.internal.layer;

import com.alvaza.VirtualImage;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.MediaObjectList;

/** Stand-in for the engine class PipOperations (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class PipOperations {
    public static void delete(VirtualImage image, MediaObjectList mediaList, MediaObject pip) {
    }
    public static void update(VirtualImage image, MediaObjectList mediaList, MediaObject pip, int type, boolean rebuild) {
    }
}
