/*
 * Carries one replaceable template item between Android components as a Parcelable. The four final
 * fields are set once, either by the public constructor or by the Parcel constructor.
 * writeToParcel writes them back out. Both enums travel as their ordinals, followed by the string
 * and the float in a fixed order, so the read side must follow the same order.
 */
package com.lannovo.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A template's replaceable item as the host's album sees it: its kind, what may replace it, its
 * name and duration (seconds), so the album can ask for matching media.
 */
public class RReplaceMedia implements Parcelable {
    private final ReplaceType mediaType;
    private final LockingType lockingType;
    private final String name;
    private final float duration;

    public RReplaceMedia(ReplaceType mediaType, LockingType lockingType, String name, float duration) {
        this.mediaType = mediaType;
        this.lockingType = lockingType;
        this.name = name;
        this.duration = duration;
    }

    protected RReplaceMedia(Parcel in) {
        // Reads in the same order that writeToParcel writes. Each enum is rebuilt from its
        // ordinal, so reordering or inserting ReplaceType or LockingType constants changes what a
        // parcelled ordinal means. An ordinal that is out of range throws
        // ArrayIndexOutOfBoundsException.
        mediaType = ReplaceType.values()[in.readInt()];
        lockingType = LockingType.values()[in.readInt()];
        name = in.readString();
        duration = in.readFloat();
    }

    public ReplaceType getMediaType() {
        return mediaType;
    }

    public LockingType getLockingType() {
        return lockingType;
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ordinal() is called on each enum, so a null mediaType or lockingType throws
        // NullPointerException here.
        dest.writeInt(mediaType.ordinal());
        dest.writeInt(lockingType.ordinal());
        dest.writeString(name);
        dest.writeFloat(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel; newArray returns an array
     * filled with nulls.
     */
    public static final Creator<RReplaceMedia> CREATOR = new Creator<RReplaceMedia>() {
        @Override
        public RReplaceMedia createFromParcel(Parcel in) {
            return new RReplaceMedia(in);
        }

        @Override
        public RReplaceMedia[] newArray(int size) {
            return new RReplaceMedia[size];
        }
    };
}
