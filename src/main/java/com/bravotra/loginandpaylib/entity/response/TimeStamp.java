package com.bravotra.loginandpaylib.entity.response;

/**
 * Server UTC time in seconds.
 */
public class TimeStamp extends BaseResponse {
    private long utctime;

    public long getUtctime() {
        return utctime;
    }
}
