/*
 * Parcelable animation entry that holds a position rect, a rotation and a list of child animations
 * forming a group. CREATOR rebuilds instances from a Parcel through the protected constructor.
 */
package com.alvaza.models;

import android.graphics.RectF;

public class AnimationObject implements android.os.Parcelable {
    private RectF mRectPosition;
    private int mRotate;
    /**
     * The list is final and created once, so getAnimationObjectList hands out this same live list,
     * and callers add to it or clear it in place.
     */
    private final java.util.List<AnimationObject> animationObjectList = new java.util.ArrayList<>();
    public static final android.os.Parcelable.Creator<AnimationObject> CREATOR = new android.os.Parcelable.Creator<AnimationObject>() {
        public AnimationObject createFromParcel(android.os.Parcel in) { return new AnimationObject(in); }
        public AnimationObject[] newArray(int size) { return new AnimationObject[size]; }
    };
    protected AnimationObject(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public AnimationObject() {
    }
    public AnimationObject copy() {
        return null;
    }
    public int getAlpha() {
        return 0;
    }
    /** The animations of this group. */
    public java.util.List<AnimationObject> getAnimationObjectList() {
        return animationObjectList;
    }
    public int getAtTime() {
        return 0;
    }
    public RectF getRectPosition() {
        return mRectPosition;
    }
    public int getRotate() {
        return mRotate;
    }
    public float getScale() {
        return 0;
    }
    public void setAlpha(Object alpha) {
    }
    /**
     * The rect is kept by reference, so later changes the caller makes to it show through
     * getRectPosition.
     */
    public void setRectPosition(RectF rectPosition) {
        this.mRectPosition = rectPosition;
    }
    public void setRotate(int rotate) {
        this.mRotate = rotate;
    }
}
