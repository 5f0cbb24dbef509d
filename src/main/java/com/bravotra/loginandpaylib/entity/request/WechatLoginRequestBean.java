/*
 * Request body for WeChat login, carrying the WeChat code and a showvip flag. BaseRequest.build
 * signs it.
 */
package com.bravotra.loginandpaylib.entity.request;

public class WechatLoginRequestBean extends BaseRequest {
    private String wechatcode;
    /**
     * A primitive, so it is always signed, as 0 when never set.
     */
    private int showvip;

    public String getWechatcode() {
        return wechatcode;
    }

    public void setWechatcode(String wechatcode) {
        this.wechatcode = wechatcode;
    }

    public int getShowvip() {
        return showvip;
    }

    public void setShowvip(int showvip) {
        this.showvip = showvip;
    }
}
