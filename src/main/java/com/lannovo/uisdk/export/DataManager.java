/*
 * Builds the engine image from a draft in a fixed order. It sets the scene first, so a background
 * picture takes precedence and a colour is used only without one. Next come the visible layers,
 * then the visible overlays, then the first watermark, then the lookup filter. It returns the
 * aspect ratio and whether a background was set.
 */
package com.lannovo.uisdk.export;

import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.IPip;
import com.alvaza.VirtualImage;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEScene;
import com.alvaza.models.Pip;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a draft into the engine's image: the background (picture or colour), the visible layers in
 * layer order, the overlays and watermark, and the global filter.
 */
public class DataManager {

    /**
     * @return the picture's aspect ratio (width over height) and whether it has a background
     */
    public static Result loadData(VirtualImage image, VirtualIImageInfo info) {
        ExtImageInfo ext = info.getExtImageInfo();
        PEScene scene;
        boolean hasBg;
        if (ext != null && ext.getBackground() != null) {
            scene = new PEScene(ext.getBackground());
            hasBg = true;
        } else {
            scene = new PEScene();
            // Integer.MIN_VALUE marks "no background colour"; any other value, including 0, counts
            // as a background.
            hasBg = ext != null && ext.getBackgroundColor() != Integer.MIN_VALUE;
            if (hasBg) {
                scene.setBackground(ext.getBackgroundColor());
            }
        }
        image.setPEScene(scene);
        // The sorted list gives the layer order. When it is empty, the plain collage list is used
        // in its own order.
        List<IPip> layers = new ArrayList<>(info.getPipSortList());
        if (layers.isEmpty()) {
            layers.addAll(info.getCollageInfos());
        }
        for (IPip layer : layers) {
            // A hidden layer adds none of its pips.
            if (layer.isHide()) {
                continue;
            }
            for (Pip pip : layer.getListPip()) {
                image.addPip(pip);
            }
        }
        for (CollageInfo overlay : info.getOverlayList()) {
            if (!overlay.isHide()) {
                image.addOverLayMediaObject(overlay.getImageObject());
            }
        }
        if (!info.getWatermarkList().isEmpty()) {
            // Only the first watermark entry is used.
            image.setWatermark(info.getWatermarkList().get(0).getImageObject());
        }
        FilterInfo filter = ext != null ? ext.getFilter() : null;
        if (filter != null && filter.getLookupConfig() != null) {
            List<VisualFilterConfig> list = new ArrayList<>();
            list.add(filter.getLookupConfig());
            try {
                // A rejected filter is logged and skipped; the rest of the image is still loaded
                // and returned.
                image.changeFilterList(list);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return new Result(getAsp(info), hasBg);
    }

    /**
     * Tries sources in order: a positive proportion value, then both preview sides, then the first
     * collage's image size, and finally 1. For example, a preview of 1080 by 1920 gives 0.5625.
     */
    private static float getAsp(VirtualIImageInfo info) {
        if (info.getProportionValue() > 0) {
            return info.getProportionValue();
        }
        if (info.getPreviewWidth() > 0 && info.getPreviewHeight() > 0) {
            return info.getPreviewWidth() * 1f / info.getPreviewHeight();
        }
        if (!info.getCollageInfos().isEmpty()) {
            CollageInfo first = info.getCollageInfos().get(0);
            // Checks only the height, because it is the divisor.
            if (first.getImageObject().getHeight() > 0) {
                return first.getImageObject().getWidth() * 1f / first.getImageObject().getHeight();
            }
        }
        return 1f;
    }
}
