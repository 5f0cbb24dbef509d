/*
 * Data holder for a user-info response: a numeric code, a message and a nested UserInfo record,
 * which in turn holds a list of Vip entries. Each field is private, with a plain getter and setter
 * and no checks. Unset numbers read as 0 and unset references as null. Nothing here interprets,
 * converts or validates the values; callers decide what the code and the flag fields mean.
 */
package com.renvonex.rectificationlib.model;

import java.util.List;

public class UserInfoApi {
    private int code;
    private String message;
    private UserInfo userinfo;

    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }
    public UserInfo getUserinfo() {
        return userinfo;
    }

    /**
     * A static nested class, so it can be created without a UserInfoApi instance, unlike Vip.
     */
    public static class UserInfo{

        private String usertoken;
        public void setUsertoken(String usertoken) {
            this.usertoken = usertoken;
        }
        public String getUsertoken() {
            return usertoken;
        }
        private String nickname;
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
        public String getNickname() {
            return nickname;
        }

        private String head_portrait;
        public void setHead_portrait(String head_portrait) {
            this.head_portrait = head_portrait;
        }
        public String getHead_portrait() {
            return head_portrait;
        }

        private String username;
        public void setUsername(String username) {
            this.username = username;
        }
        public String getUsername() {
            return username;
        }

        /**
         * nowtime, lastlogintime and createtime are stored as int, so no value above 2147483647
         * can be held.
         */
        private int nowtime;
        public void setNowtime(int nowtime) {
            this.nowtime = nowtime;
        }
        public int getNowtime() {
            return nowtime;
        }

        private String lastloginip;
        public void setLastloginip(String lastloginip) {
            this.lastloginip = lastloginip;
        }
        public String getLastloginip() {
            return lastloginip;
        }

        private int lastlogintime;
        public void setLastlogintime(int lastlogintime) {
            this.lastlogintime = lastlogintime;
        }
        public int getLastlogintime() {
            return lastlogintime;
        }

        private int createtime;
        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }
        public int getCreatetime() {
            return createtime;
        }

        private String bindmobile;
        public void setBindmobile(String bindmobile) {
            this.bindmobile = bindmobile;
        }
        public String getBindmobile() {
            return bindmobile;
        }

        private String bindemail;
        public void setBindemail(String bindemail) {
            this.bindemail = bindemail;
        }
        public String getBindemail() {
            return bindemail;
        }

        /**
         * Stored as an int rather than a boolean, so any integer is accepted as given.
         */
        private int ispwd;
        public void setIspwd(int ispwd) {
            this.ispwd = ispwd;
        }
        public int getIspwd() {
            return ispwd;
        }

        private int uid;
        public void setUid(int uid) {
            this.uid = uid;
        }
        public int getUid() {
            return uid;
        }

        private int accounttype;
        public void setAccounttype(int accounttype) {
            this.accounttype = accounttype;
        }
        public int getAccounttype() {
            return accounttype;
        }

        /**
         * Null until set. getVip returns the stored list itself, so a caller that changes it
         * changes this object's state.
         */
        private List<Vip> vip;
        public void setVip(List<Vip> vip) {
            this.vip = vip;
        }
        public List<Vip> getVip() {
            return vip;
        }

    }

    /**
     * An inner class rather than a static one, so each Vip belongs to an enclosing UserInfoApi and
     * has to be created through one, e.g. api.new Vip().
     */
    public class Vip {

        private int id;
        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        private int auth_type;
        public void setAuth_type(int auth_type) {
            this.auth_type = auth_type;
        }
        public int getAuth_type() {
            return auth_type;
        }

        /**
         * Like auth_type, it is kept as a plain int with no range check.
         */
        private int auth_value;
        public void setAuth_value(int auth_value) {
            this.auth_value = auth_value;
        }
        public int getAuth_value() {
            return auth_value;
        }

    }
}
