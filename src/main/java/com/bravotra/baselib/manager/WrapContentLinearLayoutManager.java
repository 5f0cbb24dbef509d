/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException, so it does not crash
 * the app.
 */
package com.bravotra.baselib.manager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that survives index errors during layout, like WrapContentGridLayoutManager.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When RecyclerView throws an index error here, this layout pass ends early. The
            // exception is only logged under the tag Manager and is not rethrown.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Manager", "meet a IOOBE in RecyclerView" + e.toString());
        }
    }
}
