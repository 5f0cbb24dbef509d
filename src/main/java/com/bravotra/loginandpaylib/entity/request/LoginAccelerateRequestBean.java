package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class LoginAccelerateRequestBean extends BaseRequest {
    private String accesstoken;
    private int showvip;

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setShowvip(int showvip) {
        this.showvip = showvip;
    }
}
