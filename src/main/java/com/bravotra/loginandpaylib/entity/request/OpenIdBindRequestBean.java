/*
 * Request body of five fields filled only through setters. Nothing in Java reads them back, so
 * they reach the server through serialisation under these field names.
 */
package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class OpenIdBindRequestBean extends BaseRequest {
    private String usertoken;
    private String openid;
    /**
     * An int, so an account type that was never set goes out as 0 instead of being omitted.
     */
    private int accounttype;
    private String nickname;
    private String headportrait;

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }
}
