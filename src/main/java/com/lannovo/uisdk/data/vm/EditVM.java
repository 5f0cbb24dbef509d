/*
 * Shared state for the edit screen, with LiveData holders for the item being edited (sticker,
 * graffiti, doodle, word), the current menu, main-UI visibility, text and sticker size, a delete
 * event and the collage list. It also adds, reorders, deletes and changes the alpha of layer
 * objects (IPip) on the editor's VirtualImage. Each of those operations reaches the image and
 * editor through the ImageHandlerListener given to prepare(), so prepare must run first. An IPip
 * expands into a list of Pip, and each Pip is handled on its own.
 */
package com.lannovo.uisdk.data.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.IPip;
import com.lannovo.uisdk.bean.model.PipSortList;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.alvaza.VirtualImage;
import com.alvaza.doodle.Doodle;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.Pip;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页面通用数据类
 */
public class EditVM extends ViewModel {

    private static final String TAG = "EditVM";

    public MutableLiveData<Boolean> getMainUI() {
        return mMainUI;
    }

    private MutableLiveData<StickerInfo> mEditSticker = new MutableLiveData<>();
    private MutableLiveData<GraffitiInfo> mEditGraffiti = new MutableLiveData<>();
    private MutableLiveData<DoodleInfo> mEditDoodleInfo = new MutableLiveData<>();
    private MutableLiveData<WordInfoExt> mEditWord = new MutableLiveData<>();
    private MutableLiveData<Integer> mMenu = new MutableLiveData<>(100);


    private MutableLiveData<Boolean> mMainUI = new MutableLiveData<>(true);

    /**
     * Set only by prepare. Every layer method dereferences it, so calling one before prepare
     * throws a NullPointerException.
     */
    private ImageHandlerListener mImageHandlerListener;

    private MutableLiveData<List<CollageInfo>> mCollageLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getTextSize() {
        return mTextSize;
    }

    private MutableLiveData<Integer> mTextSize = new MutableLiveData<>(1);

    public MutableLiveData<Integer> getStickerSize() {
        return mStickerSize;
    }

    private MutableLiveData<Integer> mStickerSize = new MutableLiveData<>(1);

    public MutableLiveData<Object> getDeleteItem() {
        return mDeleteItem;
    }

    private MutableLiveData<Object> mDeleteItem = new MutableLiveData<>();

    public MutableLiveData<StickerInfo> getEditSticker() {
        return mEditSticker;
    }

    public MutableLiveData<GraffitiInfo> getEditGraffiti() {
        return mEditGraffiti;
    }

    public MutableLiveData<DoodleInfo> getEditDoodleInfo() {
        return mEditDoodleInfo;
    }

    public MutableLiveData<WordInfoExt> getEditWord() {
        return mEditWord;
    }

    public MutableLiveData<List<CollageInfo>> getCollageLiveData() {
        return mCollageLiveData;
    }

    public MutableLiveData<Integer> getMenu() {
        return mMenu;
    }

    public EditVM() {
        List<CollageInfo> list = new ArrayList<>();
        // Replaces the LiveData created by the field initializer with one that holds an empty
        // list, so getValue() on the collage data starts non-null.
        mCollageLiveData = new MutableLiveData<>(list);
    }


    public void prepare(ImageHandlerListener imageHandlerListener) {
        mImageHandlerListener = imageHandlerListener;
    }

    /**
     * 添加层级对象
     *
     * @param iPip
     * @param insertAt
     */
    public void addIPip(IPip iPip, IPip insertAt) {
        // The requested position is first resolved through the current param's
        // PipSortList.fixInsertAt, and the editor is refreshed once after all of the object's Pips
        // have been added.
        addItem(mImageHandlerListener.getEditorImage(), iPip, mImageHandlerListener.getParamHandler().getParam().getPipSortList().fixInsertAt(insertAt));
        mImageHandlerListener.getEditor().refresh();
    }

    /**
     * 更新层级对象
     *
     * @param iPip
     * @param insertAt
     */
    public void updateIPipLevel(IPip iPip, IPip insertAt) {
        VirtualImage editorImage = mImageHandlerListener.getEditorImage();
        List<Pip> listPip = iPip.getListPip();
        // Resolved once and applied to every Pip of the object, so they all move to the same
        // position. A single refresh follows the loop.
        Pip fixInsertAt = mImageHandlerListener.getParamHandler().getParam().getPipSortList().fixInsertAt(insertAt);
        for (Pip item : listPip) {
            editorImage.updatePIPInsertAt(item, fixInsertAt, false);
        }
        mImageHandlerListener.getEditor().refresh();
    }

