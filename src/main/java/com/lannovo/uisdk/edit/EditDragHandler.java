/*
 * Tracks the one text or sticker under edit and draws its frame on the drag view. Starting an edit
 * clears the previous item and tells the frame listener to drop other selections. onSave clears
 * the item and the frame. Copy, delete and mirror go through the image listener's EditDataHandler:
 * each saves an undo step first, then changes the draft's text or sticker list, so undo can
 * reverse the change. refreshFrame chooses what to draw from whichever item is set.
 */
package com.lannovo.uisdk.edit;

import android.content.Context;
import android.graphics.RectF;

import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.widget.edit.EditDragView;
import com.alvaza.models.FlipType;
import com.dalrivio.common.widget.DragBorderLineView;

/**
 * The text or sticker being edited on the picture: it is framed on the drag view, can be copied,
 * mirrored or deleted (a step is saved first), and onSave ends the edit.
 */
public class EditDragHandler {
    /** The menus the deleted item belongs to, as reported to OnEditFrameListener.onDeleted. */
    public static final int MENU_STICKER = 101;
    public static final int MENU_WORD = 102;

    /**
     * Supplies the EditDataHandler through getParamHandler; every list change below goes through
     * it.
     */
    private final ImageHandlerListener mListener;
    private EditDragView mDragView;
    private OnEditFrameListener mFrameListener;
    /**
     * At most one of mEditWord and mEditSticker is set, because begin clears both before either is
     * assigned.
     */
    private WordInfoExt mEditWord;
    private StickerInfo mEditSticker;

    public EditDragHandler(Context context, ImageHandlerListener listener) {
        mListener = listener;
    }

    public void setDragView(EditDragView dragView, DragBorderLineView lineView) {
        mDragView = dragView;
    }

    public void setFrameListener(OnEditFrameListener listener) {
        mFrameListener = listener;
    }

    public WordInfoExt getEditWord() {
        return mEditWord;
    }

    public StickerInfo getEditSticker() {
        return mEditSticker;
    }

    /**
     * Selecting the same word again still restarts the edit and fires the listener callbacks
     * again.
     */
    public void edit(WordInfoExt word) {
        begin();
        mEditWord = word;
        refreshFrame();
    }

    public void edit(StickerInfo sticker) {
        begin();
        mEditSticker = sticker;
        refreshFrame();
    }

    /**
     * Clears both items before the listener runs, so callbacks made during the switch see no item
     * under edit.
     */
    private void begin() {
        mEditWord = null;
        mEditSticker = null;
        if (mFrameListener != null) {
            mFrameListener.exitOtherSelectLayer();
            mFrameListener.onEdit(true);
        }
    }

    /**
     * Ends the edit in progress; true when there was one.
     */
    public boolean onSave() {
        // With nothing under edit, the view and the listener are left untouched and false is
        // returned.
        if (mEditWord == null && mEditSticker == null) {
            return false;
        }
        mEditWord = null;
        mEditSticker = null;
        if (mDragView != null) {
            mDragView.clearFrame();
        }
        if (mFrameListener != null) {
            mFrameListener.onEdit(false);
        }
        return true;
    }

    public void copyWord() {
        if (mEditWord != null) {
            // The step is saved before the copy is added, so undo removes the copy.
            mListener.getParamHandler().onSaveAdjustStep(MENU_WORD);
            WordInfoExt copy = mEditWord.copy();
            mListener.getParamHandler().getParam().getWordInfoList().add(copy);
            // The copy becomes the item under edit, and the original loses its frame.
            edit(copy);
        }
    }

    public void copySticker() {
        if (mEditSticker != null) {
            mListener.getParamHandler().onSaveAdjustStep(MENU_STICKER);
            StickerInfo copy = new StickerInfo();
            copy.setStyleId(mEditSticker.getStyleId());
            copy.setCategory(mEditSticker.getCategory(), mEditSticker.getIcon());
            copy.setResourceId(mEditSticker.getResourceId());
            RectF rect = new RectF(mEditSticker.getRectOriginal());
            // Moves the copy by a tenth of its own size so it does not sit exactly on top of the
            // original. For example, a 100 by 50 rect moves 10 right and 5 down.
            rect.offset(rect.width() / 10, rect.height() / 10);
            copy.setRectOriginal(rect);
            copy.setRotateAngle(mEditSticker.getRotateAngle());
            copy.setDisf(mEditSticker.getDisf());
            copy.setFlipType(mEditSticker.getFlipType());
            copy.setAlpha(mEditSticker.getAlpha());
            mListener.getParamHandler().getParam().getStickerList().add(copy);
            edit(copy);
        }
    }

