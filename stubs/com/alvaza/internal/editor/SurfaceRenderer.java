package com.alvaza.internal.editor;

import android.graphics.Bitmap;

/** Stand-in for the engine class SurfaceRenderer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SurfaceRenderer {
    public void setFrameShotListener(FrameShotListener a0) {
    }
    public static class FrameShotListener {
        public void onFrameCaptured(SurfaceRenderer a0, Bitmap a1) {
        }
    }
    public static class RendererStateListener {
        public int getFrameShotState(SurfaceRenderer a0) {
            return 0;
        }
        public void onFrameRendered(SurfaceRenderer a0, long a1) {
        }
        public void onRendererCreated(SurfaceRenderer a0) {
        }
        public void onRendererReleased(SurfaceRenderer a0) {
        }
        public void onSurfaceSizeChanged(SurfaceRenderer a0, int a1, int a2) {
        }
    }
}
