/*
 * Wraps one engine picture object as a layer, next to an optional separate background object, a
 * stacking level and a hidden flag. The id is taken once from Utils.getId when the instance is
 * made and never changes. Path and alpha are read from and written to whichever picture object is
 * current, so a null picture makes those calls throw NullPointerException.
 */
package com.lannovo.uisdk.bean.model;

import com.lannovo.uisdk.util.Utils;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.Pip;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture layer (picture-in-picture, overlay or watermark) of an edited picture.
 */
public class CollageInfo implements IPip {
    private final int id = Utils.getId();
    private PEImageObject imageObject;
    private PEImageObject background;
    private int level;
    private boolean hide;
    /**
     * The template item this layer stands for ("pip_..."), or null.
     */
    public String identifier;

    public CollageInfo(PEImageObject imageObject) {
        this.imageObject = imageObject;
    }

    public PEImageObject getImageObject() {
        return imageObject;
    }

    /**
     * Swaps only the picture: later path and alpha calls act on the new object, while id, level,
     * hide and background stay as they were.
     */
    public void setMedia(PEImageObject imageObject) {
        this.imageObject = imageObject;
    }

    /**
     * The layer's own background (its tag is a PipBgParam), or null.
     */
    public PEImageObject getBG() {
        return background;
    }

    public void setBG(PEImageObject background) {
        this.background = background;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getMediaPath() {
        return imageObject.getMediaPath();
    }

    public float getAlpha() {
        return imageObject.getAlpha();
    }

    public void setAlpha(float alpha) {
        imageObject.setAlpha(alpha);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public List<Pip> getListPip() {
        // Builds a new one-element list on each call with the picture alone, so the background
        // object is never part of it.
        List<Pip> list = new ArrayList<>();
        list.add(imageObject);
        return list;
    }

    @Override
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }
}
