/*
 * Caches parsed brush Configs by folder path and supplies three built-in brushes packaged as asset
 * zips. Each built-in getter extracts its zip on first use and then goes through parsingConfig, so
 * repeated calls return the same cached Config instance. The cache is a plain HashMap held by a
 * lazily created singleton.
 */
package com.lannovo.uisdk.bean.model.doodle;

import android.content.Context;
import android.text.TextUtils;

import com.lannovo.bean.DataBean;
import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DoodleManager {
    private volatile static DoodleManager sInstance;
    private final HashMap<String, Config> mParsingData = new HashMap<>();

    private DoodleManager() {

    }

    public static DoodleManager getInstance() {
        if (sInstance == null) {
            sInstance = new DoodleManager();
        }
        return sInstance;
    }

    public final static String CONFIG = "config.json";


    /**
     * Returns null for an empty path, otherwise the cached Config whose key equals localPath or a
     * newly parsed one. Only successful parses are cached, so a folder that fails is read again on
     * every call. Callers get the shared cached instance, not a copy.
     */
    public Config parsingConfig(SortBean sortBean, DataBean dataBean, String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        for (Map.Entry<String, Config> stringConfigEntry : mParsingData.entrySet()) {
            if (stringConfigEntry.getKey().equals(localPath)) {
                return stringConfigEntry.getValue();
            }
        }
        String configPath = PathUtils.getConfigParentPath(localPath, CONFIG);
        Config config = new Config(sortBean,dataBean);
        if (config.parsingConfig(configPath)) {
            mParsingData.put(localPath, config);
            return config;
        } else {
            return null;
        }
    }


    /**
     * When the extracted folder is missing, the asset zip is copied to the download location and
     * unzipped into localPath. A null result means the zip was not produced or unzipping threw. A
     * folder that already exists is used as it is, without checking its contents.
     */
    public Config getEraseConfig(Context mContext) {
        String localPath = PathUtils.getDoodleFile("erase");
        if (!FileUtils.isExist(localPath)) {
            String downloadZip = PathUtils.getDownloadZip("erase");
            CoreUtils.assetRes2File(mContext.getAssets(), "brush/erase/file.zip", downloadZip);
            if (!FileUtils.isExist(downloadZip)) {
                return null;
            }
            try {
                FileUtils.unzip(downloadZip, localPath);
            } catch (IOException ignored) {
                return null;
            }
        }

        return parsingConfig(new SortBean("erase","erase"),new DataBean("asset://brush/erase/file.zip",0),localPath);
    }

    public Config getBaseConfig(Context mContext) {
        String localPath = PathUtils.getDoodleFile("基础画笔");
        if (!FileUtils.isExist(localPath)) {
            String downloadZip = PathUtils.getDownloadZip("基础画笔");
            CoreUtils.assetRes2File(mContext.getAssets(), "brush/basicPen/file.zip", downloadZip);
            if (!FileUtils.isExist(downloadZip)) {
                return null;
            }
            try {
                FileUtils.unzip(downloadZip, localPath);
            } catch (IOException ignored) {
                return null;
            }
        }
        return parsingConfig(new SortBean("100", "basicName"),new DataBean("asset://brush/basicPen/file.zip",0),localPath);
    }


    /**
     * Same flow as getEraseConfig, but a fixed resource id is set on the DataBean, and
     * DoodleStep.toJson writes that id out for strokes drawn with this brush.
     */
    public Config getMosaicConfig(Context mContext) {
        String localPath = PathUtils.getDoodleFile("正方形");
        if (!FileUtils.isExist(localPath)) {
            String downloadZip = PathUtils.getDownloadZip("正方形");
            CoreUtils.assetRes2File(mContext.getAssets(), "brush/mosaic/file.zip", downloadZip);
            if (!FileUtils.isExist(downloadZip)) {
                return null;
            }
            try {
                FileUtils.unzip(downloadZip, localPath);
            } catch (IOException ignored) {
                return null;
            }
        }
        DataBean dataBean = new DataBean("asset://brush/mosaic/file.zip",0);
        dataBean.setId("1018451");
        return parsingConfig(new SortBean("0", "mosaic"),dataBean,localPath);
    }
}
