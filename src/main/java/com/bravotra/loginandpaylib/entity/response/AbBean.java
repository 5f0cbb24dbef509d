/*
 * Response body for an A/B assignment, carrying a group name, a percentage and a count on top of
 * the BaseResponse fields.
 */
package com.bravotra.loginandpaylib.entity.response;

public class AbBean extends BaseResponse {

    /**
     * Starts as "B", so a bean whose name is never set reports group B rather than null.
     */
    private String abname = "B";
    private float abpercent;
    private int abcount;

    public String getAbname() {
        return abname;
    }

    public void setAbname(String abname) {
        this.abname = abname;
    }
    public float getAbpercent() {
        return abpercent;
    }

    public void setAbpercent(float abpercent) {
        this.abpercent = abpercent;
    }

    public int getAbcount() {
        return abcount;
    }

    public void setAbcount(int abcount) {
        this.abcount = abcount;
    }
}
