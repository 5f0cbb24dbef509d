/*
 * Carries a response code and a utctime value held as a long, with a no-argument constructor and a
 * getter and setter for each field.
 */
package com.renvonex.rectificationlib.model;

public class UtcTimeEntity {
    private int code;
    private long utctime;

    public UtcTimeEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getUtctime() {
        return utctime;
    }

    public void setUtctime(long utctime) {
        this.utctime = utctime;
    }
}
