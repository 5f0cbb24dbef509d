/*
 * An int range with public begin and end fields. Both values can travel across a Parcel.
 */
package com.alvaza.models.caption;

public class TimeArray implements android.os.Parcelable {
    public int begin;
    public int end;
    public static final android.os.Parcelable.Creator<TimeArray> CREATOR = new android.os.Parcelable.Creator<TimeArray>() {
        public TimeArray createFromParcel(android.os.Parcel in) { return new TimeArray(in); }
        public TimeArray[] newArray(int size) { return new TimeArray[size]; }
    };
    /**
     * Reads begin and then end, the order in which writeToParcel writes them; swapping either side
     * would invert every range.
     */
    protected TimeArray(android.os.Parcel in) {
        begin = in.readInt();
        end = in.readInt();
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(begin);
        dest.writeInt(end);
    }
    /**
     * Stores both ends as given, with no check that begin is not after end.
     */
    public TimeArray(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }
    public TimeArray() {
    }
}
