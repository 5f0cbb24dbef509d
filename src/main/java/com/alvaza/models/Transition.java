/*
 * Parcelable transition with a type and a gray-alpha path, which only the two setters store.
 * writeToParcel writes nothing and the Parcel constructor reads nothing, so the parcel layout
 * stays matched.
 */
package com.alvaza.models;

public class Transition implements android.os.Parcelable {
    /**
     * Null until setGrayAlphaPath is called; no constructor assigns it.
     */
    private String mGrayAlphaPath;
    /**
     * Null until setType is called; no constructor assigns it.
     */
    private TransitionType mType;
    public static final android.os.Parcelable.Creator<Transition> CREATOR = new android.os.Parcelable.Creator<Transition>() {
        public Transition createFromParcel(android.os.Parcel in) { return new Transition(in); }
        public Transition[] newArray(int size) { return new Transition[size]; }
    };
    protected Transition(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public Transition(TransitionType type) {
    }
    public Transition(int id) {
    }
    public Transition(TransitionType type, String grayAlphaPath) {
    }
    public Transition() {
    }
    public Transition copy() {
        return null;
    }
    public void setGrayAlphaPath(String grayAlphaPath) {
        this.mGrayAlphaPath = grayAlphaPath;
    }
    public void setType(TransitionType type) {
        this.mType = type;
    }
}
