package com.alvaza.utils.internal.render;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.models.internal.CaptionItem2;
import com.alvaza.utils.internal.TimeState;
import java.util.List;

/** Stand-in for the engine class BlendVisualFactory (its code is missing): each caption stands for its own visual (the snapshot draws stickers and text); it renders, encodes and decodes nothing. */
public class BlendVisualFactory {
    public static List<Object> build(List<CaptionItem2> captions, Size previewSize, TimeState timeState, boolean add) {
        return new java.util.ArrayList<Object>(captions);
    }
}
