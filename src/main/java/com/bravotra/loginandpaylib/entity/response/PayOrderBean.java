/*
 * Response body for a created payment order, holding the order number, an app payment URL object
 * and a gateway string. toString prints all three.
 */
package com.bravotra.loginandpaylib.entity.response;

public class PayOrderBean extends BaseResponse {

    /**
     * These fields are package-private, so other classes in this package can read them without the
     * getters.
     */
    String orderno;
    Payappurl payappurl;
    String paygateway;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public Payappurl getPayappurl() {
        return payappurl;
    }

    public void setPayappurl(Payappurl payappurl) {
        this.payappurl = payappurl;
    }

    public String getPaygateway() {
        return paygateway;
    }

    public void setPaygateway(String paygateway) {
        this.paygateway = paygateway;
    }

    @Override
    public String toString() {
        return "PayOrderBean{" +
                "orderno='" + orderno + '\'' +
                ", payappurl=" + payappurl +
                ", paygateway='" + paygateway + '\'' +
                '}';
    }
}
