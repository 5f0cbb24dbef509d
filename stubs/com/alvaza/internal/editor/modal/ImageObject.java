/*
 * All five constructors, readFromParcel and writeToParcel ignore their arguments. Width, height,
 * data type and media id read 0 even after setMediaId, and duplicate and setMediaSourceBytes give
 * null. The RectF clip rect, show rects, timeline range and the float speed setters keep nothing,
 * and the boolean ones return false. The other setters only store their value, and setColor
 * returns this object for chaining.
 */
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
    public ImageObject(int duration) {
    }
    public ImageObject(VideoObject videoObject) {
    }
    public ImageObject(int dataType, byte[] data, int width, int height) {
    }
    public ImageObject(String path, int duration, int width, int height) {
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
    public int getMediaId(boolean forWidget) {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    protected void readFromParcel(Parcel in) {
    }
    public void setAnimationMode(AnimationMode animationMode) {
        this.mAnimationMode = animationMode;
    }
    public void setAutoSizeEnabled(Object enabled) {
        this.mAutoSizeEnabled = enabled;
    }
    public void setBackgroundVisible(Object visible) {
        this.mBackgroundVisible = visible;
    }
    public void setClipRect(Rect clipRect) {
        this.mClipRect = clipRect;
    }
    public void setClipRect(RectF clipRect) {
    }
    public ImageObject setColor(int color) {
        this.mColor = color; return this;
    }
    public void setDuration(Object duration) {
        this.mDuration = duration;
    }
    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
    }
    public void setEffectMode(int effectMode) {
        this.mEffectMode = effectMode;
    }
    public void setFillBackground(boolean fillBackground) {
        this.mFillBackground = fillBackground;
    }
    public void setFilterGroup(Object filterGroup) {
        this.mFilterGroup = filterGroup;
    }
    public void setHidden(boolean hidden) {
        this.mHidden = hidden;
    }
    public void setLocked(boolean locked) {
        this.mLocked = locked;
    }
    public void setMaxSideLimited(int maxSide) {
        this.mMaxSideLimited = maxSide;
    }
    public void setMediaId(int mediaId) {
        this.mMediaId = mediaId;
    }
    public ImageObject setMediaSourceBytes(byte[] buf, int offset, int size) {
        return null;
    }
    public void setPlaceholder(boolean placeholder) {
        this.mPlaceholder = placeholder;
    }
    public void setShowAngle(int angle) {
        this.mShowAngle = angle;
    }
    public void setShowRect(RectF showRect) {
        this.mShowRect = showRect;
    }
    public void setShowRects(Rect showBegin, Rect showEnd) {
    }
    public void setSpeed(Object speed) {
        this.mSpeed = speed;
    }
    public boolean setSpeed(float speed) {
        return false;
    }
    public void setSpeed(float speed, Object holdPitch) {
    }
    public boolean setTimeRange(int trimIn, int trimOut) {
        return false;
    }
    public void setTimelineRange(int start, int end) {
    }
    public void writeToParcel(Parcel dest, int flags) {
    }
}
