package com.alvaza.internal.editor;

import android.graphics.Bitmap;

/** Stand-in for the engine class SurfaceRenderer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SurfaceRenderer {
    public void setFrameShotListener(FrameShotListener listener) {
    }
    public static class FrameShotListener {
        public void onFrameCaptured(SurfaceRenderer renderer, Bitmap frame) {
        }
    }
    public static class RendererStateListener {
        public int getFrameShotState(SurfaceRenderer renderer) {
            return 0;
        }
        public void onFrameRendered(SurfaceRenderer renderer, long timestamp) {
        }
        public void onRendererCreated(SurfaceRenderer renderer) {
        }
        public void onRendererReleased(SurfaceRenderer renderer) {
        }
        public void onSurfaceSizeChanged(SurfaceRenderer renderer, int width, int height) {
        }
    }
}