    /**
     * 删除层级对象
     *
     * @param iPip
     */
    public void deleteIPip(IPip iPip) {
        VirtualImage editorImage = mImageHandlerListener.getEditorImage();
        List<Pip> listPip = iPip.getListPip();
        for (Pip item : listPip) {
            // Each Pip of the object is removed individually, and the editor is refreshed once
            // afterwards.
            editorImage.deletePIP(item, false);
        }
        mImageHandlerListener.getEditor().refresh();
    }


    /**
     * Adds each Pip at the given position, handling the type-specific setup that captions and
     * doodles need.
     */
    private void addItem(VirtualImage virtualImage, IPip iPip, Pip fixInsertAt) {
        List<Pip> dataList = iPip.getListPip();
        for (Pip pip : dataList) {
            if (pip instanceof CaptionExtObject) {
                // A caption must be bound to the image and editor before it is added. A failed
                // binding is rethrown unchecked, which stops the loop and leaves any earlier Pips
                // already added.
                try {
                    ((CaptionExtObject) pip).setVirtualVideo(virtualImage, mImageHandlerListener.getEditor());
                } catch (InvalidArgumentException e) {
                    throw new RuntimeException(e);
                }
                // Only captions pass true as the third argument to addPip, and each caption is
                // refreshed right after it is added.
                virtualImage.addPip(pip, fixInsertAt, true);
                ((CaptionExtObject) pip).refresh(true, false);
            } else if (pip instanceof Doodle) {
                // Doodles are added and then refreshed. Any other Pip type is added without a
                // refresh.
                virtualImage.addPip(pip, fixInsertAt, false);
                ((Doodle) pip).refresh(true, true);
            } else {
                virtualImage.addPip(pip, fixInsertAt, false);
            }
        }
    }

    /**
     * 删除层级对象
     *
     * @param iPipList
     */
    public void deleteIPip(PipSortList iPipList) {
        // Unlike the single-object overload, this one does not refresh the editor, so the removal
        // shows only after a later refresh.
        VirtualImage editorImage = mImageHandlerListener.getEditorImage();
        for (IPip iPip : iPipList) {
            List<Pip> listPip = iPip.getListPip();
            for (Pip item : listPip) {
                editorImage.deletePIP(item, false);
            }
        }
    }

    /**
     * 添加层级对象
     *
     * @param iPipList
     */
    public void addPipSortList(List<IPip> iPipList) {
        VirtualImage editorImage = mImageHandlerListener.getEditorImage();
        for (IPip iPip : iPipList) {
            // Passes null as the position instead of resolving one through fixInsertAt, and does
            // not refresh the editor.
            addItem(editorImage, iPip, null);
        }

    }

    /**
     * 通用的改变透明度
     *
     * @param pip      已经存在的数据
     * @param newAlpha 透明度进度，设置的透明度为 1 - newAlpha
     */
    public void changeAlpha(IPip pip, float newAlpha) {
        // The stored alpha is the inverse of the progress: a newAlpha of 0.3 gives 1 - 0.3 = 0.7.
        // Collages only get the new value, with no push to the image and no refresh.
        if (pip instanceof CollageInfo) {
            ((CollageInfo) pip).setAlpha(1f - newAlpha);
        } else if (pip instanceof StickerInfo) {
            ((StickerInfo) pip).setAlpha(1f - newAlpha);
            // For stickers, each caption object is pushed to the image through fastCaptionLite,
            // followed by one refresh. A null list skips both steps.
            List<CaptionLiteObject> list = ((StickerInfo) pip).getList();
            if (list != null) {
                VirtualImage editorImage = mImageHandlerListener.getEditorImage();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    editorImage.fastCaptionLite(list.get(i));
                }
                mImageHandlerListener.getEditor().refresh();
            }
        } else if (pip instanceof GraffitiInfo) {
            ((GraffitiInfo) pip).setAlpha(1f - newAlpha);
            // Graffiti has a single lite object, which is pushed and refreshed only when it
            // exists. IPip types not matched here are left unchanged.
            if (((GraffitiInfo) pip).getLiteObject() != null) {
                mImageHandlerListener.getEditorImage().fastCaptionLite(((GraffitiInfo) pip).getLiteObject());
                mImageHandlerListener.getEditor().refresh();
            }
        }
    }
}
