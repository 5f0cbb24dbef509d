package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class VirtualRegisterRequest extends BaseRequest {
    private String devicetype;

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }
}
