/*
 * Holds one server item's fields in the server's naming, plus a coverId for local materials that
 * the server never sends. It passes between screens as a Parcelable: the parcel constructor reads
 * the fields in exactly the order writeToParcel writes them. Only id has a setter; the other
 * fields are set at construction or from a parcel.
 */
package com.lannovo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A material or template as the server lists it (api/v1/file/list); names follow the server's keys.
 */
public class DataBean implements Parcelable {
    private String id;
    private String name;
    private String file;
    private String cover;
    private String cover_origin;
    private String desc;
    private String category;
    private long updatetime;
    private int width;
    private int height;
    private int text_need;
    private int picture_need;
    /**
     * Marked transient, yet written to and read from the parcel, so it survives passing between
     * screens.
     */
    private transient int coverId;

    public DataBean() {
    }

    /**
     * A local material: its file and its cover as a drawable resource (0 for none).
     */
    public DataBean(String file, int coverId) {
        this.file = file;
        this.coverId = coverId;
    }

    /**
     * Must read the same types in the same order as writeToParcel; a field added on one side only
     * would shift every later value.
     */
    protected DataBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        file = in.readString();
        cover = in.readString();
        cover_origin = in.readString();
        desc = in.readString();
        category = in.readString();
        updatetime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        text_need = in.readInt();
        picture_need = in.readInt();
        coverId = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the same cover value as getCover.
     */
    public String getCoverUrl() {
        return cover;
    }

    public int getCoverId() {
        return coverId;
    }

    public String getCover_origin() {
        return cover_origin;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategory() {
        return category;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getText_need() {
        return text_need;
    }

    public int getPicture_need() {
        return picture_need;
    }

    /**
     * Writes the twelve server fields first and coverId last; keep this in step with the parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(file);
        dest.writeString(cover);
        dest.writeString(cover_origin);
        dest.writeString(desc);
        dest.writeString(category);
        dest.writeLong(updatetime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(text_need);
        dest.writeInt(picture_need);
        dest.writeInt(coverId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel in) {
            return new DataBean(in);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };

    @Override
    public String toString() {
        return "DataBean{id='" + id + "', name='" + name + "', file='" + file + "'}";
    }
}
