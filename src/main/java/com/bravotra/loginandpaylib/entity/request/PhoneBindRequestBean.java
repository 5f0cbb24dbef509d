/*
 * Request body for binding an account, with the user token, the account to bind, an SMS code and
 * an image code. Every field is read through BaseRequest reflection when build signs the request,
 * so only values that are set and non-empty take part.
 */
package com.bravotra.loginandpaylib.entity.request;

public class PhoneBindRequestBean extends BaseRequest {
    private String usertoken;
    private String bindaccount;
    private String smscode;
    private String imgcode;
    /**
     * Declared as Integer and starts null, so when it is never set BaseRequest.getMap leaves
     * accounttype out of the signed map. The int accounttype fields in the other request beans are
     * always signed, even when 0.
     */
    private Integer accounttype = null;

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getBindaccount() {
        return bindaccount;
    }

    public void setBindaccount(String bindaccount) {
        this.bindaccount = bindaccount;
    }

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public String getImgcode() {
        return imgcode;
    }

    public void setImgcode(String imgcode) {
        this.imgcode = imgcode;
    }

    public Integer getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(Integer accounttype) {
        this.accounttype = accounttype;
    }
}
