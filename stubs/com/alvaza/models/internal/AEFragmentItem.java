package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import java.util.List;

/** Stand-in for the engine class AEFragmentItem (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AEFragmentItem extends DrawableItem {
    public com.alvaza.models.AEFragmentInfo fragmentInfo;
    public com.alvaza.models.AEFragmentInfo model;
    public AEFragmentItem(AEFragmentInfo info, int startTime, float endTime, MediaObject source, boolean using) {
    }
    public AEFragmentItem(AEFragmentInfo info, int startTime, int trimStart, int trimEnd, boolean using) {
    }
    public AEFragmentItem(com.alvaza.models.internal.SceneModel sceneModel, float duration, int trimStart, float blendTime, boolean using) {
    }
    public AEFragmentItem(SceneModel sceneModel, float from, float trimStart, float trimEnd, boolean using) {
    }
    public AEFragmentItem() {
    }
    public AEFragmentInfo getAEFragmentInfo() {
        return null;
    }
    public java.util.List<com.alvaza.internal.editor.modal.AudioObject> getAudioObjects() {
        return new java.util.ArrayList<>();
    }
    public java.util.List<com.alvaza.internal.editor.modal.AudioObject> getAudios() {
        return new java.util.ArrayList<>();
    }
    public int getEndTime() {
        return 0;
    }
    public int getExtendedEndTime() {
        return 0;
    }
    public com.alvaza.models.AEFragmentInfo getInfo() {
        return null;
    }
    public com.alvaza.models.AEFragmentInfo getModel() {
        return null;
    }
    public int getRealEndTime() {
        return 0;
    }
    public com.alvaza.models.MediaObject getSource() {
        return null;
    }
    public int getStartTime() {
        return 0;
    }
    public int getTrimEndTime() {
        return 0;
    }
    public java.util.List<com.alvaza.internal.editor.modal.VisualM> getVisuals() {
        return new java.util.ArrayList<>();
    }
    public void recycle(boolean flag) {
    }
    public Object releaseCache(boolean startsAtZero) {
        return null;
    }
}
