/*
 * Describes one area of the frame to treat over a timeline span. It holds the kind of treatment
 * (blur by default, mosaic or watermark), a strength value starting at 1, the rect the area covers
 * and an optional mask file path. The rect object is created once and only ever overwritten in
 * place, so a reference from getShowRectF stays current. setVirtualVideo links the object to a
 * BaseVirtual and a BaseVirtualView, and remove drops both links again.
 */
package com.alvaza.models;

import android.graphics.RectF;
import com.alvaza.BaseVirtual;
import com.alvaza.BaseVirtualView;

public class DewatermarkObject {
    private boolean applied;
    private boolean editing;
    private String maskPath;
    /**
     * Copied into by both setters and never replaced. setShowRectF needs a non-null rect, unlike
     * setMORectF, which checks its arguments and throws InvalidArgumentException.
     */
    private android.graphics.RectF showRectF = new android.graphics.RectF();
    private float timelineEnd;
    private float timelineStart;
    private Type type = Type.blur;
    private float value = 1f;
    /**
     * Transient, so serialization leaves these links out. setVirtualVideo or update(BaseVirtual)
     * sets them, and remove clears them.
     */
    private transient com.alvaza.BaseVirtual<?, ?> virtualVideo;
    private transient com.alvaza.BaseVirtualView<?> virtualView;
    /**
     * Rejects a null mask path before storing it. No check is made that the file exists.
     */
    public DewatermarkObject(String maskPath) throws com.alvaza.exception.InvalidArgumentException {
        if (maskPath == null) throw new com.alvaza.exception.InvalidArgumentException("mask path is null");
        this.maskPath = maskPath;
    }
    public DewatermarkObject() {
    }
    public void apply(boolean applied) {
        this.applied = applied;
    }
    public void bindInternalObject(Object object) {
    }
    public Object getBindObject() {
        return null;
    }
    public android.graphics.RectF getShowRectF() {
        return showRectF;
    }
    public float getTimelineEnd() {
        return timelineEnd;
    }
    public float getTimelineStart() {
        return timelineStart;
    }
    public Type getType() {
        return type;
    }
    public float getValue() {
        return value;
    }
    public void moveToDraft(String draftPath) {
        
    }
    public void quitEditCaptionMode(boolean flag) {
        editing = false;
    }
    public void recycle() {
    }
    public void remove() {
        virtualVideo = null;
        virtualView = null;
    }
    /**
     * Checks both arguments before changing anything, so a rejected call leaves the type and the
     * rect as they were.
     */
    public void setMORectF(Type type, android.graphics.RectF rect) throws com.alvaza.exception.InvalidArgumentException {
        if (type == null || rect == null) throw new com.alvaza.exception.InvalidArgumentException("type or rect is null");
        this.type = type;
        showRectF.set(rect);
    }
    public void setShowRectF(android.graphics.RectF rect) {
        showRectF.set(rect);
    }
    public void setTimelineRange(float from, float to) {
        timelineStart = from;
        timelineEnd = to;
    }
    public void setValue(float value) {
        this.value = value;
    }
    public void setVirtualVideo(com.alvaza.BaseVirtual<?, ?> virtualVideo, com.alvaza.BaseVirtualView<?> virtualView) {
        this.virtualVideo = virtualVideo;
        this.virtualView = virtualView;
    }
    public void update() {
        
    }
    /**
     * Replaces only the video link and keeps the view given earlier to setVirtualVideo, then runs
     * update().
     */
    public void update(com.alvaza.BaseVirtual<?, ?> virtualVideo) {
        this.virtualVideo = virtualVideo;
        update();
    }
    public static enum Type {
        blur, mosaic, watermark;
    }
}
