package com.lannovo.uisdk.util.helper;

public class PlayerAspHelper {
    /**
     * The preview's aspect ratio for a draft's proportion (width over height); 1 when unset.
     */
    public static float getAsp(float proportion) {
        return proportion > 0 ? proportion : 1f;
    }
}
