/*
 * Parcelable type with no fields of its own. CREATOR rebuilds it from a Parcel through the
 * protected constructor, so it can be passed wherever Android expects a Parcelable.
 */
package com.alvaza.models;

public class BlurKeyframe implements android.os.Parcelable {
    public static final android.os.Parcelable.Creator<BlurKeyframe> CREATOR = new android.os.Parcelable.Creator<BlurKeyframe>() {
        public BlurKeyframe createFromParcel(android.os.Parcel in) { return new BlurKeyframe(in); }
        public BlurKeyframe[] newArray(int size) { return new BlurKeyframe[size]; }
    };
    protected BlurKeyframe(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public BlurKeyframe() {
    }
}