    public void deleteWordInfo() {
        if (mEditWord != null) {
            // Held locally because onSave below sets mEditWord to null before the listener needs
            // the id.
            WordInfoExt word = mEditWord;
            mListener.getParamHandler().onSaveAdjustStep(MENU_WORD);
            // remove uses equals and does nothing when the word is not in the list; the step has
            // already been saved either way.
            mListener.getParamHandler().getParam().getWordInfoList().remove(word);
            onSave();
            if (mFrameListener != null) {
                mFrameListener.onDeleted(MENU_WORD, word.getId());
            }
        }
    }

    public void deleteSticker() {
        if (mEditSticker != null) {
            StickerInfo sticker = mEditSticker;
            // The step is saved before the removal, so undo brings the sticker back into the list.
            mListener.getParamHandler().onSaveAdjustStep(MENU_STICKER);
            mListener.getParamHandler().getParam().getStickerList().remove(sticker);
            onSave();
            if (mFrameListener != null) {
                mFrameListener.onDeleted(MENU_STICKER, sticker.getId());
            }
        }
    }

    /**
     * Mirrors the sticker left-right.
     */
    public void onStickerMirror() {
        if (mEditSticker != null) {
            // Is -1 when the sticker is not in the draft; in that case no swap happens and the
            // step records the list as it is.
            int index = mListener.getParamHandler().getParam().getStickerList().indexOf(mEditSticker);
            // A detached copy of the sticker's current state, including id, level, timeline and
            // parent size, because steps keep item objects rather than their fields.
            StickerInfo saved = new StickerInfo();
            saved.setStyleId(mEditSticker.getStyleId());
            saved.setCategory(mEditSticker.getCategory(), mEditSticker.getIcon());
            saved.setResourceId(mEditSticker.getResourceId());
            saved.setRectOriginal(new RectF(mEditSticker.getRectOriginal()));
            saved.setRotateAngle(mEditSticker.getRotateAngle());
            saved.setDisf(mEditSticker.getDisf());
            saved.setFlipType(mEditSticker.getFlipType());
            saved.setAlpha(mEditSticker.getAlpha());
            saved.setId(mEditSticker.getId());
            saved.setLevel(mEditSticker.getLevel());
            saved.setHide(mEditSticker.isHide());
            saved.setTimeline(mEditSticker.getStart(), mEditSticker.getEnd());
            saved.setParentSize(mEditSticker.getParentWidth(), mEditSticker.getParentHeight());
            saved.getList().addAll(mEditSticker.getList());
            if (index >= 0) {
                // Puts the copy in the list just long enough for the step to capture it in place
                // of the live sticker.
                mListener.getParamHandler().getParam().getStickerList().set(index, saved);
            }
            mListener.getParamHandler().onSaveAdjustStep(MENU_STICKER);
            if (index >= 0) {
                // Puts the live sticker back, so the flip below changes the draft while undo
                // restores the unflipped copy.
                mListener.getParamHandler().getParam().getStickerList().set(index, mEditSticker);
            }
            // Horizontal becomes none, and every other flip type becomes horizontal.
            mEditSticker.setFlipType(mEditSticker.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL
                    ? FlipType.FLIP_TYPE_NONE : FlipType.FLIP_TYPE_HORIZONTAL);
            refreshFrame();
        }
    }

    public void refreshStickerRect(StickerInfo sticker) {
        // Compared by identity, so only the exact object under edit redraws the frame.
        if (sticker != null && sticker == mEditSticker) {
            refreshFrame();
        }
    }

    /**
     * The player's position (ms) the edited item is shown at.
     */
    public void onGetPosition(int position) {
        // The position value is not read; the frame is redrawn from the item's current rect.
        refreshFrame();
    }

    private void refreshFrame() {
        if (mDragView == null) {
            return;
        }
        if (mEditSticker != null) {
            mDragView.setFrame(mEditSticker.getRectOriginal(), mEditSticker.getRotateAngle());
        } else if (mEditWord != null) {
            // The caption's show rect is scaled by the drag view's size. For example, a left edge
            // of 0.1 on a 1000-pixel-wide view gives 100.
            RectF show = mEditWord.getCaption().getShowRectF();
            float w = mDragView.getWidth(), h = mDragView.getHeight();
            mDragView.setFrame(new RectF(show.left * w, show.top * h, show.right * w, show.bottom * h), mEditWord.getAngle());
        } else {
            mDragView.clearFrame();
        }
    }

    public interface OnEditFrameListener {
        void onDeleted(int type, int index);

        void onEdit(boolean edit);

        void onExitEdit();

        void exitOtherSelectLayer();

        void onAngleChanged();
    }
}
