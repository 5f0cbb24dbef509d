/*
 * Immutable holder for the login type, avatar URL and nickname of a past login, all set once in
 * the constructor and exposed through getters.
 */
package com.bravotra.loginandpaylib.entity.local;

import com.bravotra.loginandpaylib.config.LoginType;

public class LastLoginMsg {
    private final LoginType loginType;
    private final String headUrl;
    private final String nickName;

    public LastLoginMsg(LoginType loginType, String headUrl, String nickName) {
        this.loginType = loginType;
        this.headUrl = headUrl;
        this.nickName = nickName;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }
}
