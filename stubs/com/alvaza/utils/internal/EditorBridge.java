package com.alvaza.utils.internal;

import com.alvaza.BaseVirtualView;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.doodle.Doodle;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.TimelineEntry;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Particle;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.internal.extension.VirtualViewExtension;
import java.util.List;

/** Stand-in for the engine's editor bridge: hands the scenes, overlay media, layers and caption visuals of a build to its EnhanceVideoEditor (which composes still snapshots); the other effects are not rendered. */
public class EditorBridge {
    private EnhanceVideoEditor editor;
    public EditorBridge(EnhanceVideoEditor a0) {
        editor = a0;
    }
    public EditorBridge(VirtualViewExtension a0) {
    }
    public EditorBridge() {
    }
    public void addAudio(AudioObject a0) {
    }
    public void addAudio(List<AudioObject> a0, List<AudioObject> a1) {
    }
    public void addAudios(List<AudioObject> a0, List<AudioObject> a1) {
    }
    public void addDoodles(List<Doodle> a0, Object a1, Object a2) {
        if (editor != null) editor.setDoodles(a0);
    }
    public void addEffects(boolean a0, int a1, boolean a2, int a3, List<M> a4, boolean a5, List<BlendEffectObject> a6, List<VisualFilterConfig> a7, List<AnimationEffects> a8, List<BlendVisualM> a9, List<BlendVisualM> a10, List<Object> a11, List<TimelineEntry> a12, List<MediaObject> a13, List<MediaObject> a14) {
        if (editor != null) editor.setCaptions(a11);
    }
    public void addVisuals(List<VisualM> a0, List<AnimationEffects> a1, List<MediaObject> a2, List<AnimationEffects> a3, CustomDrawM a4, List<Particle> a5, List<Object> a6, int a7, int a8, VirtualVideo a9, VirtualVideoView a10) {
        if (editor != null) {
            editor.setScenes(a9.timeline.getSceneList());
            editor.setOverlays(a2);
            editor.setLayers(a6);
        }
    }
    public void addVisuals(List<VisualM> a0, List<AnimationEffects> a1, List<MediaObject> a2, List<AnimationEffects> a3, CustomDrawM a4, Object a5, Object a6, int a7, int a8, VirtualImage a9, BaseVirtualView<?> a10) {
        if (editor != null) {
            editor.setScenes(a9.sceneHolder.getScenes());
            editor.setOverlays(a2);
        }
    }
    public void applyEffects(boolean a0, int a1, boolean a2, Object a3, Object a4, boolean a5, List<BlendEffectObject> a6, List<VisualFilterConfig> a7, List<AnimationEffects> a8, List<BlendVisualM> a9, List<BlendVisualM> a10, List<Object> a11, List<T> a12, List<MediaObject> a13, List<MediaObject> a14) {
    }
    public void applyEffects(boolean a0, int a1, boolean a2, Object a3, Object a4, boolean a5, List<BlendEffectObject> a6, Object a7, List<AnimationEffects> a8, List<BlendVisualM> a9, List<BlendVisualM> a10, List<Object> a11, List<T> a12, List<Object> a13, List<Object> a14) {
    }
    public int getDuration() {
        return 0;
    }
    public boolean isEditorMode() {
        return false;
    }
    public boolean isPreviewMode() {
        return false;
    }
    public void updateConfig(boolean a0, Object a1, List<VisualFilterConfig> a2) {
    }
    public void updateFilters(boolean a0, Object a1, Object a2) {
    }
}
