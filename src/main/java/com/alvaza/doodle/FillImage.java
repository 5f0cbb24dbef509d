package com.alvaza.doodle;

import android.graphics.RectF;

import com.alvaza.internal.editor.modal.ImageObject;

/** A picture that fills a doodle: its file, the region it covers (fractions of the area) and the part of it shown. */
public class FillImage extends ImageObject {
    public String path;
    public RectF region;
    public RectF clip;

    public FillImage() {
    }

    public FillImage(String path, RectF region) {
        this.path = path;
        this.region = region;
    }

    @Override
    public String getPath() {
        return path;
    }
}
