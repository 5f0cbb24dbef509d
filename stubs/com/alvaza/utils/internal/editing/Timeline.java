/*
 * addScene skips null, and getSceneList returns the live list inherited from ExtVirtual, so a
 * caller that edits it edits the timeline; the no-argument constructor leaves video null, so
 * changed() then does nothing.
 */
package com.alvaza.utils.internal.editing;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.EditorView;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.internal.MixConfig;
import com.alvaza.utils.internal.virtual.ExtVirtual;
import java.util.List;

/** Stand-in for the engine class Timeline (its code is missing): holds what the callers set and returns plain defaults, and has its video's view redraw when a caption changes; it renders, encodes and decodes nothing. */
public class Timeline extends com.alvaza.utils.internal.virtual.ExtVirtual {
    private CustomDrawM mCustomDraw;
    private ExtraDrawFrameListener mExtraDrawListener;
    private List<VisualFilterConfig> mFilterList;
    private int mMixFactor;
    private Size mOutputSize;
    private VirtualVideo video;
    public Timeline(VirtualVideo video, Object sharedConfig) {
        this.video = video;
    }
    public Timeline() {
    }
    public void addScene(Scene scene) {
        if (scene != null) scenes.add(scene);
    }
    public void attachView(EditorView view) {
    }
    @Override
    protected void changed() {
        if (video != null && video.getVirtualView() != null) video.getVirtualView().refresh();
    }
    public void clear() {
        scenes.clear();
    }
    public MixConfig getMixConfig() {
        return null;
    }
    public java.util.List<com.alvaza.models.Scene> getSceneList() {
        return scenes;
    }
    public List<VideoObject> getVideoObjects() {
        return new java.util.ArrayList<>();
    }
    public void setCustomDraw(CustomDrawM customDraw) {
        this.mCustomDraw = customDraw;
    }
    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        this.mExtraDrawListener = listener;
    }
    public void setFilterList(List<VisualFilterConfig> filterList) {
        this.mFilterList = filterList;
    }
    public void setMediaMixFactor(String videoPath, int mixFactor) {
    }
    public void setMixFactor(int mixFactor) {
        this.mMixFactor = mixFactor;
    }
    public void setOutputSize(Size outputSize) {
        this.mOutputSize = outputSize;
    }
}
