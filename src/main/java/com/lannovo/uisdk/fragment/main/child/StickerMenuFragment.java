/*
 * Shows the sticker tool menu: each button either works on the sticker selected in the host's edit
 * drag handler or asks MenuCallback to open a sticker tool. The host activity must implement
 * MenuCallback, ImageHandlerListener and IEditCallback, since onAttach casts to all three. check()
 * enables the buttons that need a selected sticker, based on whether the drag handler returns one.
 * onCreateView wires every listener in initView before calling check(), and check() runs again
 * after each delete. Because check() is public, the host can also call it when the selection
 * changes.
 */
package com.lannovo.uisdk.fragment.main.child;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.data.vm.EditVM;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.lannovo.uisdk.fragment.main.MenuCallback;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.util.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class StickerMenuFragment extends AbsBaseFragment {
    private MenuCallback mMenuCallback;
    private EditVM mEditVM;
    private ImageHandlerListener mImageHandlerListener;
    private IEditCallback mEditCallback;
    private RadioGroup rgMenu;
    private RadioButton btnAdd;
    private RadioButton btnEdit;
    private RadioButton btnCopy;
    private RadioButton btnMirror;
    private RadioButton btnAlpha;
    private RadioButton btnRect;
    private RadioButton btnReset;
    private RadioButton btnDelete;
    private View ivSure;

    public static StickerMenuFragment newInstance() {
        return new StickerMenuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMenuCallback = (MenuCallback) context;
        mImageHandlerListener = (ImageHandlerListener) context;
        mEditCallback = (IEditCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMenuCallback = null;
        mImageHandlerListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.lannovo_fragment_sticker_menu_layout, container, false);
        // Activity-scoped, so it matches the EditVM used by the host; requireActivity throws if
        // the fragment is not attached.
        mEditVM = new ViewModelProvider(requireActivity()).get(EditVM.class);

        initView();
        // Must follow initView, since check reads the button fields that initView assigns.
        check();
        return mRoot;
    }

    private void initView() {
        rgMenu = $(R.id.rgMenu);
        btnAdd = $(R.id.btnAdd);
        btnEdit = $(R.id.btnEdit);
        btnCopy = $(R.id.btnCopy);
        btnMirror = $(R.id.btnMirroring);
        btnAlpha = $(R.id.btnAlpha);
        btnRect = $(R.id.btn_rect_adjust);
        btnReset = $(R.id.btnReset);
        btnDelete = $(R.id.btnDelete);

        // Saves the current drag edit, then opens the sticker picker with null instead of a
        // selected sticker.
        btnAdd.setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().onSave();
            mMenuCallback.onSticker(null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnEdit.setOnClickListener(v -> {
            // With no sticker selected, the tap is only tracked and nothing opens.
            StickerInfo sticker = mEditCallback.getEditDragHandler().getEditSticker();
            if (sticker != null)
                mMenuCallback.onSticker(sticker);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnCopy.setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().copySticker();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnMirror.setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().onStickerMirror();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The cancel view acts as the confirm control: it saves the drag edit and then leaves
        // selection mode, in that order.
        ivSure = $(R.id.btnCancel);
        ivSure.setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().onSave();
            mImageHandlerListener.onExitSelect();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        $(R.id.btnDelete).setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().deleteSticker();
            // Rechecked because deleting can leave no sticker selected, which must disable the
            // selection buttons.
            check();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnRect.setOnClickListener(v -> {
            mMenuCallback.onRectAdjust();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnAlpha.setOnClickListener(v -> {
            mMenuCallback.onAlpha();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnReset.setOnClickListener(v -> {
            StickerInfo sticker = mEditCallback.getEditDragHandler().getEditSticker();
            if (sticker != null) {
                // The reset uses the container's current width and height. The sticker's rect is
                // then refreshed and its position re-fetched, so the drag handler shows the reset
                // state.
                sticker.onReset(mImageHandlerListener.getContainer().getWidth(), mImageHandlerListener.getContainer().getHeight());
                mEditCallback.getEditDragHandler().refreshStickerRect(sticker);
                mEditCallback.getEditDragHandler().onGetPosition(mImageHandlerListener.getCurrentPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Placed after ivSure is assigned, since both views are passed in.
        Utils.intChildLayoutParam(rgMenu,ivSure);
    }

    /**
     * Returns early before the view is inflated, so callers may call it at any time. With no
     * sticker selected, the seven selection buttons are disabled; Add and the cancel view are
     * never changed here.
     */
    public void check() {
        if (mRoot == null)
            return;
        boolean isCheck = mEditCallback.getEditDragHandler().getEditSticker() != null;
        btnEdit.setEnabled(isCheck);

        btnCopy.setEnabled(isCheck);
        btnMirror.setEnabled(isCheck);
        btnAlpha.setEnabled(isCheck);
        btnRect.setEnabled(isCheck);
        btnReset.setEnabled(isCheck);
        btnDelete.setEnabled(isCheck);
    }
}
