// Stand-in for a vendor analytics bean (com.hudun.sensors): holds the values it is given.
package com.hudun.sensors.bean;

public class SensorsUserProfile extends HdBean {
    public void setUid(String value) { values.put("uid", value); }
    public void setUsername(String value) { values.put("username", value); }
    public void setUser_type(int value) { values.put("user_type", value); }
    public void setNickname(String value) { values.put("nickname", value); }
    public void setHead_portrait(String value) { values.put("head_portrait", value); }
    public void setBindMobile(String value) { values.put("bindMobile", value); }
    public void setBindEmail(String value) { values.put("bindEmail", value); }
    public void setCreateTime(long value) { values.put("createTime", value); }
    public void setLastLoginIp(String value) { values.put("lastLoginIp", value); }
    public void setLastLoginTime(long value) { values.put("lastLoginTime", value); }
    public void setNowTime(long value) { values.put("nowTime", value); }
    public void setVIP(boolean value) { values.put("VIP", value); }
    public void setVipEndTime(long value) { values.put("vipEndTime", value); }
}
