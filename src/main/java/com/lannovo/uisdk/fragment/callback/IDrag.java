package com.lannovo.uisdk.fragment.callback;

/**
 * Told when a dragged item (of the menu kind) is deleted from the picture.
 */
public interface IDrag {
    void deleted(int menu, int mediaId);
}
