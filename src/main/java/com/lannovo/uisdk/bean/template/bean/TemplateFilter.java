/*
 * Holds a filter layer for a template, using fields inherited from BaseFilter. readJson and
 * setData fill those fields (type, path, intensity, strip flag, network ids) and the level.
 * getData turns them into a FilterInfo on its first call, choosing the VisualFilterConfig kind
 * from mType and filterType, or from the builtIn name in a folder's config.json, and returns null
 * when no kind matches. toJson writes the fields back with the level. moveFile copies the filter
 * file or folder into the target folder at most once and rewrites filterPath to point under
 * newFileFolder, so later toJson output refers to the new location.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.text.TextUtils;
import android.util.Log;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.bean.template.TemplateUtils;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.VisualFilterConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateFilter extends BaseFilter implements BaseInfo<FilterInfo> {
    private static final String TAG = "TemplateFilter";
    /**
     * 滤镜数据
     */
    private FilterInfo mFilterInfo;
    /**
     * 滤镜层级
     */
    private int mLevel;
    private boolean mSuccess;

    @Override
    public FilterInfo getData(String folderPath) {
        if (mFilterInfo == null) {
            VisualFilterConfig filterConfig;
            String json = null;
            // Type 12 takes its config from TemplateUtils.filterTypeToId; the strip flag is
            // applied only when that config is a Pixelate, and only an mStrip of 1 counts as true.
            if (mType == 12) {
                filterConfig = TemplateUtils.filterTypeToId(mType);
                if (filterConfig instanceof VisualFilterConfig.Pixelate) {
                    ((VisualFilterConfig.Pixelate) filterConfig).setStrip(mStrip == 1);
                }
            } else {
                String configJson = PathUtils.getFilePath(folderPath, filterPath);
                File filter = new File(configJson);
                // A directory is described by its config.json: only the builtIn name "MosaicPixel"
                // is recognised, and any other name or JSON that fails to parse makes getData
                // return null.
                if (filter.isDirectory()) {
                    configJson = filter.getAbsolutePath();
                    json = PathUtils.readFile(configJson, "config.json");
                    try {
                        JSONObject obj = new JSONObject(json);
                        String name = obj.optString("builtIn");
                        if ("MosaicPixel".equals(name)) {
                            filterConfig = new VisualFilterConfig.Pixelate(mStrip == 1);
                        } else {
                            return null;
                        }
                    } catch (JSONException e) {
                        return null;
                    }
                } else if (!filter.exists()) {
                    return null;
                } else if (filterType == 11) {
                    filterConfig = new VisualFilterConfig(configJson);
                } else if (filterType == 13) {
                    filterConfig = new VisualFilterConfig(65538, configJson);
                } else {
                    return null;
                }
            }
            // Intensity, level and network ids are applied whichever branch produced the config,
            // and the result is cached, so later changes to the fields are not seen.
            filterConfig.setDefaultValue(filterIntensity);
            mFilterInfo = new FilterInfo(filterConfig);
            mFilterInfo.setLevel(mLevel);
            mFilterInfo.setNetworkId(filterCategoryId, filterResourceId, "");
        }
        return mFilterInfo;
    }

    @Override
    public boolean setData(FilterInfo info) {
        // A null info, a missing lookup config or an invalid config returns false and leaves every
        // field unchanged.
        if (info == null || info.getLookupConfig() == null) {
            return false;
        }
        VisualFilterConfig config = info.getLookupConfig();
        if (!config.isValid()) {
            Log.w(TAG, "setData: is empty? " + config);
            return false;
        }
        mLevel = info.getLevel();
        filterType = TemplateUtils.getFilterType(config);
        filterPath = config.getFilterFilePath();
        filterIntensity = config.getDefaultValue();

        // mType and mStrip are set only for pixelate configs; for any other config they keep their
        // earlier values.
        if (config instanceof VisualFilterConfig.Pixelate) {
            mType = TemplateUtils.getFilterType(config);
            mStrip = ((VisualFilterConfig.Pixelate) config).isStrip() ? 1 : 0;
        }
        filterCategoryId = info.getSortId();
        filterResourceId = info.getMaterialId();
        return true;
    }

    @Override
    public boolean readJson(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        mLevel = obj.optInt("level");
        readFilter(obj);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject objFilter = new JSONObject();
        toJsonFilter(objFilter);
        try {
            objFilter.put("level", mLevel);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked rather than swallowed.
            throw new RuntimeException(e);
        }
        return objFilter;
    }

    @Override
    public boolean moveFile(String sourceFolder, String targetFolder, String newFileFolder) {
        if (TextUtils.isEmpty(filterPath)) {
            return false;
        }
        // mSuccess limits the copy to one success; later calls return true without copying again.
        if (mSuccess) {
            //已经移动成功
            return true;
        }
        // Set before copying so that the onError callbacks can clear it, and checked once the copy
        // call returns.
        mSuccess = true;
        File file = new File(filterPath);
        String name = file.getName();
        File newFile = new File(targetFolder, name);
        // Any path that is not a regular file, including one that does not exist, is handled as a
        // folder copy.
        if (file.isFile()) {
            FileUtils.syncCopyFile(file, newFile, new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int cur, int total) {
                    return false;
                }

                @Override
                public void onError() {
                    mSuccess = false;
                }
            });
        } else {
            FileUtils.syncCopyFolder(file, newFile, new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int cur, int total) {
                    return false;
                }

                @Override
                public void onError() {
                    mSuccess = false;
                }
            });
        }
        if (!mSuccess) {
            return false;
        }
        // Example: filterPath "/a/b/lut.png" with newFileFolder "res" becomes "res/lut.png", while
        // the bytes themselves were copied into targetFolder.
        filterPath = newFileFolder + "/" + name;
        return true;
    }

}
