// Stand-in for a vendor analytics bean (com.hudun.sensors): holds the values it is given.
package com.hudun.sensors.bean;

public class HdView extends HdBean {
    public void setHd_aname(String value) { values.put("hd_aname", value); }
    public void setHd_title(String value) { values.put("hd_title", value); }
    public void setHd_name(String value) { values.put("hd_name", value); }
    public void setHd_position(String value) { values.put("hd_position", value); }
}
