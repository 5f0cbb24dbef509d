/*
 * Request body of device and app identifiers, filled through setters only. It does not extend
 * BaseRequest, so it carries none of that class's fields or signing.
 */
package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class ChannelRequestBean {
    private String android_id;
    private String hd_app_id;
    /**
     * This is the only numeric field, so an unset value is sent as 0 rather than left out.
     */
    private int hd_app_platform;
    private String model;
    private String oaid;
    private String version;

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setHd_app_id(String hd_app_id) {
        this.hd_app_id = hd_app_id;
    }

    public void setHd_app_platform(int hd_app_platform) {
        this.hd_app_platform = hd_app_platform;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
