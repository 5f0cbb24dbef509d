package com.alvaza.utils.internal;

import android.content.Context;
import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.internal.EffectInfoWrapper;
import com.alvaza.utils.internal.timeline.Timeline;
import java.util.List;

/** Stand-in for the engine class VisualBuilder (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VisualBuilder {
    public VisualBuilder(Context context, Size previewSize, float aspectRatio, boolean flag, int value, List<AudioObject> audios, PreviewController previewController, List<EffectInfoWrapper> tailTemplates, Object timeline) {
    }
    public VisualBuilder(Context context, Size previewSize, float aspectRatio, boolean flag, int value, List<AudioObject> audios, PreviewController previewController, List<EffectInfoWrapper> tailTemplates, Timeline timeline) {
    }
    public VisualBuilder() {
    }
    public List<VisualM> build(boolean firstFlag, boolean secondFlag) {
        return new java.util.ArrayList<>();
    }
}
