package com.alvaza.utils.internal;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.models.MediaObject;
import java.util.List;

/** Stand-in for the engine class MGroupBuilder (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MGroupBuilder {
    public static MGroup build(float timelineFrom, float duration, MediaObject mediaObject, Size size, List<AudioObject> originalAudios) {
        return null;
    }
}
