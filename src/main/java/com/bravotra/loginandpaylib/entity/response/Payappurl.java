/*
 * Gson fills this object from the order answer by reflection, so the fields need no setters and
 * the getters hand them out unchanged.
 */
package com.bravotra.loginandpaylib.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters of an order (PayOrderBean.payappurl).
 */
public class Payappurl {
    String appid;
    String partnerid;
    String prepayid;
    /**
     * The JSON key is "package", a reserved word in Java, so the field takes another name and the
     * annotation maps it back.
     */
    @SerializedName("package")
    String packageX;
    String noncestr;
    long timestamp;
    String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // sign is not part of the text, so logging this object leaves the signature out.
        return "Payappurl{appid='" + appid + "', partnerid='" + partnerid + "', prepayid='" + prepayid
                + "', package='" + packageX + "', noncestr='" + noncestr + "', timestamp=" + timestamp + '}';
    }
}
