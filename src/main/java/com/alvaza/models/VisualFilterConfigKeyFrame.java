/*
 * Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so both sides agree on an empty layout.
 */
package com.alvaza.models;

public class VisualFilterConfigKeyFrame implements android.os.Parcelable {
    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final android.os.Parcelable.Creator<VisualFilterConfigKeyFrame> CREATOR = new android.os.Parcelable.Creator<VisualFilterConfigKeyFrame>() {
        public VisualFilterConfigKeyFrame createFromParcel(android.os.Parcel in) { return new VisualFilterConfigKeyFrame(in); }
        public VisualFilterConfigKeyFrame[] newArray(int size) { return new VisualFilterConfigKeyFrame[size]; }
    };
    protected VisualFilterConfigKeyFrame(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public VisualFilterConfigKeyFrame() {
    }
}
