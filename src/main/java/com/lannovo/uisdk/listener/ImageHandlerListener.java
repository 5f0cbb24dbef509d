package com.lannovo.uisdk.listener;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.IPip;
import com.lannovo.uisdk.data.vm.EditVM;
import com.lannovo.uisdk.fragment.helper.OverLayHandler;
import com.lannovo.uisdk.fragment.main.fg.PipLayerHandler;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.common.widget.DragBorderLineView;

/**
 * The image editor as its panels see it: the preview and its containers, the draft, the layer
 * selection and what the editor allows.
 */
public interface ImageHandlerListener extends ImageListener {
    VirtualImageView getEditor();

    VirtualImage getEditorImage();

    FrameLayout getContainer();

    FrameLayout getPlayerContainer();

    PreviewFrameLayout getPreviewFrameLayout();

    DragBorderLineView getLineView();

    VirtualIImageInfo getVirtualImageInfo();

    EditVM getEditVM();

    float getPlayerAsp();

    Fragment getChild();

    void setChildFragmentH(float height);

    /**
     * Back to the menu the current panel came from.
     */
    void preMenu();

    void onBack();

    void onExitSelect();

    void onSelectData(int mediaKey);

    void onSelectedItem(int menu, int mediaKey);

    boolean onSelectIPip(IPip iPip);

    void onSaveEdit();

    void reBuild();

    void fixDataSourceAfterReload(float newAP, IFixPreviewListener l);

    PipLayerHandler getForeground();

    OverLayHandler getOverLayerHandler();

    boolean enableAutoExit();

    boolean enableSWOther();

    boolean enablePipDelete2Replace();

    boolean enablePipDeleteMenu();

    boolean isTemplateEditMode();
}
