package com.bravotra.loginandpaylib.config;

/**
 * VIP levels by the days left, see UserInfo.getVipType.
 */
public enum VipType {
    NONE,
    MONTH,
    QUARTER,
    YEAR,
    FOREVER
}
