/*
 * Holds a category's id, name and two icon values. A parcel carries only those four strings, while
 * dataList lives only in memory. setDataList returns the bean, so a local category can be built
 * and filled in one expression.
 */
package com.lannovo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A material category as the server lists it (api/v1/type/list); a local category may carry its
 * own items in dataList.
 */
public class SortBean implements Parcelable {
    private String id;
    private String name;
    private String icon_checked;
    private String icon_unchecked;
    /**
     * Not written to the parcel, so a copy rebuilt from a parcel has a null dataList.
     */
    private transient List<Object> dataList;

    public SortBean() {
    }

    public SortBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them.
     */
    protected SortBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon_checked = in.readString();
        icon_unchecked = in.readString();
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

    public void setName(String name) {
        this.name = name;
    }

    public String getIconChecked() {
        return icon_checked;
    }

    public String getIconUnchecked() {
        return icon_unchecked;
    }

    public List<Object> getDataList() {
        return dataList;
    }

    /**
     * Returns this, so for example new SortBean(id, name).setDataList(items) yields the filled
     * category.
     */
    public SortBean setDataList(List<Object> dataList) {
        this.dataList = dataList;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon_checked);
        dest.writeString(icon_unchecked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SortBean> CREATOR = new Creator<SortBean>() {
        @Override
        public SortBean createFromParcel(Parcel in) {
            return new SortBean(in);
        }

        @Override
        public SortBean[] newArray(int size) {
            return new SortBean[size];
        }
    };

    @Override
    public String toString() {
        return "SortBean{id='" + id + "', name='" + name + "'}";
    }
}
