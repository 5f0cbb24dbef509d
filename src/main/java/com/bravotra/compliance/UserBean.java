/*
 * Four text fields with getters and setters. PersonalInformationBean starts with an empty
 * instance, and Gson writes it under "user" in the data parameter of the compliance URLs, keyed by
 * these field names. Unset fields stay null, and default Gson leaves them out.
 */
package com.bravotra.compliance;

/**
 * The user's personal data shown on the personal-information list.
 */
public class UserBean {
    private String nickname;
    private String avatar;
    private String sex;
    private String birthday;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
