// Stand-in for a vendor analytics bean (com.hudun.sensors): holds the values it is given.
package com.hudun.sensors.bean;

public class HdClick extends HdBean {
    public void setHd_aname(String value) { values.put("hd_aname", value); }
    public void setHd_title(String value) { values.put("hd_title", value); }
    public void setHd_click_type(HdClickType value) { values.put("hd_click_type", value); }
    public void setHd_module(String value) { values.put("hd_module", value); }
    public void setHd_name(String value) { values.put("hd_name", value); }
    public void setHd_tab_name(String value) { values.put("hd_tab_name", value); }
}
