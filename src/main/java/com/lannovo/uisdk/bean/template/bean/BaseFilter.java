/*
 * Holds one filter's settings and converts them to and from JSON, with type and strip nested under
 * an "extra" object. toJsonFilter writes into an object the caller supplies, and readFilter fills
 * the fields from one using the same key names.
 */
package com.lannovo.uisdk.bean.template.bean;

import org.json.JSONException;
import org.json.JSONObject;

class BaseFilter {
    static final String KEY_FILTER_TYPE = "filterType";
    static final String KEY_FILTER_INTENSITY = "filterIntensity";
    static final String KEY_CATEGORY_ID = "filterNetworkCategoryId";
    static final String KEY_RESOURCE_ID = "filterNetworkResourceId";
    static final String KEY_FILTER_PATH = "filterPath";
    static final String KEY_EXTRA_STRIP = "strip";
    static final String KEY_EXTRA_TYPE = "type";
    static final String KEY_EXTRA = "extra";


    /**
     * 滤镜类型
     */
    public int filterType;

    /**
     * 滤镜的强度
     */
    public float filterIntensity;

    /**
     * 滤镜路径
     */
    public String filterPath;

    /**
     * 网络滤镜分类id
     */
    public String filterCategoryId;
    /**
     * 网络滤镜资源id，本地滤镜请忽略该字段
     */
    public String filterResourceId;

    public int mType;
    public int mStrip;

    public void toJsonFilter(JSONObject object) {
        try {
            object.put(KEY_FILTER_TYPE, this.filterType);
            // org.json rejects NaN doubles, and readFilter yields NaN when the intensity key is
            // missing, so NaN is written as 0 to keep the put from throwing.
            object.put(KEY_FILTER_INTENSITY, Float.isNaN(this.filterIntensity) ? 0 : this.filterIntensity);
            object.put(KEY_FILTER_PATH, this.filterPath);
            object.put(KEY_CATEGORY_ID, this.filterCategoryId);
            object.put(KEY_RESOURCE_ID, this.filterResourceId);
            // mType 0 means no extra block; with a nonzero type, both type and strip are written,
            // even a strip of 0.
            if (mType != 0) {
                JSONObject extra = new JSONObject();
                extra.put(KEY_EXTRA_TYPE, mType);
                extra.put(KEY_EXTRA_STRIP, mStrip);
                object.put(KEY_EXTRA, extra);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void readFilter(JSONObject object) {
        // Missing string keys read as empty strings and missing ints as 0; without an extra
        // object, mType and mStrip keep their previous values.
        if (object == null) return;
        filterType = object.optInt(KEY_FILTER_TYPE);
        filterPath = object.optString(KEY_FILTER_PATH);
        filterIntensity = (float) object.optDouble(KEY_FILTER_INTENSITY);
        filterCategoryId = object.optString(KEY_CATEGORY_ID);
        filterResourceId = object.optString(KEY_RESOURCE_ID);
        JSONObject extra = object.optJSONObject(KEY_EXTRA);
        if (extra != null) {
            mType = extra.optInt(KEY_EXTRA_TYPE);
            mStrip = extra.optInt(KEY_EXTRA_STRIP);

        }
    }
}
