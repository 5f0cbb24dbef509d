/*
 * Holds the saved edit layers of a template: scene, frames, words, stickers, graffiti, pip,
 * overlay, watermark and doodle lists, plus filter and adjust settings. Setters store the passed
 * references as they are. toInfo then pushes every list into a VirtualIImageInfo and the filter,
 * adjust and background into its ExtImageInfo.
 */
package com.lannovo.uisdk.ui.template.helper;

import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.FrameInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板恢复数据
 */
public class IVirtualmp {
    /**
     * The scene is only stored and returned here; toInfo takes its background image as a separate
     * argument instead of reading this field.
     */
    private PEScene mPEScene;
    private List<FrameInfo> mFrameList;
    private List<WordInfoExt> mWordInfoExts;
    private List<StickerInfo> mStickerInfos;
    private ArrayList<GraffitiInfo> graffitiList;
    /**
     * Filled by setCollageInfos, read by getPipList, and handed to the target's setCollageInfos in
     * toInfo.
     */
    private List<CollageInfo> mPipList;
    private List<CollageInfo> mOverlayList;
    private List<CollageInfo> mWatermarkList;
    private List<DoodleInfo> mDoodleList;
    private FilterInfo mFilter;
    private FilterInfo mAdjust;

    public void setWatermarkList(List<CollageInfo> watermarkList) {
        mWatermarkList = watermarkList;
    }

    public void setScene(PEScene PEScene) {
        mPEScene = PEScene;
    }

    public PEScene getPEScene() {
        return mPEScene;
    }

    public void setGraffitiList(ArrayList<GraffitiInfo> graffitiList) {
        this.graffitiList = graffitiList;

    }

    public List<WordInfoExt> getWordInfoExts() {
        return mWordInfoExts;
    }

    public List<CollageInfo> getPipList() {
        return mPipList;
    }

    public void setStickerList(ArrayList<StickerInfo> stickerList) {
        this.mStickerInfos = stickerList;
    }

    public void setDoodleList(ArrayList<DoodleInfo> doodleList) {
        this.mDoodleList = doodleList;
    }

    public void setWordNewList(ArrayList<WordInfoExt> wordNewList) {
        this.mWordInfoExts = wordNewList;
    }

    /**
     * Any field that was never set is passed on as null. Background choice: a bgColor other than
     * Integer.MIN_VALUE always wins, even when object is non-null. Integer.MIN_VALUE falls back to
     * object. If both are absent, the background is left untouched. For example, a bgColor of
     * 0xFF000000 with a non-null object sets the color.
     */
    public void toInfo(VirtualIImageInfo shortInfo, PEImageObject object, int bgColor) {
        shortInfo.setWordInfoList(mWordInfoExts);
        shortInfo.setStickerInfos(mStickerInfos);
        shortInfo.setGraffitiList(graffitiList);
        shortInfo.setCollageInfos(mPipList);
        shortInfo.setOverlayList(mOverlayList);
        shortInfo.setFrameInfoList(mFrameList);
        shortInfo.setDoodleList(mDoodleList);
        shortInfo.setWatermarkList(mWatermarkList);

        // shortInfo must already hold a non-null ExtImageInfo, or the next line throws.
        ExtImageInfo info = shortInfo.getExtImageInfo();
        info.setFilter(mFilter);
        info.setAdjust(mAdjust);
        if (Integer.MIN_VALUE != bgColor) {
            info.setBackground(bgColor);
        } else if (object != null) {
            info.setBackground(object);
        }

    }

    public void setCollageInfos(ArrayList<CollageInfo> collageInfos) {
        mPipList = collageInfos;
    }

    public void setOverlayList(List<CollageInfo> list) {
        mOverlayList = list;
    }

    public void setFrameList(List<FrameInfo> frameList) {
        this.mFrameList = frameList;
    }

    public List<FrameInfo> getFrameList() {
        return mFrameList;
    }

    public void setFilter(FilterInfo filterInfo) {
        mFilter = filterInfo;
    }

    public void setAdjust(FilterInfo parameter) {
        mAdjust = parameter;
    }
}
