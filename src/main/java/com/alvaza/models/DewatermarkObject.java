package com.alvaza.models;

import android.graphics.RectF;
import com.alvaza.BaseVirtual;
import com.alvaza.BaseVirtualView;

public class DewatermarkObject {
    private boolean applied;
    private boolean editing;
    private String maskPath;
    private android.graphics.RectF showRectF = new android.graphics.RectF();
    private float timelineEnd;
    private float timelineStart;
    private Type type = Type.blur;
    private float value = 1f;
    private transient com.alvaza.BaseVirtual<?, ?> virtualVideo;
    private transient com.alvaza.BaseVirtualView<?> virtualView;
    public DewatermarkObject(String a0) throws com.alvaza.exception.InvalidArgumentException {
        if (a0 == null) throw new com.alvaza.exception.InvalidArgumentException("mask path is null");
        maskPath = a0;
    }
    public DewatermarkObject() {
    }
    public void apply(boolean a0) {
        applied = a0;
    }
    public void bindInternalObject(Object a0) {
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
    public void moveToDraft(String a0) {
        
    }
    public void quitEditCaptionMode(boolean a0) {
        editing = false;
    }
    public void recycle() {
    }
    public void remove() {
        virtualVideo = null;
        virtualView = null;
    }
    public void setMORectF(Type a0, android.graphics.RectF a1) throws com.alvaza.exception.InvalidArgumentException {
        if (a0 == null || a1 == null) throw new com.alvaza.exception.InvalidArgumentException("type or rect is null");
        type = a0;
        showRectF.set(a1);
    }
    public void setShowRectF(android.graphics.RectF a0) {
        showRectF.set(a0);
    }
    public void setTimelineRange(float a0, float a1) {
        timelineStart = a0;
        timelineEnd = a1;
    }
    public void setValue(float a0) {
        value = a0;
    }
    public void setVirtualVideo(com.alvaza.BaseVirtual<?, ?> a0, com.alvaza.BaseVirtualView<?> a1) {
        virtualVideo = a0;
        virtualView = a1;
    }
    public void update() {
        
    }
    public void update(com.alvaza.BaseVirtual<?, ?> a0) {
        virtualVideo = a0;
        update();
    }
    public static enum Type {
        blur, mosaic, watermark;
    }
}
