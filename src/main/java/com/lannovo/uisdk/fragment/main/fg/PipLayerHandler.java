package com.lannovo.uisdk.fragment.main.fg;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.alvaza.models.PEImageObject;

import java.util.List;

/**
 * The picture-in-picture layer being edited. A locked layer stays selected while a panel works
 * on it; an unavailable handler selects nothing.
 */
public class PipLayerHandler {
    private final ImageHandlerListener mListener;
    private final Callback mCallback;
    private CollageInfo mCurrent;
    private boolean mLocked;
    private boolean mUnavailable;

    public PipLayerHandler(ImageHandlerListener listener, Callback callback) {
        mListener = listener;
        mCallback = callback;
    }

    private List<CollageInfo> getList() {
        return mListener.getParamHandler().getParam().getCollageInfos();
    }

    /**
     * Selects the layer (unless another is locked or the handler is unavailable).
     */
    public boolean setCurrent(CollageInfo info) {
        if (mUnavailable || (mLocked && mCurrent != info)) {
            return false;
        }
        mCurrent = info;
        return true;
    }

    public CollageInfo getCurrentCollageInfo() {
        return mCurrent;
    }

    /**
     * The top pip layer, or null when none remains.
     */
    public CollageInfo getTopMedia() {
        List<CollageInfo> list = getList();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void lockItem() {
        mLocked = mCurrent != null;
    }

    public void unLockItem() {
        mLocked = false;
    }

    public void setUnavailable(boolean unavailable) {
        mUnavailable = unavailable;
    }

    public void exitEditMode() {
        if (!mLocked) {
            mCurrent = null;
        }
    }

    public void exit2Main() {
        mLocked = false;
        mCurrent = null;
    }

    /**
     * Adds a copy of the selected layer on top and selects it.
     */
    public void copyCurrent() {
        if (mCurrent != null) {
            mListener.getParamHandler().onSaveAdjustStep(115);
            CollageInfo copy = new CollageInfo(new PEImageObject(mCurrent.getImageObject()));
            copy.setAlpha(mCurrent.getAlpha());
            getList().add(copy);
            mCurrent = copy;
            mCallback.prepared();
        }
    }

    public void deleteCurrent() {
        if (mCurrent != null) {
            CollageInfo info = mCurrent;
            mListener.getParamHandler().onSaveAdjustStep(115);
            getList().remove(info);
            mLocked = false;
            mCurrent = null;
            mCallback.delete(info);
        }
    }

    public interface Callback {
        void delete(CollageInfo collageInfo);

        void replace(CollageInfo collageInfo);

        void prepared();

        void onAngleChanged();
    }
}
