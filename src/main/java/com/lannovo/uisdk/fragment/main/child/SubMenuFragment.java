/*
 * Shows the text (caption) tool menu, mirroring the sticker menu but built around the word
 * selected in the host's edit drag handler. Add opens the text tool with no word. Edit, Style,
 * Bubble and Flower all go through clickMenuFragment, which passes the selected word and a Type to
 * MenuCallback.onText. Copy, Delete and Reset act on the drag handler directly. check() enables
 * the word-specific buttons only while a word is selected; it runs at the end of initView and
 * after each delete, and is public so the host can call it. The host activity must implement the
 * three cast interfaces.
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

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.fragment.AbsBaseFragment;
import com.lannovo.uisdk.fragment.main.MenuCallback;
import com.lannovo.uisdk.fragment.main.Type;
import com.lannovo.uisdk.listener.IEditCallback;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.lannovo.uisdk.util.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SubMenuFragment extends AbsBaseFragment {

    private MenuCallback mMenuCallback;
    private ImageHandlerListener mImageHandlerListener;
    private IEditCallback mEditCallback;
    private RadioGroup rgMenu;
    private RadioButton btnAdd;
    private RadioButton btnEdit;
    private RadioButton btnStyle;
    private RadioButton btnBubble;
    private RadioButton btnFlower;
    private RadioButton btnCopy;
    private RadioButton btnRect;
    private RadioButton btnReset;
    private RadioButton btnDelete;
    private View ivSure;

    public static SubMenuFragment newInstance() {
        return new SubMenuFragment();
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
        // Unlike the sticker menu, no view model is fetched here; initView does all the wiring and
        // the first check.
        mRoot = inflater.inflate(R.layout.lannovo_fragment_sub_menu_layout, container, false);

        initView();
        return mRoot;
    }

    private void initView() {
        rgMenu = $(R.id.rgMenu);
        btnAdd = $(R.id.btnAdd);
        btnEdit = $(R.id.btnEdit);
        btnStyle = $(R.id.btnStyle);
        btnBubble = $(R.id.btnBubble);
        btnFlower = $(R.id.btnFlower);
        btnCopy = $(R.id.btnCopy);
        btnRect = $(R.id.btn_rect_adjust);
        btnReset = $(R.id.btnReset);
        btnDelete = $(R.id.btnDelete);

        btnAdd.setOnClickListener(v -> {
            // A null word with MENU_TEXT distinguishes adding new text from editing the selected
            // word.
            mMenuCallback.onText(null, Type.MENU_TEXT);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnEdit.setOnClickListener(v -> {
            // Edit and the three style tabs differ only in the Type passed, so the host decides
            // which text panel to show.
            clickMenuFragment(Type.MENU_TEXT);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnStyle.setOnClickListener(v -> {
            clickMenuFragment(Type.MENU_STYLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnBubble.setOnClickListener(v -> {
            clickMenuFragment(Type.MENU_BUBBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnFlower.setOnClickListener(v -> {
            clickMenuFragment(Type.MENU_FLOWER);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnCopy.setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().copyWord();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The cancel view confirms: the drag edit is saved before selection mode is exited.
        ivSure = $(R.id.btnCancel);
        ivSure.setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().onSave();
            mImageHandlerListener.onExitSelect();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        $(R.id.btnDelete).setOnClickListener(v -> {
            mEditCallback.getEditDragHandler().deleteWordInfo();
            // Rechecked because after deleting the word no word may be selected, so its buttons
            // must be disabled.
            check();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnRect.setOnClickListener(v -> {
            mMenuCallback.onRectAdjust();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnReset.setOnClickListener(v -> {
            WordInfoExt mWord = mEditCallback.getEditDragHandler().getEditWord();
            if (mWord != null) {
                // The word is reset, its caption refreshed, and its position re-fetched, in that
                // order, so the shown caption matches the reset word.
                mWord.onReset();
                mWord.getCaption().refresh(false, false);
                mEditCallback.getEditDragHandler().onGetPosition(mImageHandlerListener.getCurrentPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Runs after every button field is assigned, since check dereferences all eight.
        check();
        Utils.intChildLayoutParam(rgMenu,ivSure);

    }

    /**
     * Skips work until the view exists. Example: with no word selected, Edit, Style, Bubble,
     * Flower, Copy, Rect, Reset and Delete are disabled, and Add stays as it was.
     */
    public void check() {
        if (mRoot == null)
            return;
        boolean isCheck = mEditCallback.getEditDragHandler().getEditWord() != null;
        btnEdit.setEnabled(isCheck);
        btnStyle.setEnabled(isCheck);
        btnBubble.setEnabled(isCheck);
        btnFlower.setEnabled(isCheck);
        btnCopy.setEnabled(isCheck);
        btnRect.setEnabled(isCheck);
        btnReset.setEnabled(isCheck);
        btnDelete.setEnabled(isCheck);
    }

    /**
     * The word may be null here; this method does not check, and relies on check() disabling these
     * buttons when nothing is selected.
     */
    private void clickMenuFragment(Type type) {
        WordInfoExt mWord = mEditCallback.getEditDragHandler().getEditWord();
        mMenuCallback.onText(mWord, type);
    }
}
