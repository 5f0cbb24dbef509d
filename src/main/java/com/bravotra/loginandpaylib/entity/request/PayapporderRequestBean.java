/*
 * Order request body with seven fields of its own. It also has setters for BaseRequest's deviceid
 * and timestamp, so callers can fill all the order data in one place.
 */
package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class PayapporderRequestBean extends BaseRequest {
    private String devicetype;
    private String deviceos;
    private String softname;
    private String softversion;
    private String account;
    private String orderpackinfo;
    private String paymethod;

    /** deviceid and timestamp are BaseRequest's own fields. */
    public void setDeviceid(String deviceid) {
        // Writes the inherited field directly, so the value sent is whatever the caller set here
        // last.
        this.deviceid = deviceid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setDeviceos(String deviceos) {
        this.deviceos = deviceos;
    }

    public void setSoftname(String softname) {
        this.softname = softname;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOrderpackinfo(String orderpackinfo) {
        this.orderpackinfo = orderpackinfo;
    }

    /**
     * Takes the text of a PayWay: PayWay.WX.getValue() gives "wxpay", whereas PayWay.WX.name()
     * would give "WX".
     */
    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }
}
