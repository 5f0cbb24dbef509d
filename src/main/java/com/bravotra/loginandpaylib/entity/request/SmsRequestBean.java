/*
 * Request body for asking for a verification SMS, carrying the account, verification type, account
 * type and an optional image code. Its fields are signed by BaseRequest.build.
 */
package com.bravotra.loginandpaylib.entity.request;

public class SmsRequestBean extends BaseRequest {
    private String account;
    private String verifytype;
    private int accounttype;
    /**
     * An image code left null or empty is skipped in the signed map, so the request can be built
     * without it.
     */
    private String imgcode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVerifytype() {
        return verifytype;
    }

    public void setVerifytype(String verifytype) {
        this.verifytype = verifytype;
    }

    public int getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public String getImgcode() {
        return imgcode;
    }

    public void setImgcode(String imgcode) {
        this.imgcode = imgcode;
    }
}
