package com.lannovo.uisdk.bean.model;

import java.util.ArrayList;

/**
 * One undo step of the image editor: which layer (index), what kind of change (type) and the
 * layers' state before it.
 */
public class UndoInfo {
    private final int index;
    private final String type;
    private final ArrayList list;

    public UndoInfo(int index, String type, ArrayList list) {
        this.index = index;
        this.type = type;
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public ArrayList getList() {
        return list;
    }
}
