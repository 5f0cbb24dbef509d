package com.alvaza.internal.editor;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.alvaza.internal.editor.modal.CustomFilterModel;

/** Stand-in for the engine class EnhancePlaybackView (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EnhancePlaybackView extends android.widget.FrameLayout implements EditorView {
    public EnhancePlaybackView(Context a0, AttributeSet a1, boolean a2) {
        super(a0, a1);
    }
    public EnhanceVideoEditor.Dimension getEditorViewSize() {
        return null;
    }
    public Point getPosition() {
        return null;
    }
    public int getVideoHeight() {
        return 0;
    }
    public int getVideoWidth() {
        return 0;
    }
    public boolean isPrepared() {
        return false;
    }
    public int registerCustomVisual(CustomFilterModel a0) {
        return 0;
    }
    public void release() {
    }
    public void requestRender() {
    }
    public void resetPlayback() {
    }
    public void resetViewPositionAndScale() {
    }
    public void setCalcSquare(boolean a0) {
    }
    public void setFixedAspectRatio(float a0) {
    }
    public void setFrameRate(int a0) {
    }
    public void setLayoutMode(int a0) {
    }
    public void setMaximumWH(int a0) {
    }
    public void setOnInfoListener(EnhanceVideoEditor.OnInfoListener a0) {
    }
    public void setRendererStateListener(SurfaceRenderer.RendererStateListener a0) {
    }
    public void setSWDecoderSize(int a0) {
    }
    public void setViewBackgroundColor(int a0) {
    }
    public void setViewPositionAndScale(int a0, int a1, float a2) {
    }
    public void setZOrderMediaOverlay(boolean a0) {
    }
    public void setZOrderOnTop(boolean a0) {
    }
    public void setZoomEnabled(boolean a0) {
    }
    public static class OnInfoListener {
    }
}
