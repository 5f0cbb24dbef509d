/*
 * Keeps a drawn picture's file path and turns it into an engine caption object on demand, next to
 * a layer id, level, hidden flag and alpha. The call order matters: setPath first, then
 * createObject. Until createObject runs, getLiteObject returns null and getListPip returns an
 * empty list. Alpha is only stored here and is not passed to the caption object.
 */
package com.lannovo.uisdk.bean.model;

import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.util.Utils;
import com.alvaza.models.Pip;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A graffiti layer: a drawn picture (its file) laid over the edited picture as an engine caption
 * made by createObject.
 */
public class GraffitiInfo implements IPip {
    private final int id = Utils.getId();
    private String path;
    private int level;
    private boolean hide;
    private float alpha = 1f;
    private CaptionLiteObject liteObject;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Makes the engine object that shows the picture.
     */
    public void createObject() {
        // Builds a new object from the current path on each call, so calling again after setPath
        // replaces the earlier object.
        liteObject = new CaptionLiteObject(SdkEntryHandler.getInstance().getContext(), path);
    }

    public CaptionLiteObject getLiteObject() {
        return liteObject;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public List<Pip> getListPip() {
        List<Pip> list = new ArrayList<>();
        // Before createObject the layer gives no engine objects.
        if (liteObject != null) {
            list.add(liteObject);
        }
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
