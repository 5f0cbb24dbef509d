package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import com.alvaza.models.internal.AnimationMode;

/** Stand-in for the engine class ImageObject (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ImageObject extends MediaObject2 {
    private AnimationMode mAnimationMode;
    private Object mAutoSizeEnabled;
    private Object mBackgroundVisible;
    private Rect mClipRect;
    private int mColor;
    private Object mDuration;
    private boolean mEditMode;
    private int mEffectMode;
    private boolean mFillBackground;
    private Object mFilterGroup;
    private boolean mHidden;
    private boolean mLocked;
    private int mMaxSideLimited;
    private int mMediaId;
    private boolean mPlaceholder;
    private int mShowAngle;
    private RectF mShowRect;
    private Object mSpeed;
    public ImageObject(int a0) {
    }
    public ImageObject(VideoObject a0) {
    }
    public ImageObject(int a0, byte[] a1, int a2, int a3) {
    }
    public ImageObject(String a0, int a1, int a2, int a3) {
    }
    public ImageObject() {
    }
    public M duplicate() {
        return null;
    }
    protected Rect getClipRect() {
        return mClipRect;
    }
    protected int getDataType() {
        return 0;
    }
    public Object getFilterGroup() {
        return mFilterGroup;
    }
    public int getHeight() {
        return 0;
    }
    public int getMediaId(boolean a0) {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    protected void readFromParcel(Parcel a0) {
    }
    public void setAnimationMode(AnimationMode a0) {
        this.mAnimationMode = a0;
    }
    public void setAutoSizeEnabled(Object a0) {
        this.mAutoSizeEnabled = a0;
    }
    public void setBackgroundVisible(Object a0) {
        this.mBackgroundVisible = a0;
    }
    public void setClipRect(Rect a0) {
        this.mClipRect = a0;
    }
    public void setClipRect(RectF a0) {
    }
    public ImageObject setColor(int a0) {
        this.mColor = a0; return this;
    }
    public void setDuration(Object a0) {
        this.mDuration = a0;
    }
    public void setEditMode(boolean a0) {
        this.mEditMode = a0;
    }
    public void setEffectMode(int a0) {
        this.mEffectMode = a0;
    }
    public void setFillBackground(boolean a0) {
        this.mFillBackground = a0;
    }
    public void setFilterGroup(Object a0) {
        this.mFilterGroup = a0;
    }
    public void setHidden(boolean a0) {
        this.mHidden = a0;
    }
    public void setLocked(boolean a0) {
        this.mLocked = a0;
    }
    public void setMaxSideLimited(int a0) {
        this.mMaxSideLimited = a0;
    }
    public void setMediaId(int a0) {
        this.mMediaId = a0;
    }
    public ImageObject setMediaSourceBytes(byte[] a0, int a1, int a2) {
        return null;
    }
    public void setPlaceholder(boolean a0) {
        this.mPlaceholder = a0;
    }
    public void setShowAngle(int a0) {
        this.mShowAngle = a0;
    }
    public void setShowRect(RectF a0) {
        this.mShowRect = a0;
    }
    public void setShowRects(Rect a0, Rect a1) {
    }
    public void setSpeed(Object a0) {
        this.mSpeed = a0;
    }
    public boolean setSpeed(float a0) {
        return false;
    }
    public void setSpeed(float a0, Object a1) {
    }
    public boolean setTimeRange(int a0, int a1) {
        return false;
    }
    public void setTimelineRange(int a0, int a1) {
    }
    public void writeToParcel(Parcel a0, int a1) {
    }
}
