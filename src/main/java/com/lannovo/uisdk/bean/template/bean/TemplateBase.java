/*
 * Carries a template's header (version, name, description, creation time, cover and video file
 * names, draft flag and output size) and maps it to and from a JSON object. toInfo fills the
 * public fields from JSON, and toJson writes them into an object the caller supplies. getVideoPath
 * and getCoverPath pass a template folder and the stored file name to PathUtils.getFilePath.
 */
package com.lannovo.uisdk.bean.template.bean;

import com.lannovo.uisdk.bean.template.Utils;
import com.lannovo.uisdk.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有元素的序列化和反序列基础类
 */
public class TemplateBase {
    /**
     * VER and VER_5 share the value 5; a new instance starts at VER_LASTED through mVersion.
     */
    public static final int VER = 5;
    public static final int VER_5 = 5;
    public static final int VER_7 = 7;
    /**
     * 最新版本号
     */
    public static final int VER_LASTED = 8;

    private static final String KEY_VER = "ver";
    /**
     * 版本标识
     */
    private static final String KEY_VER_NAME = "verName";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_CREATION_TIME = "creationTime";
    private static final String KEY_COVER = "cover";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_PICTURE_NEED = "picture_need";
    private static final String KEY_TEXT_NEED = "text_need";
    private static final String KEY_DRAFT = "draft";
    private static final String KEY_SIZE = "size";
    private static final String KEY_SIZE_WIDTH = "width";
    private static final String KEY_SIZE_HEIGHT = "height";

    //当前版本
    public int mVersion = VER_LASTED;
    public String mName;
    public String mDescription;
    public long mCreateTime;
    /**
     * Default file names used by getVideoPath and getCoverPath until toInfo replaces them.
     */
    public String mCover = "cover.jpg";
    public String mVideo = "video.mp4";
    public int mPictureNeed = 0;
    public int mVideoNeed = 0;
    public int mTextNeed = 0;
    /**
     * 是草稿，还是可以直接渲染的模板
     * <p>
     * // 草稿---预览
     * // 模板---渲染
     */
    public boolean mIsDraft = true;
    /**
     * Output size, serialized as a nested size object with width and height.
     */
    public int mWidth;
    public int mHeight;

    /**
     * Creation time is taken at construction; toInfo replaces it with the stored value, or 0 when
     * the key is absent.
     */
    public TemplateBase() {
        this.mCreateTime = System.currentTimeMillis();
    }

    /**
     * 获取视频存储路径
     * <p>
     * 参数为模板文件夹
     *
     * @return 视频文件导出文件 folder + mVideo
     */
    public String getVideoPath(String folder) {
        return PathUtils.getFilePath(folder, mVideo);
    }

    /**
     * 获取封面存储路径
     * <p>
     * 参数为模板文件夹
     */
    public String getCoverPath(String folder) {
        return PathUtils.getFilePath(folder, mCover);
    }

    /**
     * 从 json 读取基本信息
     *
     * @param info json数据
     */
    public void toInfo(JSONObject info) {
        // Absent fields do not keep their values. optInt gives 0 for "ver", and optString gives ""
        // for name, description, cover and video, so the "cover.jpg" and "video.mp4" defaults are
        // replaced. Width and height change only when a "size" object exists, and draft keeps its
        // value when absent. picture_need and text_need are written by toJson but not read here.
        if (info == null) {
            return;
        }
        // A template without ver reads as version 0, lower than every version constant declared
        // here.
        mVersion = info.optInt(KEY_VER);
        mName = info.optString(KEY_NAME);
        mDescription = info.optString(KEY_DESCRIPTION);
        mCreateTime = info.optLong(KEY_CREATION_TIME);
        mCover = info.optString(KEY_COVER);
        mVideo = info.optString(KEY_VIDEO);
        mIsDraft = info.optBoolean(KEY_DRAFT, mIsDraft);
        JSONObject size = info.optJSONObject(KEY_SIZE);
        if (null != size) {
            mWidth = size.optInt(KEY_SIZE_WIDTH);
            mHeight = size.optInt(KEY_SIZE_HEIGHT);
        }
    }

    /**
     * 将基本信息写入 json
     */
    public JSONObject toJson(JSONObject info) {
        // Writes into and returns the caller's object. With Android's org.json, putting a null
        // name, description, cover or video removes that key instead of storing null, and toInfo
        // then reads it back through optString's fallback.
        try {
            info.put(KEY_VER, mVersion);
            // verName comes from Utils.getVersionMark and is not read back by toInfo.
            info.put(KEY_VER_NAME, Utils.getVersionMark());
            info.put(KEY_NAME, mName);
            info.put(KEY_DESCRIPTION, mDescription);
            // The current time is written, not mCreateTime, so the stored creationTime is the time
            // of the latest toJson call.
            info.put(KEY_CREATION_TIME, System.currentTimeMillis());
            info.put(KEY_COVER, mCover);
            info.put(KEY_VIDEO, mVideo);
            info.put(KEY_PICTURE_NEED, mPictureNeed);
            info.put(KEY_TEXT_NEED, mTextNeed);
            info.put(KEY_DRAFT, mIsDraft);
            JSONObject size = new JSONObject();
            size.put(KEY_SIZE_WIDTH, mWidth);
            size.put(KEY_SIZE_HEIGHT, mHeight);
            info.put(KEY_SIZE, size);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public String toString() {
        return "TemplateBase{" +
                "mVersion=" + mVersion +
                ", mName='" + mName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mCover='" + mCover + '\'' +
                ", mVideo='" + mVideo + '\'' +
                ", mPictureNeed=" + mPictureNeed +
                ", mTextNeed=" + mTextNeed +
                ", mIsDraft=" + mIsDraft +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
