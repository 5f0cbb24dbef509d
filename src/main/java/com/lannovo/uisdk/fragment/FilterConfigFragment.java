/*
 * Adjusts brightness with a bar from 0 to 200, where 100 means no change. When a layer was given
 * through setPIP, each move replaces that layer's filter list. Otherwise it replaces the draft's
 * adjust filter. Cancel writes back the layer's earlier filters or the FilterInfo passed to
 * setFilterInfo. Sure records an undo step and closes through the host's MenuCallBack.
 */
package com.lannovo.uisdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.listener.IEditCallback;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adjust panel: brightness (-1..1) of the selected layer or of the whole picture; cancel puts
 * the adjustment it found back.
 */
public class FilterConfigFragment extends BaseFragment {
    /**
     * Null means the whole picture is adjusted rather than a single layer.
     */
    private PEImageObject mPip;
    /**
     * Copied from the layer when setPIP is called, so later changes to the layer's list do not
     * alter what cancel restores.
     */
    private List<VisualFilterConfig> mOldFilterList;
    /**
     * Written back on cancel in whole-picture mode, as given; a null value is stored as it is.
     */
    private FilterInfo mFilterInfo;
    /**
     * Set only when the host activity implements IEditCallback; without it, whole-picture changes
     * and the undo step are skipped.
     */
    private IEditCallback mEditCallback;

    public static FilterConfigFragment newInstance() {
        return new FilterConfigFragment();
    }

    public void setPIP(PEImageObject pip) {
        mPip = pip;
        mOldFilterList = new ArrayList<>();
        if (pip != null && pip.getFilterList() != null) {
            mOldFilterList.addAll(pip.getFilterList());
        }
    }

    public void setFilterInfo(FilterInfo info) {
        mFilterInfo = info;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IEditCallback) {
            mEditCallback = (IEditCallback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SeekBar bar = new SeekBar(inflater.getContext());
        // A range of 200 with the start at 100 maps the bar to -1..1 around no change.
        bar.setMax(200);
        bar.setProgress(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example, progress 150 gives 0.5 and progress 0 gives -1. Only user drags
                    // apply, so the initial setProgress does not.
                    apply((progress - 100) / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mRoot = bar;
        return bar;
    }

    private void apply(float brightness) {
        // Each call builds a new config, so the effect is the latest brightness alone and does not
        // build up.
        VisualFilterConfig config = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL).setBrightness(brightness);
        if (mPip != null) {
            try {
                mPip.changeFilterList(Collections.singletonList(config));
            } catch (InvalidArgumentException e) {
                onToast(e.getMessage());
            }
        } else if (mEditCallback != null) {
            // getExtImage creates the extended info if it is missing, so this never writes to a
            // null holder.
            mEditCallback.getEditDataHandler().getExtImage().setAdjust(new FilterInfo(config));
        }
    }

    @Override
    public void onCancelClick() {
        if (mPip != null) {
            try {
                // Replaces the layer's filters with the copy taken in setPIP.
                mPip.changeFilterList(mOldFilterList);
            } catch (InvalidArgumentException e) {
                onToast(e.getMessage());
            }
        } else if (mEditCallback != null) {
            mEditCallback.getEditDataHandler().getExtImage().setAdjust(mFilterInfo);
        }
        mMenuCallBack.onCancel();
    }

    @Override
    public void onSureClick() {
        if (mEditCallback != null) {
            // The step is saved on confirm, with mode 115 for a layer and 100 for the whole
            // picture.
            mEditCallback.getEditDataHandler().onSaveAdjustStep(mPip != null ? 115 : 100);
        }
        mMenuCallBack.onSure();
    }
}
