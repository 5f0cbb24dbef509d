/*
 * addScene skips null, getScenes returns the live inherited list and reset empties it; the setters
 * only keep their values, and the constructors ignore their arguments.
 */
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
    public SceneListHolder(VirtualImage image, Object name) {
    }
    public SceneListHolder() {
    }
    public void addScene(Scene scene) {
        if (scene != null) scenes.add(scene);
    }
    public void bindEditorView(EditorView view) {
    }
    public java.util.List<com.alvaza.models.Scene> getScenes() {
        return scenes;
    }
    public void reset() {
        scenes.clear();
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
    public void setOutputSize(Size outputSize) {
        this.mOutputSize = outputSize;
    }
}
