package com.alvaza.internal.editor;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.alvaza.internal.editor.modal.CustomFilterModel;

/** Stand-in for the engine's playback surface: a FrameLayout that shows the still frame it is handed (showFrame) and asks its owner to redraw on requestRender; it decodes and plays nothing. */
public class EnhancePlaybackView extends android.widget.FrameLayout implements EditorView {
    public EnhancePlaybackView(Context a0, AttributeSet a1, boolean a2) {
        super(a0, a1);
        frameView = new android.widget.ImageView(a0);
        frameView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        addView(frameView, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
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
        if (renderRequest != null) renderRequest.run();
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
    private final android.widget.ImageView frameView;
    private Runnable renderRequest;
    
    /** What requestRender runs (the owning player view's redraw). */
    public void setRenderRequest(Runnable request) {
        renderRequest = request;
    }
    
    /** Shows a composed frame. */
    public void showFrame(android.graphics.Bitmap frame) {
        frameView.setImageBitmap(frame);
    }
}
