/*
 * Holds one brush resource: the sort and data beans it came from, plus the name, description,
 * version and DoodleConfig read from a folder's config.json. parsingConfig fills the fields from
 * disk. getConfig hands out the DoodleConfig and creates a default one when none was parsed. copy
 * makes a duplicate for recording steps, and the Parcelable methods carry every field across a
 * Parcel in one fixed order.
 */
package com.lannovo.uisdk.bean.model.doodle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lannovo.bean.DataBean;
import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.gson.Gson;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.doodle.DoodleConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Config implements Parcelable {
    private DataBean mDataBean;
    private SortBean mSortBean;

    private String name;
    private String describe;
    private float version;

    private DoodleConfig mConfig;
    private String mLocalPath;

    public Config(SortBean sortBean, DataBean dataBean) {
        mSortBean = sortBean;
        mDataBean = dataBean;
    }

    /**
     * Reads <localPath>/config.json and returns true only when the file is non-empty JSON with a
     * "config" object that Gson turns into a non-null DoodleConfig. That DoodleConfig's root path
     * is then set to localPath. mLocalPath is recorded before any check, and name, describe and
     * version stay set even when false is returned; a missing "version" key yields NaN through
     * optDouble.
     */
    public boolean parsingConfig(String localPath) {
        mLocalPath = localPath;
        File file = new File(localPath, DoodleManager.CONFIG);
        if (file.exists()) {
            String config = FileUtils.readTxtFile(file);
            if (TextUtils.isEmpty(config)) {
                return false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    name = jsonObject.optString("name");
                    describe = jsonObject.optString("describe");
                    version = (float) jsonObject.optDouble("version");
                    JSONObject configJson = jsonObject.optJSONObject("config");
                    if (configJson != null) {
                        mConfig = Gson.getInstance().getGson().fromJson(configJson.toString(), new TypeToken<DoodleConfig>() {
                        }.getType());
                        if (mConfig != null) {
                            mConfig.setRootPath(localPath);
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Never returns null: if parsing failed or never ran, a default DoodleConfig is created once
     * and kept, so every caller shares and edits that same instance.
     */
    public DoodleConfig getConfig() {
        if (mConfig == null) {
            mConfig = new DoodleConfig();
        }
        return mConfig;
    }

    public SortBean getSortBean() {
        return mSortBean;
    }

    public DataBean getDataBean() {
        return mDataBean;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public float getVersion() {
        return version;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    /**
     * The sort and data beans are shared with the new Config, while the DoodleConfig goes through
     * its own copy method; a null mConfig stays null in the copy until getConfig is called.
     */
    public Config copy() {
        Config config = new Config(mSortBean, mDataBean);
        config.name = this.name;
        config.describe = this.describe;
        config.version = this.version;
        config.mLocalPath = this.mLocalPath;
        if (this.mConfig != null) {
            config.mConfig = this.mConfig.copy();
        }
        return config;
    }


    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match readFromParcel exactly, since a Parcel is read back by
        // position; mConfig may be written as null.
        dest.writeParcelable(mSortBean, flags);
        dest.writeParcelable(mDataBean, flags);
        dest.writeString(this.name);
        dest.writeString(this.describe);
        dest.writeFloat(this.version);
        dest.writeParcelable(this.mConfig, flags);
        dest.writeString(this.mLocalPath);
    }

    public void readFromParcel(Parcel source) {
        this.mSortBean = source.readParcelable(SortBean.class.getClassLoader());
        this.mDataBean = source.readParcelable(DataBean.class.getClassLoader());
        this.name = source.readString();
        this.describe = source.readString();
        this.version = source.readFloat();
        this.mConfig = source.readParcelable(DoodleConfig.class.getClassLoader());
        this.mLocalPath = source.readString();
    }

    protected Config(Parcel in) {
        readFromParcel(in);
    }
}
