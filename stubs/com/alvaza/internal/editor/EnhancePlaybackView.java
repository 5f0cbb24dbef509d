package com.alvaza.internal.editor;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.alvaza.internal.editor.modal.CustomFilterModel;

/** Stand-in for the engine's playback surface: a FrameLayout that shows the still frame it is handed (showFrame) and asks its owner to redraw on requestRender; it decodes and plays nothing. */
public class EnhancePlaybackView extends android.widget.FrameLayout implements EditorView {
    public EnhancePlaybackView(Context context, AttributeSet attrs, boolean transparent) {
        super(context, attrs);
        frameView = new android.widget.ImageView(context);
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
    public int registerCustomVisual(CustomFilterModel customFilter) {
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
    public void setCalcSquare(boolean cropSquare) {
    }
    public void setFixedAspectRatio(float aspectRatio) {
    }
    public void setFrameRate(int frameRate) {
    }
    public void setLayoutMode(int layoutMode) {
    }
    public void setMaximumWH(int maxWidthHeight) {
    }
    public void setOnInfoListener(EnhanceVideoEditor.OnInfoListener listener) {
    }
    public void setRendererStateListener(SurfaceRenderer.RendererStateListener listener) {
    }
    public void setSWDecoderSize(int decoderArea) {
    }
    public void setViewBackgroundColor(int color) {
    }
    public void setViewPositionAndScale(int x, int y, float scale) {
    }
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }
    public void setZOrderOnTop(boolean onTop) {
    }
    public void setZoomEnabled(boolean enabled) {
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
