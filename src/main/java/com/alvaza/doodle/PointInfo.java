/*
 * Immutable touch sample of a stroke that can be passed in an Android Parcel. writeToParcel writes
 * x, y and pressure as floats and then time as a long. The Parcel constructor reads them back in
 * that same order through the public constructor, so the two methods must change together.
 */
package com.alvaza.doodle;

import android.os.Parcel;
import android.os.Parcelable;

/** One touch point of a stroke: position (fractions of the doodle area), pen pressure and time (ms). */
public class PointInfo implements Parcelable {
    private float x;
    private float y;
    private float pressure;
    private long time;

    public PointInfo(float x, float y, float pressure, long time) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.time = time;
    }

    protected PointInfo(Parcel in) {
        // Java evaluates the arguments left to right, so the reads follow the write order x, y,
        // pressure, time.
        this(in.readFloat(), in.readFloat(), in.readFloat(), in.readLong());
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPressure() {
        return pressure;
    }

    public long getTime() {
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(pressure);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel in) {
            return new PointInfo(in);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return new PointInfo[size];
        }
    };
}
