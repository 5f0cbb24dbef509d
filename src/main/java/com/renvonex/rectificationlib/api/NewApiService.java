package com.renvonex.rectificationlib.api;

/**
 * Paths of the account server, relative to AppConfig.getBaseUrl() (HttpUtil joins them).
 */
public class NewApiService {
    public static final String getUTCTime = "api/v4/getutctime";
    public static final String getUserInfo = "api/v4/memprofile";
    public static final String getPersonalInfo = "api/v4/membasicinfo";
    public static final String changeBasicInfo = "api/v4/changebasicinfo";
    public static final String changenick = "api/v4/changenick";
    public static final String changephoto = "api/v4/changephoto";
}
