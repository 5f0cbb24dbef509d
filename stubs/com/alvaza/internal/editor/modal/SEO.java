package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import java.util.List;

/** Stand-in for the engine class SEO (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public abstract class SEO extends MediaObject2 {
    public boolean addMediaFilePath(long nativeObject, String path) {
        return false;
    }
    public SEO applyKeyFrames(List keyFrames) {
        return null;
    }
    public void attach(int duration, int trimOut, EnhanceVideoEditor videoEditor) {
    }
    public void enableRepeat(boolean enable) {
    }
    public float getEndTime() {
        return 0;
    }
    public float getStartTime() {
        return 0;
    }
    public void invalidate() {
    }
    protected void readFromParcel(Parcel in) {
    }
    public void recycle() {
    }
    public void release() {
    }
    public void setClipRectangle(Rect clipBegin, Rect clipEnd) {
    }
    public void setIntrinsicSize(int width, int height) {
    }
    public void setShowRectangle(Rect showBegin, Rect showEnd) {
    }
    public void setShowRectangle(RectF showBegin, RectF showEnd) {
    }
    public boolean setTimeRange(int start, int end) {
        return false;
    }
    public void setTrimRange(int trimIn, int trimOut) {
    }
    public MediaObject2 update(boolean copy) {
        return null;
    }
    public void writeToParcel(Parcel dest, int flags) {
    }
}
