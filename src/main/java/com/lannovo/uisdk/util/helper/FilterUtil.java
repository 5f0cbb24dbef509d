/*
 * Builds the engine's ordered VisualFilterConfig list from optional filter, adjustment and beauty
 * settings, adding each part only when it is present. applyFilter uses it for a single picture. It
 * reads the picture's ImageOb through PEHelper.initImageOb and passes that ImageOb's beauty
 * FilterInfo as the adjustment and its BeautyInfo as the skin beauty, with no lookup filter. The
 * resulting list then replaces the picture's filters.
 */
package com.lannovo.uisdk.util.helper;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.model.IMediaParamImp;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.beauty.bean.BeautyInfo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns filter, adjustment and beauty settings into the engine's filter list.
 */
public class FilterUtil {

    /**
     * The lookup filter, then the adjustment (with its HSL, RGB curve and highlight/shadow parts),
     * then the skin beauty; null settings are left out.
     */
    public static List<VisualFilterConfig> getFilterList(FilterInfo filter, FilterInfo adjust, BeautyInfo beauty) {
        // Entries appear in the order they are added below.
        List<VisualFilterConfig> list = new ArrayList<>();
        if (filter != null && filter.getLookupConfig() != null) {
            list.add(filter.getLookupConfig());
        }
        if (adjust != null && adjust.getMediaParamImp() != null) {
            IMediaParamImp p = adjust.getMediaParamImp();
            // A single FILTER_ID_NORMAL config carries all the basic adjustment values together.
            list.add(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL)
                    .setBrightness(p.getBrightness())
                    .setContrast(p.getContrast())
                    .setSaturation(p.getSaturation())
                    .setSharpen(p.getSharpen())
                    .setTemperature(p.getTemperature())
                    .setTint(p.getTint())
                    .setHighlights(p.getHighlights())
                    .setShadows(p.getShadows())
                    .setGraininess(p.getGraininess())
                    .setLightSensation(p.getLightSensation())
                    .setFade(p.getFade())
                    .setExposure(p.getExposure()));
            // A vignette id of -1 means no vignette, so no config is added.
            if (p.getVignetteId() != -1) {
                list.add(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_VIGNETTE, p.getVignette()));
            }
            // The HSL, RGB and HSV parts are already configs and are added only when present.
            if (p.getHsl() != null) {
                list.add(p.getHsl());
            }
            if (p.getRgb() != null) {
                list.add(p.getRgb());
            }
            if (p.getHsv() != null) {
                list.add(p.getHsv());
            }
        }
        // Skin beauty is added only if at least one of the three values is above 0; e.g. 0, 0, 0
        // adds nothing.
        if (beauty != null && (beauty.getValueBeautify() > 0 || beauty.getValueWhitening() > 0 || beauty.getValueRuddy() > 0)) {
            list.add(new VisualFilterConfig.SkinBeauty(beauty.getValueBeautify())
                    .setWhitening(beauty.getValueWhitening())
                    .setRuddy(beauty.getValueRuddy()));
        }
        return list;
    }

    /**
     * Applies the picture's own beauty (kept in its ImageOb) to it.
     */
    public static void applyFilter(PEImageObject object) {
        ImageOb ob = PEHelper.initImageOb(object);
        FilterInfo beauty = ob.getBeauty();
        // No lookup filter is passed here.
        List<VisualFilterConfig> list = getFilterList(null, beauty, beauty != null ? beauty.getBeauty() : null);
        try {
            // When nothing is set, the list passed is empty.
            object.changeFilterList(list);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }
}
