/*
 * Connects the word-editing drag view to the shared edit drag handler. The constructor finds the
 * drag view in the given layout and hands it, with the listener's line view, to the handler from
 * the callback. It then registers a frame listener that forwards delete, edit, exit, layer and
 * angle events to the drag, edit handler, listener and callback objects. All wiring happens in the
 * constructor.
 */
package com.lannovo.uisdk.bean.template;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lannovo.template.R;
import com.lannovo.uisdk.edit.EditDragHandler;
import com.lannovo.uisdk.fragment.callback.IDrag;
import com.lannovo.uisdk.fragment.main.EditHandler;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.widget.edit.EditDragView;

public class EditWordHandler {
    private static final String TAG = "EditWordHandler";

    private EditDragView mDragView;


    private IEditCallback mCallback;
    private final ImageHandlerListener mListener;

    public EditWordHandler(Activity activity, View main, ImageHandlerListener mListener, IEditCallback callback, EditHandler mEditHandler, IDrag drag) {
        mCallback = callback;
        this.mListener = mListener;
        // With no layout view, only the callback and listener are kept: mDragView stays null and
        // no frame listener is registered.
        if (main == null) {
            return;
        }
        mDragView = main.findViewById(R.id.drag);
        // The activity passed in must implement EditDragView.Callback, or this cast throws.
        mDragView.setCallback((EditDragView.Callback) activity);


        mCallback.getEditDragHandler().setDragView(mDragView, mListener.getLineView());
        mCallback.getEditDragHandler().setFrameListener(new EditDragHandler.OnEditFrameListener() {
            @Override
            public void onDeleted(int type, int index) {
                drag.deleted(type, index);
            }

            @Override
            public void onEdit(boolean edit) {
                Log.e(TAG, "onEdit: " + edit);
                mEditHandler.onEdit(edit);
            }

            @Override
            public void onExitEdit() {
                Log.e(TAG, "onExitEdit: 退出编辑....");
                mListener.onSelectedItem(100, -1);
            }

            @Override
            public void exitOtherSelectLayer() {
                // At most one other layer is exited: the picture-in-picture one if it has a
                // current collage, otherwise the overlay one.
                if (mCallback.getPipLayerHandler().getCurrentCollageInfo() != null) {
                    mCallback.getPipLayerHandler().exitEditMode();
                } else if (mCallback.getOverLayHandler().getCurrentCollageInfo() != null) {

                    mCallback.getOverLayHandler().exitEditMode();
                }
            }

            @Override
            public void onAngleChanged() {
                mCallback.onAngleChange();
            }
        });


    }

}
