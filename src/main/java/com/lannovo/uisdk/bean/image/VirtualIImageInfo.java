/*
 * Holds the draft's layers in separate lists by kind, plus pipSortList with their combined order.
 * initBasePip adds to both, but the list setters replace only their own list. The setters turn
 * null into an empty list, so the list getters never return null. After a draft is read back,
 * restoreData reopens the picture media from their files. moveToDraft copies them into the folder
 * from getBasePath, which is created on first use under the app files directory and named by id.
 * The cloud fields record the backup state, and upload follows whether a cloud id is set.
 */
package com.lannovo.uisdk.bean.image;

import android.content.Context;

import com.lannovo.api.IVirtualImageInfo;
import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.FrameInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.PipSortList;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.util.Utils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An image-edit draft: its layers (pictures, overlays, watermarks, frames, words, stickers,
 * graffiti, doodles, in pip order), what applies to the whole picture, its preview size and
 * proportion, and its draft state (folder, cover, cloud backup).
 */
public class VirtualIImageInfo implements IVirtualImageInfo {
    /**
     * Starts from Utils.getId; the draft folder is named after it when it is first created, so
     * setId only affects the folder if it comes before the first getBasePath.
     */
    private int id = Utils.getId();
    /**
     * Picture layers. restoreData and moveToDraft also walk overlayList and watermarkList, but of
     * these three, RestoreHelper's layer order uses only this list.
     */
    private List<CollageInfo> collageInfos = new ArrayList<>();
    private List<CollageInfo> overlayList = new ArrayList<>();
    private List<CollageInfo> watermarkList = new ArrayList<>();
    private List<FrameInfo> frameInfoList = new ArrayList<>();
    private List<WordInfoExt> wordInfoList = new ArrayList<>();
    private List<StickerInfo> stickerList = new ArrayList<>();
    private List<GraffitiInfo> graffitiList = new ArrayList<>();
    private List<DoodleInfo> doodleList = new ArrayList<>();
    /**
     * Final, so it is cleared and refilled rather than replaced; the list setters do not touch it.
     */
    private final PipSortList pipSortList = new PipSortList();
    private ExtImageInfo extImageInfo = new ExtImageInfo();
    private int previewWidth, previewHeight;
    private int proportionMode;
    private float proportionValue;
    private float originalProportion;
    private boolean templateTextRestored;
    private boolean svg;

