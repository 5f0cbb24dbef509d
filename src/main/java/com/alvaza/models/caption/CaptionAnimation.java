/*
 * Parcelable caption animation with no fields. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so both sides agree on an empty layout.
 */
package com.alvaza.models.caption;

public class CaptionAnimation implements android.os.Parcelable {
    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final android.os.Parcelable.Creator<CaptionAnimation> CREATOR = new android.os.Parcelable.Creator<CaptionAnimation>() {
        public CaptionAnimation createFromParcel(android.os.Parcel in) { return new CaptionAnimation(in); }
        public CaptionAnimation[] newArray(int size) { return new CaptionAnimation[size]; }
    };
    protected CaptionAnimation(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public CaptionAnimation() {
    }
    public CaptionAnimation copy() {
        return null;
    }
}
