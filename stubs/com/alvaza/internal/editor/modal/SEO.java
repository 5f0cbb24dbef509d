package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import java.util.List;

/** Stand-in for the engine class SEO (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public abstract class SEO extends MediaObject2 {
    public boolean addMediaFilePath(long a0, String a1) {
        return false;
    }
    public SEO applyKeyFrames(List a0) {
        return null;
    }
    public void attach(int a0, int a1, EnhanceVideoEditor a2) {
    }
    public void enableRepeat(boolean a0) {
    }
    public float getEndTime() {
        return 0;
    }
    public float getStartTime() {
        return 0;
    }
    public void invalidate() {
    }
    protected void readFromParcel(Parcel a0) {
    }
    public void recycle() {
    }
    public void release() {
    }
    public void setClipRectangle(Rect a0, Rect a1) {
    }
    public void setIntrinsicSize(int a0, int a1) {
    }
    public void setShowRectangle(Rect a0, Rect a1) {
    }
    public void setShowRectangle(RectF a0, RectF a1) {
    }
    public boolean setTimeRange(int a0, int a1) {
        return false;
    }
    public void setTrimRange(int a0, int a1) {
    }
    public MediaObject2 update(boolean a0) {
        return null;
    }
    public void writeToParcel(Parcel a0, int a1) {
    }
}
