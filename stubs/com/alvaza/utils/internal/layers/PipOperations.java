package com.alvaza.utils.internal.layers;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.MediaObjectList;

/** Stand-in for the engine class PipOperations (its code is missing): keeps a picture-in-picture media in its list (an updated one that is new joins it, and the video's view redraws), deletes it from it; it renders, encodes and decodes nothing. */
public class PipOperations {
    public static void delete(VirtualVideo video, MediaObjectList mediaList, MediaObject pip) {
        mediaList.getList().remove(pip);
    }
    public static void detach(MediaObject mediaObject) {
    }
    public static void update(VirtualVideo video, MediaObjectList mediaList, MediaObject pip, int delay, boolean useLast) {
        if (!mediaList.getList().contains(pip)) mediaList.add(pip);
        if (video.getVirtualView() != null) video.getVirtualView().refresh();
    }
}
