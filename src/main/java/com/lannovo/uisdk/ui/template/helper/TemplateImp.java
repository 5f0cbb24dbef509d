/*
 * Bundles a TemplateData, a list of image objects and a filter flag, storing the given references
 * without copying. Only the flag can change after construction.
 */
package com.lannovo.uisdk.ui.template.helper;

import com.alvaza.models.PEImageObject;

import java.util.ArrayList;

public class TemplateImp {
    private TemplateData mData;
    private ArrayList<PEImageObject> mList;
    private boolean isFilter;

    public TemplateImp(TemplateData data, ArrayList<PEImageObject> list, boolean filter) {
        mData = data;
        mList = list;
        isFilter = filter;
    }

    public TemplateData getData() {
        return mData;
    }

    public ArrayList<PEImageObject> getList() {
        return mList;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }
}
