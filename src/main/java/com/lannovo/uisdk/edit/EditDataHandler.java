/*
 * Holds the draft being edited and a stack of undo steps. Before an edit, a caller saves a step,
 * which copies the pip, overlay, text, sticker and doodle lists and each pip and overlay layer's
 * media object. onUndo pops the newest step and writes those lists and media back into the same
 * draft object. onDeleteStep drops a step without restoring it. The getters find layers by id or
 * create the extended image info on first use, so filter and adjust lookups always have an object
 * to read from.
 */
package com.lannovo.uisdk.edit;

import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The image editor's data (the draft's layers, texts, stickers, doodles and filters) with its
 * undo steps: a step keeps the layer lists (and each layer's medium) as they were before an edit;
 * undo puts them back.
 */
public class EditDataHandler {
    /**
     * The one draft object that all edits and undos change in place; steps restore into it rather
     * than replacing it.
     */
    private final VirtualIImageInfo mParam;
    /**
     * Used as a stack: steps are added at the end, and both undo and delete take the last one.
     */
    private final ArrayList<Step> mSteps = new ArrayList<>();
    /**
     * Starts at 100, the same mode FilterConfigFragment saves for a whole-picture adjustment.
     */
    private int mEditMode = 100;

    public EditDataHandler(VirtualIImageInfo param) {
        mParam = param;
    }

    public VirtualIImageInfo getParam() {
        return mParam;
    }

    public int getEditMode() {
        return mEditMode;
    }

    public void setEditMode(int mode) {
        mEditMode = mode;
    }

    /**
     * A step before an adjustment of the given menu (no name shown).
     */
    public void onSaveAdjustStep(int mode) {
        onSaveStep(null, mode);
    }

    /**
     * Call this before changing the draft; the step records the state that undo will return to.
     */
    public void onSaveStep(String name, int mode) {
        mSteps.add(new Step(name, mode, mParam));
    }

    /**
     * Drops the last step without restoring it (the edit it guarded was not made).
     */
    public void onDeleteStep() {
        // An empty stack is ignored, so an extra call does nothing.
        if (!mSteps.isEmpty()) {
            mSteps.remove(mSteps.size() - 1);
        }
    }

    /**
     * Puts the layers back as the last step kept them; false when there is nothing to undo.
     */
    public boolean onUndo() {
        if (mSteps.isEmpty()) {
            return false;
        }
        // Removing the step before restoring it means a second undo goes one step further back.
        mSteps.remove(mSteps.size() - 1).restore(mParam);
        return true;
    }

    public int getStepCount() {
        return mSteps.size();
    }

    public void addDoodle(DoodleInfo info) {
        // The contains check uses equals, so adding the same doodle twice leaves a single entry.
        if (!mParam.getDoodleList().contains(info)) {
            mParam.getDoodleList().add(info);
        }
    }

    public ExtImageInfo getExtImage() {
        // Creates the extended info lazily, so getFilter and getAdjust never dereference a null
        // holder; the new object stays on the draft.
        if (mParam.getExtImageInfo() == null) {
            mParam.setExtImageInfo(new ExtImageInfo());
        }
        return mParam.getExtImageInfo();
    }

    public FilterInfo getFilter() {
        return getExtImage().getFilter();
    }

    public FilterInfo getAdjust() {
        return getExtImage().getAdjust();
    }

    public CollageInfo getPip(int id) {
        return find(mParam.getCollageInfos(), id);
    }

    public CollageInfo getOverLay(int id) {
        return find(mParam.getOverlayList(), id);
    }

    public StickerInfo getStickerInfo(int id) {
        for (StickerInfo info : mParam.getStickerList()) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    public WordInfoExt getWordNewInfo(int id) {
        for (WordInfoExt info : mParam.getWordInfoList()) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the first layer whose id matches, or null; a linear scan with no index.
     */
    private static CollageInfo find(List<CollageInfo> list, int id) {
        for (CollageInfo info : list) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Takes its snapshot in the constructor; name and mode are stored with it.
     */
    private static class Step {
        final String name;
        final int mode;
        final List<CollageInfo> pips;
        final List<CollageInfo> overlays;
        final List<WordInfoExt> words;
        final List<StickerInfo> stickers;
        final List<DoodleInfo> doodles;
        /**
         * Keyed by identity, so two layers that are equal but distinct objects each keep their own
         * media.
         */
        final java.util.IdentityHashMap<CollageInfo, com.alvaza.models.PEImageObject> media = new java.util.IdentityHashMap<>();

        Step(String name, int mode, VirtualIImageInfo info) {
            this.name = name;
            this.mode = mode;
            // The new lists hold the same item objects as the draft. List membership is therefore
            // captured, but a text, sticker or doodle changed in place is not.
            pips = new ArrayList<>(info.getCollageInfos());
            overlays = new ArrayList<>(info.getOverlayList());
            words = new ArrayList<>(info.getWordInfoList());
            stickers = new ArrayList<>(info.getStickerList());
            doodles = new ArrayList<>(info.getDoodleList());
            for (CollageInfo collage : pips) {
                media.put(collage, collage.getImageObject());
            }
            for (CollageInfo collage : overlays) {
                media.put(collage, collage.getImageObject());
            }
        }

        void restore(VirtualIImageInfo info) {
            // Each restore hands out fresh lists, so later edits to the draft cannot change the
            // lists this step holds.
            info.setCollageInfos(new ArrayList<>(pips));
            info.setOverlayList(new ArrayList<>(overlays));
            info.setWordInfoList(new ArrayList<>(words));
            info.setStickerInfos(new ArrayList<>(stickers));
            info.setDoodleList(new ArrayList<>(doodles));
            // Puts each pip and overlay layer's media object back, even if the layer itself was
            // later replaced.
            for (java.util.Map.Entry<CollageInfo, com.alvaza.models.PEImageObject> entry : media.entrySet()) {
                entry.getKey().setMedia(entry.getValue());
            }
        }
    }
}
