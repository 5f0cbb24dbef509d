package com.lannovo.uisdk.data.model;

import com.alvaza.models.FlipType;
import com.alvaza.models.PEImageObject;

/**
 * Edits applied straight to a layer's media.
 */
public class EditModel {

    /**
     * Mirrors the media left-right (or up-down), on top of the flip it already has.
     */
    public void applyMirror(boolean leftRight, PEImageObject media) {
        FlipType flip = media.getFlipType();
        boolean horizontal = flip == FlipType.FLIP_TYPE_HORIZONTAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean vertical = flip == FlipType.FLIP_TYPE_VERTICAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        if (leftRight) {
            horizontal = !horizontal;
        } else {
            vertical = !vertical;
        }
        media.setFlipType(horizontal && vertical ? FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                : horizontal ? FlipType.FLIP_TYPE_HORIZONTAL
                : vertical ? FlipType.FLIP_TYPE_VERTICAL : FlipType.FLIP_TYPE_NONE);
    }
}
