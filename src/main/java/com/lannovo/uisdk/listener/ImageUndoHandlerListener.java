/*
 * Declares undo operations: add an entry from an index, type and list, read the first entry,
 * delete one, and give up an UndoInfo.
 */
package com.lannovo.uisdk.listener;

import com.lannovo.uisdk.bean.model.UndoInfo;

import java.util.ArrayList;

public interface ImageUndoHandlerListener {

    void addUndo(int index, String type, ArrayList arrayList);

    UndoInfo getFirst();

    UndoInfo deleteUndo();

    void giveUp(UndoInfo mUndoInfo);

}
