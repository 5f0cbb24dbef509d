/*
 * Keeps the scene's picture and background here, and passes every background change on to one
 * ExtScene created with the scene. getInternal exposes that ExtScene, and the background colour is
 * read back from it rather than stored here.
 */
package com.alvaza.models;

import com.alvaza.models.internal.ExtScene;

/** A picture scene: one picture over a background colour or background media. */
public class PEScene {
    private final ExtScene internal = new ExtScene();
    private PEImageObject image;
    /**
     * Set only by the picture overload of setBackground; the colour and media overloads clear it,
     * so getBackground returns null after them.
     */
    private PEImageObject background;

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
        background = null;
        internal.setBackground(color);
        return this;
    }

    public PEScene setBackground(MediaObject media) {
        background = null;
        internal.setBackground(media);
        return this;
    }

    public PEScene setBackground(PEImageObject image) {
        background = image;
        // A null picture passes null on to ExtScene instead of calling getInternal on it.
        internal.setBackground(image == null ? null : image.getInternal());
        return this;
    }

    public PEImageObject getBackground() {
        return background;
    }

    /**
     * Comes from ExtScene, so it shows whatever that object keeps after the last setBackground
     * call.
     */
    public int getBackgroundColor() {
        return internal.getBgColor();
    }

    public ExtScene getInternal() {
        return internal;
    }
}
