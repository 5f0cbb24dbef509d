package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Rect;
import com.alvaza.internal.editor.modal.MediaObject2;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.modal.CameraLayer;

/** Stand-in for the engine class RecordLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RecordLayer {
    public static com.alvaza.recorder.modal.CameraLayer createCameraLayer(int width, int height, RecorderPreviewUtil previewUtil) {
        return null;
    }
    public static com.alvaza.recorder.RecordLayer createWatermarkLayer(Context context, Watermark watermark, RecorderPreviewUtil previewUtil) {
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
        public static CameraInput create(int inputWidth, int inputHeight, RecorderPreviewUtil previewUtil) {
            return null;
        }
        public void setClipRect(Rect clipRect) {
        }
        public void setCropRect(Object cropRect) {
        }
        public void setInputSize(int width, int height) {
        }
        public void setRotation(int rotation) {
        }
        public static class order {
        }
    }
}
