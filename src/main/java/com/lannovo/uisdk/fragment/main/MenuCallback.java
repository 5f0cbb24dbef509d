package com.lannovo.uisdk.fragment.main;

import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;

/**
 * The image editor's side of its menus: one call per menu item.
 */
public interface MenuCallback {
    /**
     * Edit the text layer (null = a new one) on the given menu page.
     */
    void onText(WordInfoExt info, Type menu);

    /**
     * Edit the sticker layer (null = a new one).
     */
    void onSticker(StickerInfo bean);

    void onFilter();

    void onCrop();

    void onAdjust();

    void onErase();

    void onMirrorLeftright();

    void onMirrorUpDown();

    void onRectAdjust();

    void onFrame();

    void onBack2Main();

    void onBlur();

    void onAddLayer();

    void onOverlay();

    void onPip();

    void onReplace();

    void onHDR();

    void onProportion();

    void onWatermark();

    void onAlpha();

    void onBGBlur();

    void onBeauty();

    void onCanvas();

    void onDoodleMask();

    void onMosaic();

    void onMask();

    void onKoutu();

    void onGraffiti();

    void onSky();
}
