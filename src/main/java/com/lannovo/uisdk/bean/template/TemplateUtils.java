package com.lannovo.uisdk.bean.template;

import com.alvaza.models.VisualFilterConfig;

import java.io.File;

/**
 * Filter kinds as a template's config.json stores them (11 lookup picture, 12 pixelate (mosaic),
 * 13 3D LUT cube) and template-relative file paths.
 */
public class TemplateUtils {
    public static final int TYPE_LOOKUP = 11;
    public static final int TYPE_PIXELATE = 12;
    public static final int TYPE_CUBE = 13;

    public static int getFilterType(VisualFilterConfig config) {
        if (config instanceof VisualFilterConfig.Pixelate) {
            return TYPE_PIXELATE;
        }
        if (config.getId() == VisualFilterConfig.FILTER_ID_3D_LUT_CUBE) {
            return TYPE_CUBE;
        }
        return TYPE_LOOKUP;
    }

    /**
     * The filter a kind stands for when it needs no file (pixelate); null for the others.
     */
    public static VisualFilterConfig filterTypeToId(int type) {
        if (type == TYPE_PIXELATE) {
            return new VisualFilterConfig.Pixelate(false);
        }
        return null;
    }

    /**
     * The file's path: as it is when absolute, else under the template folder.
     */
    public static String getPath(String folder, String file) {
        if (file == null) {
            return null;
        }
        return new File(file).isAbsolute() ? file : new File(folder, file).getAbsolutePath();
    }
}
