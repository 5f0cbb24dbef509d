/*
 * Holds the library's settings in static fields that the whole process shares, each with a plain
 * getter and setter and no checks. RectificationConfig writes most of them through its chained
 * setters before it opens the editing screen. Values stay until they are overwritten. Only the
 * theme colour and the login type have defaults; the strings start as null and the time difference
 * starts as 0.
 */
package com.renvonex.rectificationlib.config;

import android.graphics.Color;

public class AppConfig {
    public static int getThemeColor() {
        return themeColor;
    }

    public static void setThemeColor(int themeColor) {
        AppConfig.themeColor = themeColor;
    }

    /**
     * Parsed once when the class loads; setThemeColor replaces it for every later reader.
     */
    private static int themeColor= Color.parseColor("#393939");
    private static String account;
    private static String userToken;
    private static String deviceid;
    private static String productinfo;
    private static long timeDifference;
    private static String baseUrl;

    /**
     * Phone-number login applies until setLoginType is called.
     */
    private static RectificationConfig.LoginType loginType= RectificationConfig.LoginType.PHONE_NUMBER;

    public static RectificationConfig.LoginType getLoginType() {
        return loginType;
    }

    public static void setLoginType(RectificationConfig.LoginType loginType) {
        AppConfig.loginType = loginType;
    }

    public static String getDeviceid() {
        return deviceid;
    }

    public static void setDeviceid(String deviceid) {
        AppConfig.deviceid = deviceid;
    }

    public static String getProductinfo() {
        return productinfo;
    }

    public static void setProductinfo(String productinfo) {
        AppConfig.productinfo = productinfo;
    }

    public static long getTimeDifference() {
        return timeDifference;
    }

    public static void setTimeDifference(long timeDifference) {
        AppConfig.timeDifference = timeDifference;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        AppConfig.baseUrl = baseUrl;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        AppConfig.userToken = userToken;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppConfig.account = account;
    }
}
