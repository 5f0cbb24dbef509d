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
    public EditorBridge(EnhanceVideoEditor editor) {
        this.editor = editor;
    }
    public EditorBridge(VirtualViewExtension extension) {
    }
    public EditorBridge() {
    }
    public void addAudio(AudioObject audio) {
    }
    public void addAudio(List<AudioObject> mixAudioObjects, List<AudioObject> audioObjects) {
    }
    public void addAudios(List<AudioObject> otherAudios, List<AudioObject> wordAudios) {
    }
    public void addDoodles(List<Doodle> doodles, Object width, Object height) {
        if (editor != null) editor.setDoodles(doodles);
    }
    public void addEffects(boolean rebuild, int mvId, boolean removeMusic, int mvFactor, List<M> editorObjects, boolean mvFilterEnabled, List<BlendEffectObject> blendEffects, List<VisualFilterConfig> filterConfigs, List<AnimationEffects> dewatermarkAnimations, List<BlendVisualM> blendVisuals, List<BlendVisualM> stickerVisuals, List<Object> seoObjects, List<TimelineEntry> mixFilterItems, List<MediaObject> sceneMedia, List<MediaObject> endMedia) {
        if (editor != null) editor.setCaptions(seoObjects);
    }
    public void addVisuals(List<VisualM> visualList, List<AnimationEffects> headEffects, List<MediaObject> pipMedia, List<AnimationEffects> tailEffects, CustomDrawM customDraw, List<Particle> particles, List<Object> layers, int width, int height, VirtualVideo video, VirtualVideoView videoView) {
        if (editor != null) {
            editor.setScenes(video.timeline.getSceneList());
            editor.setOverlays(pipMedia);
            editor.setLayers(layers);
        }
    }
    public void addVisuals(List<VisualM> visualList, List<AnimationEffects> headEffects, List<MediaObject> pipMedia, List<AnimationEffects> tailEffects, CustomDrawM customDraw, Object drawOptions, Object effects, int width, int height, VirtualImage image, BaseVirtualView<?> virtualView) {
        if (editor != null) {
            editor.setScenes(image.sceneHolder.getScenes());
            editor.setOverlays(pipMedia);
        }
    }
    public void applyEffects(boolean firstBuild, int mvPosition, boolean dirty, Object mvConfig, Object filterMode, boolean mvFilterEnabled, List<BlendEffectObject> blendEffects, List<VisualFilterConfig> filterList, List<AnimationEffects> dewatermarkAnimations, List<BlendVisualM> blendVisuals, List<BlendVisualM> sourceVisuals, List<Object> seoObjects, List<T> transitions, List<MediaObject> sceneMedia, List<MediaObject> endMedia) {
    }
    public void applyEffects(boolean firstBuild, int mvPosition, boolean dirty, Object mvConfig, Object filterMode, boolean mvFilterEnabled, List<BlendEffectObject> blendEffects, Object filterList, List<AnimationEffects> dewatermarkAnimations, List<BlendVisualM> blendVisuals, List<BlendVisualM> sourceVisuals, List<Object> seoObjects, List<T> transitions, List<Object> sceneMedia, List<Object> endMedia) {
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
    public void updateConfig(boolean mvFilterEnabled, Object editorObjects, List<VisualFilterConfig> filterConfigs) {
    }
    public void updateFilters(boolean mvFilterEnabled, Object filterMode, Object filterList) {
    }
}
