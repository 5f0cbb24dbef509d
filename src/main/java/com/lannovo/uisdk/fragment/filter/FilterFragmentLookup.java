/*
 * Builds one button for each entry in FILTERS and applies a tapped filter to the preview at once.
 * With a layer set through setLayerInfo the layer's own filter list is replaced. Without a layer,
 * the whole picture's filter is set through the edit callback's image. setLayerInfo snapshots the
 * layer's list so that cancel can put it back, while the whole-picture mode restores the
 * FilterInfo given by setFilterInfo. Sure only saves a step, with a code chosen by the mode,
 * because the filter is already applied.
 */
package com.lannovo.uisdk.fragment.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.fragment.BaseFragment;
import com.lannovo.uisdk.listener.IEditCallback;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The filter panel: picks a filter (none, grey, sepia) for the selected layer or for the whole
 * picture; cancel puts the filter it found back.
 */
public class FilterFragmentLookup extends BaseFragment {
    /**
     * Parallel to NAMES by index; the loop runs over FILTERS.length and reads NAMES[i], so NAMES
     * must be at least as long.
     */
    private static final int[] FILTERS = {VisualFilterConfig.FILTER_ID_NORMAL, VisualFilterConfig.FILTER_ID_GRAY,
            VisualFilterConfig.FILTER_ID_SEPIA};
    private static final String[] NAMES = {"None", "Grey", "Sepia"};

    private PEImageObject mLayer;
    /**
     * A new ArrayList, so later changeFilterList calls on the layer leave this snapshot as it was;
     * the config objects in it are shared, not copied.
     */
    private List<VisualFilterConfig> mOldFilterList;
    /**
     * Restored on cancel in whole-picture mode; it stays null if setFilterInfo was never called.
     */
    private FilterInfo mFilterInfo;
    private IEditCallback mEditCallback;

    public static FilterFragmentLookup newInstance() {
        return new FilterFragmentLookup();
    }

    public void setLayerInfo(PEImageObject layer) {
        mLayer = layer;
        // Dereferences layer, so null must not be passed here; to edit the whole picture, leave
        // this uncalled.
        mOldFilterList = new ArrayList<>(layer.getFilterList());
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
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FILTERS.length; i++) {
            Button button = new Button(inflater.getContext());
            button.setText(NAMES[i]);
            // Copied into a local so the lambda captures this button's filter and not the changing
            // loop index.
            int filter = FILTERS[i];
            button.setOnClickListener(v -> apply(filter));
            root.addView(button);
        }
        mRoot = root;
        return root;
    }

    private void apply(int filter) {
        VisualFilterConfig config = new VisualFilterConfig(filter);
        if (mLayer != null) {
            try {
                // Replaces every filter on the layer with this one; tapping Sepia on a layer that
                // has two filters leaves it with only Sepia.
                mLayer.changeFilterList(Collections.singletonList(config));
            } catch (InvalidArgumentException e) {
                // A rejected list is reported to the user as a toast with the exception's message.
                onToast(e.getMessage());
            }
        } else if (mEditCallback != null) {
            // Whole-picture mode needs the host's IEditCallback; without it a tap changes nothing.
            mEditCallback.getEditDataHandler().getExtImage().setFilter(new FilterInfo(config));
        }
    }

    @Override
    public void onCancelClick() {
        // Takes the same branch as apply(), so cancel undoes whichever target the taps changed.
        if (mLayer != null) {
            try {
                mLayer.changeFilterList(mOldFilterList);
            } catch (InvalidArgumentException e) {
                onToast(e.getMessage());
            }
        } else if (mEditCallback != null) {
            mEditCallback.getEditDataHandler().getExtImage().setFilter(mFilterInfo);
        }
        mMenuCallBack.onCancel();
    }

    @Override
    public void onSureClick() {
        if (mEditCallback != null) {
            // The step is saved on confirm, after the filter was applied, with 115 in layer mode
            // and 100 otherwise.
            mEditCallback.getEditDataHandler().onSaveAdjustStep(mLayer != null ? 115 : 100);
        }
        mMenuCallBack.onSure();
    }
}
