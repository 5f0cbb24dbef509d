package com.lannovo.uisdk.listener;

import com.lannovo.uisdk.edit.EditDataHandler;
import com.lannovo.uisdk.edit.EditDragHandler;
import com.lannovo.uisdk.fragment.helper.OverLayHandler;
import com.lannovo.uisdk.fragment.main.fg.PipLayerHandler;
import com.lannovo.uisdk.util.helper.sky.SkyHandler;

/**
 * The image editor's handlers, for the panels that work on its layers.
 */
public interface IEditCallback {
    EditDragHandler getEditDragHandler();

    EditDataHandler getEditDataHandler();

    PipLayerHandler getPipLayerHandler();

    OverLayHandler getOverLayHandler();

    SkyHandler getSkyHandler();

    /**
     * The menu now open.
     */
    int getMenu();

    void onAngleChange();

    /**
     * A panel is done; hasManageText when texts were changed.
     */
    void onSure(boolean hasManageText);

    /**
     * Rebuild the preview (only the canvas when justCanvas).
     */
    void onRefresh(boolean justCanvas);
}
