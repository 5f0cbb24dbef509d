/*
 * Per-picture editing state stored through plain setters, plus a copy. The segment type is an int:
 * isSegment is true for any non-zero value and isPersonSegment only for 1. copy makes a new
 * ImageOb with the same values, but beauty and doodleInfo are the same objects in both, so
 * changing them through one affects the other.
 */
package com.lannovo.uisdk.bean.model;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;

/**
 * What the editor keeps about one picture (set as its tag): segmentation (0 none, 1 person,
 * 2 sky) and its mask file, HDR strength and file, beauty filter and doodle.
 */
public class ImageOb {
    private int segment;
    private String maskPath;
    private float hdr;
    private String hdrPath;
    private FilterInfo beauty;
    private DoodleInfo doodleInfo;

    public int getSegmentType() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    /**
     * For example segment 2 gives isSegment true and isPersonSegment false.
     */
    public boolean isSegment() {
        return segment != 0;
    }

    public boolean isPersonSegment() {
        return segment == 1;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public float getHDR() {
        return hdr;
    }

    public void setHDR(float hdr) {
        this.hdr = hdr;
    }

    public String getHDRPath() {
        return hdrPath;
    }

    public void setHDRPath(String hdrPath) {
        this.hdrPath = hdrPath;
    }

    public FilterInfo getBeauty() {
        return beauty;
    }

    public void setBeauty(FilterInfo beauty) {
        this.beauty = beauty;
    }

    public DoodleInfo getDoodleInfo() {
        return doodleInfo;
    }

    public void setDoodleInfo(DoodleInfo doodleInfo) {
        this.doodleInfo = doodleInfo;
    }

    /**
     * Shallow copy: strings and numbers carry over, and the filter and doodle objects are shared
     * rather than duplicated.
     */
    public ImageOb copy() {
        ImageOb ob = new ImageOb();
        ob.segment = segment;
        ob.maskPath = maskPath;
        ob.hdr = hdr;
        ob.hdrPath = hdrPath;
        ob.beauty = beauty;
        ob.doodleInfo = doodleInfo;
        return ob;
    }
}
