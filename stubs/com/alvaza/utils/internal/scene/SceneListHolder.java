package com.alvaza.utils.internal.scene;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.VirtualImage;
import com.alvaza.internal.editor.EditorView;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.internal.virtual.ExtVirtual;
import java.util.List;

/** Stand-in for the engine class SceneListHolder (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SceneListHolder extends com.alvaza.utils.internal.virtual.ExtVirtual {
    private CustomDrawM mCustomDraw;
    private ExtraDrawFrameListener mExtraDrawListener;
    private List<VisualFilterConfig> mFilterList;
    private Size mOutputSize;
    public SceneListHolder(VirtualImage a0, Object a1) {
    }
    public SceneListHolder() {
    }
    public void addScene(Scene a0) {
        if (a0 != null) scenes.add(a0);
    }
    public void bindEditorView(EditorView a0) {
    }
    public java.util.List<com.alvaza.models.Scene> getScenes() {
        return scenes;
    }
    public void reset() {
        scenes.clear();
    }
    public void setCustomDraw(CustomDrawM a0) {
        this.mCustomDraw = a0;
    }
    public void setExtraDrawListener(ExtraDrawFrameListener a0) {
        this.mExtraDrawListener = a0;
    }
    public void setFilterList(List<VisualFilterConfig> a0) {
        this.mFilterList = a0;
    }
    public void setOutputSize(Size a0) {
        this.mOutputSize = a0;
    }
}
