package com.alvaza.recorder.modal;

import com.alvaza.recorder.RecordLayer;
import com.alvaza.recorder.RecorderPreviewUtil;

/** Stand-in for the engine class CameraGroup (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CameraGroup extends com.alvaza.recorder.RecordLayer {
    public static com.alvaza.recorder.modal.CameraGroup create(RecorderPreviewUtil previewUtil, RecordLayer[] layers) {
        return null;
    }
    public void start() {
    }
}
