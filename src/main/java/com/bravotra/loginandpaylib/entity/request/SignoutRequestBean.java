package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class SignoutRequestBean extends BaseRequest {
    private String account;
    private String usertoken;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
