package com.bravotra.loginandpaylib.config;

/**
 * The ways a user can sign in; NONE when there is no login yet. Stored by name in LoginLibSp.
 */
public enum LoginType {
    PHONE,
    WX,
    QQ,
    ONE_KEY,
    NONE
}
