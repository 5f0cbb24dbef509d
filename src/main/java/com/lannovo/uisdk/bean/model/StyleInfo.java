package com.lannovo.uisdk.bean.model;

import com.lannovo.bean.DataBean;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.helper.CommonStyleUtils;

/**
 * A sticker or text-bubble style (material): its id, name, server category and material id, its
 * local folder once downloaded, and what its config.json says (kind, frames...).
 */
public class StyleInfo {
    /**
     * Whether this is a text bubble (else a sticker).
     */
    public final boolean isSub;
    public int pid;
    public int index;
    public String code;
    public String caption;
    public String category;
    public String resourceId;
    public String mlocalpath;
    public String icon;
    public boolean isdownloaded;
    public CommonStyleUtils.STYPE st = CommonStyleUtils.STYPE.normal;
    /**
     * Frames per second and frame pictures of an animated style (from its config.json).
     */
    public int fps;
    public int frameCount;

    public StyleInfo(boolean isSub) {
        this.isSub = isSub;
    }

    /**
     * A style from the server's material list (its file is the download URL).
     */
    public StyleInfo(boolean isSub, DataBean bean) {
        this(isSub);
        resourceId = bean.getId();
        code = bean.getName();
        caption = bean.getFile();
        icon = bean.getCover();
        pid = caption != null ? caption.hashCode() : 0;
        index = pid;
    }

    /**
     * The config.json under the folder (the folder itself or its first sub-folder holding one), or
     * null.
     */
    public static String getConfigPath(String folder) {
        String parent = PathUtils.getConfigParentPath(folder, "config.json");
        return parent == null ? null : PathUtils.getFilePath(parent, "config.json");
    }
}
