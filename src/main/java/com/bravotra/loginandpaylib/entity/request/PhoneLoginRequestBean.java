/*
 * Request body for phone login, holding the account, SMS code, account type, image code and a
 * showvip flag. build in BaseRequest signs it by reading these fields through reflection.
 */
package com.bravotra.loginandpaylib.entity.request;

public class PhoneLoginRequestBean extends BaseRequest {

    private String account;
    private String smscode;
    /**
     * accounttype and showvip are ints, so they are always part of the signature, as 0 when unset.
     * The String fields are left out while they are null or empty.
     */
    private int accounttype;
    private String imgcode;
    private int showvip;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSmscode() {
        return smscode;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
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

    public int getShowvip() {
        return showvip;
    }

    public void setShowvip(int showvip) {
        this.showvip = showvip;
    }
}
