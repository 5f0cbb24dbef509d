package com.alvaza.models.caption;

public class TimeArray implements android.os.Parcelable {
    public static final android.os.Parcelable.Creator<TimeArray> CREATOR = new android.os.Parcelable.Creator<TimeArray>() {
        public TimeArray createFromParcel(android.os.Parcel in) { return new TimeArray(in); }
        public TimeArray[] newArray(int size) { return new TimeArray[size]; }
    };
    protected TimeArray(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public TimeArray() {
    }
}
