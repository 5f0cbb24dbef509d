package com.alvaza.internal.editor.modal;

import android.graphics.PointF;

/** Stand-in for the engine class Quad2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Quad2 implements android.os.Parcelable {
    public static final android.os.Parcelable.Creator<Quad2> CREATOR = new android.os.Parcelable.Creator<Quad2>() {
        public Quad2 createFromParcel(android.os.Parcel in) { return new Quad2(in); }
        public Quad2[] newArray(int size) { return new Quad2[size]; }
    };
    protected Quad2(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public Quad2(Quad2 source) {
    }
    public Quad2() {
    }
    public PointF getCenter() {
        return null;
    }
    public Object getFlags() {
        return null;
    }
    public Object getHandleA() {
        return null;
    }
    public Object getHandleB() {
        return null;
    }
    public Object getHandleC() {
        return null;
    }
    public long getHandleD() {
        return 0;
    }
    public Object getIndex() {
        return null;
    }
    public Object getOrder() {
        return null;
    }
}
