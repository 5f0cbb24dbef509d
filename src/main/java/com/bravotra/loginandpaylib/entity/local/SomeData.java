package com.bravotra.loginandpaylib.entity.local;

/**
 * Process-wide flags shared by the login screens.
 */
public class SomeData {
    /**
     * Set when one-key login failed for a reason other than a cancel; the next fallback shows the
     * failure toast once.
     */
    public static boolean isShowOneKeyFail = false;
}
