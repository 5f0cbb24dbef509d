/*
 * Keeps the single current selection: a pip layer, a sticker, or a text held through
 * EditDragHandler. Each onSelectedItem clears the other kinds before setting its own. getAngle and
 * setAngle act on the pip layer's current collage first, then on the sticker, which is how the
 * rotate panel turns whatever is selected. reset ends the drag edit and takes both layer handlers
 * out of edit mode.
 */
package com.lannovo.uisdk.edit;

import android.content.Context;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.fragment.main.fg.PipLayerHandler;
import com.lannovo.uisdk.listener.IEditCallback;

/**
 * The one item selected on the picture (a pip layer, a text or a sticker): selecting one leaves
 * the others; its angle is what the rect-adjust panel turns.
 */
public class OFFHandler {
    private final EditDragHandler mDragHandler;
    private final IEditCallback mCallback;
    private PipLayerHandler mPipLayer;
    /**
     * Set only for stickers; a selected text leaves it null, so texts report angle 0 and cannot be
     * turned here.
     */
    private StickerInfo mSticker;

    public OFFHandler(Context context, EditDragHandler dragHandler, IEditCallback callback) {
        mDragHandler = dragHandler;
        mCallback = callback;
    }

    public void onSelectedItem(PipLayerHandler pipLayer) {
        // Ends any text or sticker edit, so its frame is gone once a layer is selected.
        mDragHandler.onSave();
        mSticker = null;
        mPipLayer = pipLayer;
    }

    public void onSelectedItem(WordInfoExt word) {
        mPipLayer = null;
        mSticker = null;
        // Skips edit when the word is already being edited, which avoids rerunning begin and its
        // listener callbacks.
        if (mDragHandler.getEditWord() != word) {
            mDragHandler.edit(word);
        }
    }

    public void onSelectedItem(StickerInfo sticker) {
        mPipLayer = null;
        mSticker = sticker;
        if (mDragHandler.getEditSticker() != sticker) {
            mDragHandler.edit(sticker);
        }
    }

    /**
     * The angle of the selected pip layer or sticker (0 when none).
     */
    public float getAngle() {
        // A pip layer with a current collage wins over a sticker.
        CollageInfo info = mPipLayer != null ? mPipLayer.getCurrentCollageInfo() : null;
        if (info != null) {
            return info.getImageObject().getShowAngle();
        }
        return mSticker != null ? mSticker.getRotateAngle() : 0;
    }

    public void setAngle(float angle) {
        CollageInfo info = mPipLayer != null ? mPipLayer.getCurrentCollageInfo() : null;
        if (info != null) {
            // The angle is cut to an int for layers, so 45.7 becomes 45; stickers keep the float.
            info.getImageObject().setShowAngle((int) angle);
        } else if (mSticker != null) {
            mSticker.setRotateAngle(angle);
            mDragHandler.refreshStickerRect(mSticker);
        } else {
            // With nothing selected, it returns before onAngleChange, so the callback fires only
            // after a real change.
            return;
        }
        mCallback.onAngleChange();
    }

    /**
     * Nothing selected any more.
     */
    public void reset() {
        mDragHandler.onSave();
        mCallback.getPipLayerHandler().exitEditMode();
        mCallback.getOverLayHandler().exitEditMode();
        mPipLayer = null;
        mSticker = null;
    }
}
