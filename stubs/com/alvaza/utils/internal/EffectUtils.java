package com.alvaza.utils.internal;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.EditorView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.TimelineEntry;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Trailer;
import com.alvaza.models.Watermark;
import com.alvaza.models.internal.EffectInfoWrapper;
import java.util.List;

/** Stand-in for the engine class EffectUtils (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectUtils {
    public static void addWatermark(Watermark watermark, EnhanceVideoEditor editor, Size previewSize, Object scenes, boolean flag) {
    }
    public static void applyTrailer(EditorView editorView, Trailer trailer) {
    }
    public static void applyWatermark(Watermark watermark, EnhanceVideoEditor editor, Size previewSize, Object scenes, boolean flag) {
    }
    public static List<T> buildTransitions(Object scenes, List<VisualM> visuals) {
        return new java.util.ArrayList<>();
    }
    public static List<AnimationEffects> createEffects(List<EffectInfoWrapper> infos) {
        return new java.util.ArrayList<>();
    }
    public static float getDuration(Object scenes) {
        return 0;
    }
    public static boolean getSnapShot(String videoFile, String outFile, float timeSecond, int width, int height) {
        return false;
    }
    public static List<TimelineEntry> getTransitions(Object scenes, List<VisualM> visuals) {
        return new java.util.ArrayList<>();
    }
    public static Object setMusicFilter(List<VideoObject> videoObjects, List<AudioObject> audios, String videoPath, MusicFilterType type, float changeTone, com.alvaza.models.MusicFilterType.MusicReverbOption[] reverbOptions, com.alvaza.models.MusicFilterType.MusicReverbOption[] pitchOptions, float apulsatorDb, String ffmpegFilter) {
        return null;
    }
    public static Object setMusicFilter(Object videoObjects, List<AudioObject> audios, String videoPath, MusicFilterType type, float changeTone, MusicReverbOption[] reverbOptions, MusicReverbOption[] pitchOptions, float apulsatorDb, String ffmpegFilter) {
        return null;
    }
    public static List<AnimationEffects> toAnimationEffects(List<EffectInfoWrapper> infos) {
        return new java.util.ArrayList<>();
    }
    public static class MusicReverbOption {
    }
}
