package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class PayorderstateRequest extends BaseRequest {
    private String account;
    private String orderno;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
}
