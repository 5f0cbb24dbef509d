/*
 * Edits a text item's caption in a single EditText that onCreateView prefills from the WordInfoExt
 * given by setEditInfo, so setEditInfo has to run before the view is built. onAttach takes the
 * host as IEditCallback when it implements it. Cancel only hides the colour picker and leaves the
 * caption as it was. Sure writes the caption only when the text really changed, saving a step
 * first, and then reports through the edit callback or, when the host has none, through the base
 * class's menu callback.
 */
package com.lannovo.uisdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.fragment.main.Type;
import com.lannovo.uisdk.listener.IEditCallback;
import com.dalrivio.common.widget.subtitle.TextColorpickerView;

/**
 * The text panel: edits the text of a word item (opened on the given menu tab); sure saves a
 * step and sets the text, cancel leaves it.
 */
public class SubtitleFragment extends BaseFragment {
    private WordInfoExt mInfo;
    private Type mMenu;
    private View mFragmentContainer;
    /**
     * Hidden by close() on both sure and cancel; it may stay null, and close() then does nothing.
     */
    private TextColorpickerView mColorPicker;
    private IEditCallback mEditCallback;
    private EditText mEtText;

    public static SubtitleFragment newInstance() {
        return new SubtitleFragment();
    }

    public void setEditInfo(WordInfoExt info) {
        mInfo = info;
    }

    public void setMenuIndex(Type menu) {
        mMenu = menu;
    }

    public void setFragmentContainer(View container) {
        mFragmentContainer = container;
    }

    public void setTextColorpickerView(TextColorpickerView view) {
        mColorPicker = view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement IEditCallback leaves this null, so sure saves no step and
        // reports through mMenuCallBack instead.
        if (context instanceof IEditCallback) {
            mEditCallback = (IEditCallback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text is copied once, at creation; a later setEditInfo call does not refresh the
        // field.
        mEtText = new EditText(inflater.getContext());
        if (mInfo != null) {
            mEtText.setText(mInfo.getText());
        }
        // The base class keeps the view as mRoot.
        mRoot = mEtText;
        return mEtText;
    }

    private void close() {
        if (mColorPicker != null) {
            mColorPicker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelClick() {
        close();
        // Nothing is written to mInfo, so the caption keeps its old text.
        mMenuCallBack.onCancel();
    }

    @Override
    public void onSureClick() {
        close();
        // An unchanged text, for example "Hi" left as "Hi", skips both the step and the write. The
        // step is saved while the caption still holds the old text.
        if (mInfo != null && mEtText != null && !mEtText.getText().toString().equals(mInfo.getText())) {
            if (mEditCallback != null) {
                mEditCallback.getEditDataHandler().onSaveAdjustStep(102);
            }
            mInfo.getCaption().setText(mEtText.getText().toString());
        }
        // true is passed whenever a callback exists, whether or not the text changed.
        if (mEditCallback != null) {
            mEditCallback.onSure(true);
        } else {
            mMenuCallBack.onSure();
        }
    }
}
