package com.renvonex.rectificationlib.model;

/**
 * Result code and the detailed profile (gender, birthday) of the personal-info request.
 */
public class PersonalInfo {
    private int code;
    private BasicInfo basicinfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BasicInfo getBasicinfo() {
        return basicinfo;
    }

    public void setBasicinfo(BasicInfo basicinfo) {
        this.basicinfo = basicinfo;
    }

    public static class BasicInfo {
        private int gender;
        private String birthday;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
    }
}
