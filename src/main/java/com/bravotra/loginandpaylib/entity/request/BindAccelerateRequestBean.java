package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class BindAccelerateRequestBean extends BaseRequest {
    private String accesstoken;
    private String usertoken;

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }
}
