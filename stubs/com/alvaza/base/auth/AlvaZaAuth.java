package com.alvaza.base.auth;

/**
 * Stand-in for the engine's licence check. No key is ever given to it, so it always refuses: every feature
 * answers -2 ("not initialized"), exports are never enabled. It makes no key and accepts none.
 */
public class AlvaZaAuth {
    /** The answer of every feature check: not initialized with a licence. */
    public static final int NOT_INITIALIZED = -2;

    public static int enableEditorBase() {
        return NOT_INITIALIZED;
    }

    public static int enablePEAdv() {
        return NOT_INITIALIZED;
    }

    public static int enablePEBase() {
        return NOT_INITIALIZED;
    }

    public static boolean exportEnable() {
        return false;
    }

    /** Nothing to count: no export is ever allowed. */
    public static void checkExport() {
    }

    public static String exportFailedMsg() {
        return "AlvaZa auth failed: not initialized";
    }
}
