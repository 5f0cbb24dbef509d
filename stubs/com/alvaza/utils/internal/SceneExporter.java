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
    public static MediaObject findCopyableMedia(float a0, int a1, int a2, boolean a3, List<Music> a4, WatermarkBuilder a5, Trailer a6, Object a7, int a8, List<CaptionItem2> a9, Object a10, Object a11, List<BlendEffectObject> a12, List<AnimationEffects> a13, List<EffectInfoWrapper> a14, List<AEFragmentItem> a15, List<CustomDrawObject> a16, List<EffectInfoWrapper> a17) {
        return null;
    }
}
