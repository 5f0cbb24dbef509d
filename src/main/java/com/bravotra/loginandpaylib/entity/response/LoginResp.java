package com.bravotra.loginandpaylib.entity.response;

/**
 * Answer of the login, register and profile endpoints.
 */
public class LoginResp extends BaseResponse {
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
