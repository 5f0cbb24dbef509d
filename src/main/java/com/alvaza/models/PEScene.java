package com.alvaza.models;

import com.alvaza.models.internal.ExtScene;

/** A picture scene: one picture over a background colour or background media. */
public class PEScene {
    private final ExtScene internal = new ExtScene();
    private PEImageObject image;

    public PEScene() {
    }

    public PEScene(PEImageObject image) {
        this.image = image;
    }

    public PEScene setPEImage(PEImageObject image) {
        this.image = image;
        return this;
    }

    public PEImageObject getPEImageObject() {
        return image;
    }

    public PEScene setBackground(int color) {
        internal.setBackground(color);
        return this;
    }

    public PEScene setBackground(MediaObject media) {
        internal.setBackground(media);
        return this;
    }

    public MediaObject getBackground() {
        return internal.getBackground();
    }

    public int getBackgroundColor() {
        return internal.getBgColor();
    }

    public ExtScene getInternal() {
        return internal;
    }
}
