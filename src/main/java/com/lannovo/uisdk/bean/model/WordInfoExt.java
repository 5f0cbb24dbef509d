/*
 * Wraps one CaptionExtObject as a text layer and keeps beside it what the caption does not hold:
 * the span in ms, word-art style, bubble data, template identifiers, group id, and a parent size
 * plus scale to restore. setTimeline stores ms here and hands the caption seconds as a start and a
 * length. recoverBubble pushes the stored parent size and scale back into the caption. copy
 * duplicates the caption through its own copy, shares the flower and parentSize objects, and keeps
 * the same id.
 */
package com.lannovo.uisdk.bean.model;

import android.graphics.Point;

import com.lannovo.uisdk.bean.model.flower.Flower;
import com.lannovo.uisdk.util.Utils;
import com.alvaza.models.Pip;
import com.alvaza.models.caption.CaptionExtObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A text layer: the engine caption, its time span (ms), word-art style, bubble (category,
 * material id, file), the template item it fills and its place in the layer list.
 */
public class WordInfoExt implements IPip {
    private int id = Utils.getId();
    /**
     * Each instance starts with its own caption; only copy puts a different one in place.
     */
    private CaptionExtObject caption = new CaptionExtObject();
    private int level;
    private boolean hide;
    private int start, end;
    private Flower flower;
    private String bubbleCategory, bubbleResourceId, bubblePath;
    private float recoverScale = 1f;
    private String identifier, identifierScene;
    private int groupId;
    private Point parentSize;

    public CaptionExtObject getCaption() {
        return caption;
    }

    public String getText() {
        return caption.getText();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public List<Pip> getListPip() {
        List<Pip> list = new ArrayList<>();
        list.add(caption);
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

    public void setTimeline(int start, int end) {
        this.start = start;
        this.end = end;
        // The caption gets a start and a length, not an end: start 1000 and end 3500 pass
        // ms2s(1000) and ms2s(2500). End before start is not checked and gives a negative length.
        caption.setTimeline(Utils.ms2s(start), Utils.ms2s(end - start));
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * The time span in seconds.
     */
    public float getDuration() {
        // Worked from the stored ms fields, not read back from the caption.
        return Utils.ms2s(end - start);
    }

    public int getAngle() {
        // The int cast drops the fraction toward zero, so 45.9 gives 45 and -10.7 gives -10.
        return (int) caption.getRotateCaption();
    }

    public Flower getFlower() {
        return flower;
    }

    public void setFlower(Flower flower) {
        this.flower = flower;
    }

    public void setBubble(String category, String resourceId, String path) {
        bubbleCategory = category;
        bubbleResourceId = resourceId;
        bubblePath = path;
    }

    /**
     * Lays the bubble in again after the caption was rebuilt.
     */
    public void recoverBubble() {
        // If setParentSize was never called, only the scale is restored; recoverScale is 1 unless
        // setRecoverScale changed it.
        if (parentSize != null) {
            caption.setParentSize(parentSize.x, parentSize.y, false);
        }
        caption.setScale(recoverScale);
    }

    public String getBubblePath() {
        return bubblePath;
    }

    public String getCategory() {
        return bubbleCategory;
    }

    public String getResourceId() {
        return bubbleResourceId;
    }

    public void setRecoverScale(float scale) {
        recoverScale = scale;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifierScene() {
        return identifierScene;
    }

    public void setIdentifierScene(String identifierScene) {
        this.identifierScene = identifierScene;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setParentSize(Point parentSize) {
        this.parentSize = parentSize;
    }

    /**
     * Back to the caption's own text and look.
     */
    public void onReset() {
        // Only the caption is reset; timeline, bubble, flower, identifiers, group id and
        // parentSize kept here stay unchanged.
        caption.reset();
    }

    public WordInfoExt copy() {
        WordInfoExt info = new WordInfoExt();
        // The field initializer took a new id from Utils.getId; it is overwritten so the copy
        // keeps the original's id.
        info.id = id;
        info.caption = caption.copy();
        info.level = level;
        info.hide = hide;
        info.start = start;
        info.end = end;
        info.flower = flower;
        info.bubbleCategory = bubbleCategory;
        info.bubbleResourceId = bubbleResourceId;
        info.bubblePath = bubblePath;
        info.recoverScale = recoverScale;
        info.identifier = identifier;
        info.identifierScene = identifierScene;
        info.groupId = groupId;
        // The Point and the Flower are shared with the original, not duplicated.
        info.parentSize = parentSize;
        return info;
    }
}
