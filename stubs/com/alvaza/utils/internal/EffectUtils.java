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
    public static void addWatermark(Watermark a0, EnhanceVideoEditor a1, Size a2, Object a3, boolean a4) {
    }
    public static void applyTrailer(EditorView a0, Trailer a1) {
    }
    public static void applyWatermark(Watermark a0, EnhanceVideoEditor a1, Size a2, Object a3, boolean a4) {
    }
    public static List<T> buildTransitions(Object a0, List<VisualM> a1) {
        return new java.util.ArrayList<>();
    }
    public static List<AnimationEffects> createEffects(List<EffectInfoWrapper> a0) {
        return new java.util.ArrayList<>();
    }
    public static float getDuration(Object a0) {
        return 0;
    }
    public static boolean getSnapShot(String a0, String a1, float a2, int a3, int a4) {
        return false;
    }
    public static List<TimelineEntry> getTransitions(Object a0, List<VisualM> a1) {
        return new java.util.ArrayList<>();
    }
    public static Object setMusicFilter(List<VideoObject> a0, List<AudioObject> a1, String a2, MusicFilterType a3, float a4, com.alvaza.models.MusicFilterType.MusicReverbOption[] a5, com.alvaza.models.MusicFilterType.MusicReverbOption[] a6, float a7, String a8) {
        return null;
    }
    public static Object setMusicFilter(Object a0, List<AudioObject> a1, String a2, MusicFilterType a3, float a4, MusicReverbOption[] a5, MusicReverbOption[] a6, float a7, String a8) {
        return null;
    }
    public static List<AnimationEffects> toAnimationEffects(List<EffectInfoWrapper> a0) {
        return new java.util.ArrayList<>();
    }
    public static class MusicReverbOption {
    }
}
