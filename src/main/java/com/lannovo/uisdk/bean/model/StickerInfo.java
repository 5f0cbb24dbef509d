package com.lannovo.uisdk.bean.model;

import android.graphics.RectF;

import com.lannovo.uisdk.util.Utils;
import com.alvaza.models.FlipType;
import com.alvaza.models.Pip;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker layer: its style (material) and picture, where it sits (rectangle in the parent's
 * pixels, rotation, scale, flip), its time span (ms), alpha, and the engine objects showing it.
 */
public class StickerInfo implements IPip {
    private int id = Utils.getId();
    private int styleId;
    private String category;
    private String icon;
    private String resourceId;
    private RectF rectOriginal = new RectF();
    private float rotateAngle;
    private float disf = 1f;
    private FlipType flipType;
    private float alpha = 1f;
    private int level;
    private boolean hide;
    private int start, end;
    private int parentWidth, parentHeight;
    private final ArrayList<CaptionLiteObject> list = new ArrayList<>();

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getCategory() {
        return category;
    }

    /**
     * @param icon the sticker's picture, shown in lists
     */
    public void setCategory(String category, String icon) {
        this.category = category;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public RectF getRectOriginal() {
        return rectOriginal;
    }

    public void setRectOriginal(RectF rectOriginal) {
        this.rectOriginal = rectOriginal;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /**
     * The scale.
     */
    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        this.flipType = flipType;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setTimeline(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getParentWidth() {
        return parentWidth;
    }

    public int getParentHeight() {
        return parentHeight;
    }

    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /**
     * The engine objects showing the sticker (one per frame of an animated sticker).
     */
    public ArrayList<CaptionLiteObject> getList() {
        return list;
    }

    /**
     * Back to the original placement: no rotation, scale 1, no flip, opaque.
     */
    /**
     * Back to the original placement inside a container of this size.
     */
    public void onReset(int width, int height) {
        onReset();
        parentWidth = width;
        parentHeight = height;
    }

    public void onReset() {
        rotateAngle = 0;
        disf = 1f;
        flipType = null;
        alpha = 1f;
    }

    @Override
    public List<Pip> getListPip() {
        return new ArrayList<>(list);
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
