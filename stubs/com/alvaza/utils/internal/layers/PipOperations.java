package com.alvaza.utils.internal.layers;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.MediaObjectList;

/** Stand-in for the engine class PipOperations (its code is missing): keeps a picture-in-picture media in its list (an updated one that is new joins it, and the video's view redraws), deletes it from it; it renders, encodes and decodes nothing. */
public class PipOperations {
    public static void delete(VirtualVideo a0, MediaObjectList a1, MediaObject a2) {
        a1.getList().remove(a2);
    }
    public static void detach(MediaObject a0) {
    }
    public static void update(VirtualVideo a0, MediaObjectList a1, MediaObject a2, int a3, boolean a4) {
        if (!a1.getList().contains(a2)) a1.add(a2);
        if (a0.getVirtualView() != null) a0.getVirtualView().refresh();
    }
}
