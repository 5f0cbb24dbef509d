/*
 * One frame of a caption, given by a time and an image path. Both values can travel across a
 * Parcel.
 */
package com.alvaza.models.caption;

public class FrameInfo implements android.os.Parcelable {
    public String path;
    public int time;
    public static final android.os.Parcelable.Creator<FrameInfo> CREATOR = new android.os.Parcelable.Creator<FrameInfo>() {
        public FrameInfo createFromParcel(android.os.Parcel in) { return new FrameInfo(in); }
        public FrameInfo[] newArray(int size) { return new FrameInfo[size]; }
    };
    /**
     * Reads time before path, the same order in which writeToParcel writes them; a null path
     * survives the round trip.
     */
    protected FrameInfo(android.os.Parcel in) {
        time = in.readInt();
        path = in.readString();
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeString(path);
    }
    /**
     * Stores both values as given; nothing checks the time or the path.
     */
    public FrameInfo(int time, String path) {
        this.time = time;
        this.path = path;
    }
    public FrameInfo() {
    }
}
