/*
 * Gson maps the answer's basicinfo object onto the nested BasicInfo; getBasicinfo returns null
 * when the answer has no such key.
 */
package com.bravotra.loginandpaylib.entity.response;

/**
 * Member basic info (gender, birthday).
 */
public class PersonalInfo extends BaseResponse {
    private BasicInfo basicinfo;

    public BasicInfo getBasicinfo() {
        return basicinfo;
    }

    public static class BasicInfo {
        private int gender;
        private String birthday;

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