    private String basePath;
    private String templateDir;
    private String cover;
    private int extDraftType;
    /**
     * updateTime starts equal to createTime and afterwards changes only through moveToDraft and
     * setUpdateTime.
     */
    private long createTime = System.currentTimeMillis();
    private long updateTime = createTime;
    private boolean cancelCloud = true;
    private String cloudId;
    private String cloudFile;
    private String cloudCover;
    /**
     * backup becomes true only through setBackup and is never reset here; upload tracks whether
     * the last cloud id given was non-null.
     */
    private boolean backup;
    private boolean upload;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Starts a draft from one picture: it becomes the first picture layer.
     */
    public void initBasePip(String path) {
        // If the path cannot be opened, the exception is printed and nothing is added, so both
        // lists stay unchanged.
        try {
            CollageInfo info = new CollageInfo(new PEImageObject(path));
            collageInfos.add(info);
            // Also entered in pipSortList, keeping the combined order in step with collageInfos.
            pipSortList.addCollage(info);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    public List<CollageInfo> getCollageInfos() {
        return collageInfos;
    }

    public void setCollageInfos(List<CollageInfo> list) {
        // Null gives a new empty list; a list that is passed in is kept by reference, so the
        // caller's later changes show up here.
        collageInfos = list != null ? list : new ArrayList<>();
    }

    public List<CollageInfo> getOverlayList() {
        return overlayList;
    }

    public void setOverlayList(List<CollageInfo> list) {
        overlayList = list != null ? list : new ArrayList<>();
    }

    public List<CollageInfo> getWatermarkList() {
        return watermarkList;
    }

    public void setWatermarkList(List<CollageInfo> list) {
        watermarkList = list != null ? list : new ArrayList<>();
    }

    public List<FrameInfo> getFrameInfoList() {
        return frameInfoList;
    }

    public void setFrameInfoList(List<FrameInfo> list) {
        frameInfoList = list != null ? list : new ArrayList<>();
    }

    public List<WordInfoExt> getWordInfoList() {
        return wordInfoList;
    }

    public void setWordInfoList(List<WordInfoExt> list) {
        wordInfoList = list != null ? list : new ArrayList<>();
    }

    public List<StickerInfo> getStickerList() {
        return stickerList;
    }

    public void setStickerInfos(List<StickerInfo> list) {
        stickerList = list != null ? list : new ArrayList<>();
    }

    public List<GraffitiInfo> getGraffitiList() {
        return graffitiList;
    }

    public void setGraffitiList(List<GraffitiInfo> list) {
        graffitiList = list != null ? list : new ArrayList<>();
    }

    public List<DoodleInfo> getDoodleList() {
        return doodleList;
    }

    public void setDoodleList(List<DoodleInfo> list) {
        doodleList = list != null ? list : new ArrayList<>();
    }

    /**
     * Returned by reference; RestoreHelper.toPipSortList clears and refills this same object.
     */
    public PipSortList getPipSortList() {
        return pipSortList;
    }

    public ExtImageInfo getExtImageInfo() {
        return extImageInfo;
    }

    public void setExtImageInfo(ExtImageInfo extImageInfo) {
        // Unlike the list setters, this one stores null as it is.
        this.extImageInfo = extImageInfo;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * @param mode  how the proportion was chosen (1 = fixed by a template)
     * @param value the width over height
     */
    public void setProportionMode(int mode, float value) {
        proportionMode = mode;
        proportionValue = value;
    }

    public int getProportionMode() {
        return proportionMode;
    }

    public float getProportionValue() {
        return proportionValue;
    }

    public void setOriginalProportion(float value) {
        originalProportion = value;
    }

    public float getOriginalProportion() {
        return originalProportion;
    }

    public void setTemplateTextRestored(boolean restored) {
        templateTextRestored = restored;
    }

    public boolean isTemplateTextRestored() {
        return templateTextRestored;
    }

    public boolean isSvg() {
        return svg;
    }

    public void setSvg(boolean svg) {
        this.svg = svg;
    }

    /**
     * Makes the media usable again after the draft was read back: each picture layer's media is
     * reopened from its file.
     */
    public void restoreData(Context context) {
        // Copied first, so adding overlays and watermarks does not grow collageInfos itself.
        List<CollageInfo> all = new ArrayList<>(collageInfos);
        all.addAll(overlayList);
        all.addAll(watermarkList);
        for (CollageInfo info : all) {
            PEImageObject object = info.getImageObject();
            // Layers whose media is missing, has no path, or whose file no longer exists keep
            // their old media object.
            if (object != null && object.getMediaPath() != null && new File(object.getMediaPath()).exists()) {
                try {
                    PEImageObject fresh = new PEImageObject(context, object.getMediaPath());
                    // The tag is carried over, because the new object is opened from the path
                    // alone.
                    fresh.setTag(object.getTag());
                    info.setMedia(fresh);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ---- draft ----

    /**
     * The draft's own folder, made on first use.
     */
    public String getBasePath() {
        // Created on the first call; later calls return the same path, even after setId.
        if (basePath == null) {
            createBasePath();
        }
        return basePath;
    }

    public void createBasePath() {
        Context context = SdkEntryHandler.getInstance().getContext();
        // Without a context from SdkEntryHandler the folder goes under the JVM temp directory; in
        // both cases it is uisdk_draft followed by the id.
        File root = context != null ? new File(context.getFilesDir(), "uisdk_draft")
                : new File(System.getProperty("java.io.tmpdir"), "uisdk_draft");
        File dir = new File(root, String.valueOf(id));
        // An existing folder is reused.
        dir.mkdirs();
        basePath = dir.getAbsolutePath();
    }

    public void setTemplateDir(String templateDir) {
        this.templateDir = templateDir;
    }

    public String getTemplateDir() {
        return templateDir;
    }

    /**
     * Copies every picture layer's media into the draft folder, so the draft no longer depends on
     * where they came from.
     */
    public void moveToDraft(Context context) {
        // May create the draft folder here.
        String dir = getBasePath();
        List<CollageInfo> all = new ArrayList<>(collageInfos);
        all.addAll(overlayList);
        all.addAll(watermarkList);
        for (CollageInfo info : all) {
            PEImageObject object = info.getImageObject();
            if (object != null) {
                // Each layer's media is replaced by the object that moveToDraft returns for the
                // draft folder.
                info.setMedia(object.moveToDraft(dir));
            }
        }
        // Counts as an edit, so the update time moves to now.
        updateTime = System.currentTimeMillis();
    }

    @Override
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int getExtDraftType() {
        return extDraftType;
    }

    public void setExtDraftType(int extDraftType) {
        this.extDraftType = extDraftType;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean isCancelCloud() {
        return cancelCloud;
    }

    public void setCancelCloud(boolean cancelCloud) {
        this.cancelCloud = cancelCloud;
    }

    @Override
    public String getCloudId() {
        return cloudId;
    }

    public void setUBid(String ubid) {
        this.cloudId = ubid;
        // upload follows the id: a null id clears it and any other id sets it; backup is left
        // unchanged.
        this.upload = ubid != null;
    }

    /**
     * Marks the draft as backed up under the cloud id, with the cloud's zip and cover.
     *
     * @param localFile  the local zip, when made here
     * @param localCover the local cover, when made here
     */
    public void setBackup(String localFile, String localCover, String ubid, String file, String cover) {
        // backup stays true even for a null id, while upload is true only when ubid is non-null.
        this.backup = true;
        this.cloudId = ubid;
        this.cloudFile = file;
        this.cloudCover = cover;
        this.upload = ubid != null;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isUpload() {
        return upload;
    }

    public String getCloudFile() {
        return cloudFile;
    }

    public String getCloudCover() {
        return cloudCover;
    }
}
