package com.lannovo.uisdk.adapter;

import android.content.Context;

/**
 * The category row of the template fragment (same as SortAdapter).
 */
public class RVSortAdapter extends SortAdapter {
    public RVSortAdapter(Context context) {
        super(context);
    }
}
