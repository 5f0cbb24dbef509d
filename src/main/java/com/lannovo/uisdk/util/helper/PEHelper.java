package com.lannovo.uisdk.util.helper;

import com.lannovo.uisdk.bean.model.ImageOb;
import com.alvaza.models.PEImageObject;

public class PEHelper {
    /**
     * The picture's ImageOb tag, made and set when it has none.
     */
    public static ImageOb initImageOb(PEImageObject imageObject) {
        Object tag = imageObject.getTag();
        if (tag instanceof ImageOb) {
            return (ImageOb) tag;
        }
        ImageOb ob = new ImageOb();
        imageObject.setTag(ob);
        return ob;
    }
}
