/*
 * Resolves a tap on the preview to one item. onClickVideo turns the tap into fractions of the
 * preview size and tests stickers, texts, pip layers and overlays in that order, taking the first
 * hit. onSelectIPip then routes the item by type and by the list that holds it. Pip layers are
 * selected through the pip handler, which can refuse; overlays are set on the overlay handler;
 * then onSelectedItem is told. setSelectId follows the same order by id, and exitOverPip leaves
 * the overlay or pip selection that onSelectIPip set.
 */
package com.lannovo.uisdk.fragment.main;

import android.graphics.RectF;
import android.widget.FrameLayout;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.IPip;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.edit.EditDragHandler;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.alvaza.base.lib.ui.PreviewFrameLayout;

import java.util.List;

/**
 * Taps on the preview: finds the top item under the tap (sticker, text, pip layer, overlay) and
 * selects it through the listener's onSelectedItem(menu, id) (101 sticker, 102 text, 115 pip,
 * 127 overlay; 100 nothing). Click range 1 lets only overlays be picked.
 */
public class EditHandler {
    private final ImageHandlerListener mListener;
    private final IEditCallback mCallback;
    private final PreviewFrameLayout mPreview;
    /**
     * Default 0 tests every kind; only the value 1 restricts taps to overlays.
     */
    private int mClickRange;
    /**
     * Set through onEdit; only used so that a tap hitting nothing ends the edit.
     */
    private boolean mEditing;

    public EditHandler(FrameLayout container, ImageHandlerListener listener, IEditCallback callback,
                       MenuCallback menuCallback, PreviewFrameLayout preview, EditDragHandler dragHandler) {
        mListener = listener;
        mCallback = callback;
        mPreview = preview;
    }

    public void setClickRange(int range) {
        mClickRange = range;
    }

    /**
     * Whether a text or sticker is being dragged (taps then end that edit first).
     */
    public void onEdit(boolean edit) {
        mEditing = edit;
    }

    /**
     * x, y in the preview's pixels; true when an item was hit.
     */
    public boolean onClickVideo(float x, float y) {
        int width = mPreview.getWidth(), height = mPreview.getHeight();
        // Before layout the size is zero; returning here also keeps the divisions below from
        // dividing by zero.
        if (width <= 0 || height <= 0) {
            return false;
        }
        // A tap at (540, 960) on a 1080 x 1920 preview gives (0.5, 0.5).
        float fx = x / width, fy = y / height;
        VirtualIImageInfo info = mListener.getParamHandler().getParam();
        if (mClickRange != 1) {
            List<StickerInfo> stickers = info.getStickerList();
            // Each list is scanned from its end, so a later item wins over an earlier one under
            // the same point. Sticker rects are tested with the raw pixel x, y; the other kinds
            // use the fractions.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).getRectOriginal().contains(x, y)) {
                    return onSelectIPip(stickers.get(i));
                }
            }
            List<WordInfoExt> words = info.getWordInfoList();
            for (int i = words.size() - 1; i >= 0; i--) {
                if (words.get(i).getCaption().getShowRectF().contains(fx, fy)) {
                    return onSelectIPip(words.get(i));
                }
            }
            CollageInfo pip = hit(info.getCollageInfos(), fx, fy);
            if (pip != null) {
                return onSelectIPip(pip);
            }
        }
        // Overlays are tested whatever the click range, after the other kinds have all missed.
        CollageInfo overlay = hit(info.getOverlayList(), fx, fy);
        if (overlay != null) {
            return onSelectIPip(overlay);
        }
        // A miss while a text or sticker is being edited sends 100 with id -1; the tap still
        // counts as no hit.
        if (mEditing) {
            mListener.onSelectedItem(100, -1);
        }
        return false;
    }

    private static CollageInfo hit(List<CollageInfo> list, float fx, float fy) {
        for (int i = list.size() - 1; i >= 0; i--) {
            // An image with no show rect yet is skipped rather than matched.
            RectF show = list.get(i).getImageObject().getShowRectF();
            if (show != null && show.contains(fx, fy)) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Selects the item with this id, wherever it is.
     */
    public void setSelectId(int id) {
        // The first match wins in the order sticker, text, pip, overlay; an unknown id selects
        // nothing.
        VirtualIImageInfo info = mListener.getParamHandler().getParam();
        for (StickerInfo item : info.getStickerList()) {
            if (item.getId() == id) {
                onSelectIPip(item);
                return;
            }
        }
        for (WordInfoExt item : info.getWordInfoList()) {
            if (item.getId() == id) {
                onSelectIPip(item);
                return;
            }
        }
        for (CollageInfo item : info.getCollageInfos()) {
            if (item.getId() == id) {
                onSelectIPip(item);
                return;
            }
        }
        for (CollageInfo item : info.getOverlayList()) {
            if (item.getId() == id) {
                onSelectIPip(item);
                return;
            }
        }
    }

    public boolean onSelectIPip(IPip iPip) {
        VirtualIImageInfo info = mListener.getParamHandler().getParam();
        if (iPip instanceof StickerInfo) {
            mListener.onSelectedItem(101, iPip.getId());
        } else if (iPip instanceof WordInfoExt) {
            mListener.onSelectedItem(102, iPip.getId());
        } else if (iPip instanceof CollageInfo && info.getCollageInfos().contains(iPip)) {
            // A pip handler that is unavailable, or locked on another layer, refuses; then nothing
            // is reported and the tap counts as no hit.
            if (!mCallback.getPipLayerHandler().setCurrent((CollageInfo) iPip)) {
                return false;
            }
            mListener.onSelectedItem(115, iPip.getId());
        } else if (iPip instanceof CollageInfo && info.getOverlayList().contains(iPip)) {
            mCallback.getOverLayHandler().setCurrent((CollageInfo) iPip);
            mListener.onSelectedItem(127, iPip.getId());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Leaves a selected overlay or pip layer; true when one was left.
     */
    public boolean exitOverPip() {
        // The overlay is tested first, and only one selection is left per call. Pip exitEditMode
        // keeps a locked layer selected, but this still returns true.
        if (mCallback.getOverLayHandler().getCurrentCollageInfo() != null) {
            mCallback.getOverLayHandler().exitEditMode();
            return true;
        }
        if (mCallback.getPipLayerHandler().getCurrentCollageInfo() != null) {
            mCallback.getPipLayerHandler().exitEditMode();
            return true;
        }
        return false;
    }
}
