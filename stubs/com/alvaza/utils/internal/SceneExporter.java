package com.alvaza.utils.internal;

import com.alvaza.Music;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Trailer;
import com.alvaza.models.WatermarkBuilder;
import com.alvaza.models.internal.AEFragmentItem;
import com.alvaza.models.internal.CaptionItem2;
import com.alvaza.models.internal.EffectInfoWrapper;
import java.util.List;

/** Stand-in for the engine class SceneExporter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SceneExporter {
    public static MediaObject findCopyableMedia(float aspectRatio, int videoWidth, int mvId, boolean multiFilter, List<Music> musicTracks, WatermarkBuilder watermarkBuilder, Trailer trailer, Object scenes, int exportDurationMs, List<CaptionItem2> captionObjects, Object stickers, Object labels, List<BlendEffectObject> blendEffects, List<AnimationEffects> tailEffects, List<EffectInfoWrapper> tailTemplates, List<AEFragmentItem> aeFragments, List<CustomDrawObject> customDraws, List<EffectInfoWrapper> headTemplates) {
        return null;
    }
}
