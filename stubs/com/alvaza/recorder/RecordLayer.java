package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Rect;
import com.alvaza.internal.editor.modal.MediaObject2;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.modal.CameraLayer;

/** Stand-in for the engine class RecordLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RecordLayer {
    public static com.alvaza.recorder.modal.CameraLayer createCameraLayer(int a0, int a1, RecorderPreviewUtil a2) {
        return null;
    }
    public static com.alvaza.recorder.RecordLayer createWatermarkLayer(Context a0, Watermark a1, RecorderPreviewUtil a2) {
        return null;
    }
    public int getAlpha() {
        return 0;
    }
    public MediaObject2 getMediaObject() {
        return null;
    }
    public void release() {
    }
    public static class CameraInput extends com.alvaza.recorder.RecordLayer {
        public static CameraInput create(int a0, int a1, RecorderPreviewUtil a2) {
            return null;
        }
        public void setClipRect(Rect a0) {
        }
        public void setCropRect(Object a0) {
        }
        public void setInputSize(int a0, int a1) {
        }
        public void setRotation(int a0) {
        }
        public static class order {
        }
    }
}
