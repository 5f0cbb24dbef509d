package com.lannovo.uisdk.bean;

import com.alvaza.models.PEImageObject;

/**
 * What applies to the whole edited picture: its background picture, filter and adjustment.
 */
public class ExtImageInfo {
    private PEImageObject background;
    private int backgroundColor = Integer.MIN_VALUE;
    private FilterInfo filter;
    private FilterInfo adjust;

    public PEImageObject getBackground() {
        return background;
    }

    public void setBackground(PEImageObject background) {
        this.background = background;
        this.backgroundColor = Integer.MIN_VALUE;
    }

    /**
     * A plain colour background; Integer.MIN_VALUE when the background is a picture or unset.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackground(int color) {
        this.backgroundColor = color;
        this.background = null;
    }

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }

    public FilterInfo getAdjust() {
        return adjust;
    }

    public void setAdjust(FilterInfo adjust) {
        this.adjust = adjust;
    }
}
