/*
 * Holds the overlay that is currently selected for editing. EditHandler sets it on a tap,
 * exitEditMode clears it, and exit2Main clears it and then passes the overlay it held to
 * Callback.restoreItem.
 */
package com.lannovo.uisdk.fragment.helper;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.listener.ImageHandlerListener;

/**
 * The overlay (blended layer) being edited.
 */
public class OverLayHandler {
    private final ImageHandlerListener mListener;
    private final Callback mCallback;
    private CollageInfo mCurrent;

    public OverLayHandler(ImageHandlerListener listener, Callback callback) {
        mListener = listener;
        mCallback = callback;
    }

    public void setCurrent(CollageInfo info) {
        mCurrent = info;
    }

    public CollageInfo getCurrentCollageInfo() {
        return mCurrent;
    }

    public void exitEditMode() {
        mCurrent = null;
    }

    /**
     * Leaves the overlay (restoring it as it is) and goes back to the main menu.
     */
    public void exit2Main() {
        // The field is read before it is cleared, so restoreItem runs with no overlay selected;
        // when nothing was selected, no callback is made.
        CollageInfo info = mCurrent;
        mCurrent = null;
        if (info != null) {
            mCallback.restoreItem(info);
        }
    }

    public interface Callback {
        void replace(CollageInfo info);

        void restoreItem(CollageInfo info);

        void delete();

        boolean isMainFragment();

        void onAngleChanged();
    }
}
