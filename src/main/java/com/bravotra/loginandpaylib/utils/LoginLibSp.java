/*
 * Stores login-library state in one private SharedPreferences file: the time difference, the user
 * info, the last-login message, the login type, the AB bean and the OAID value. Objects are saved
 * as Gson JSON and written with apply. initLoginLibSp must run before any other method, because
 * each of them uses the static sp directly.
 */
package com.bravotra.loginandpaylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.entity.local.LastLoginMsg;
import com.bravotra.loginandpaylib.entity.response.AbBean;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.google.gson.Gson;

import java.util.Objects;

public class LoginLibSp {
    /**
     * Null until initLoginLibSp; later calls to that method keep the first instance.
     */
    private static SharedPreferences sp;

    // 用户相关
    public static final String DIFFERENT_TIME = "loginLib_different_time";
    public static final String USER_INFO = "loginLib_user_info";

    public static final String LAST_LOGIN_MSG = "loginLib_last_login_msg";

    // 上一次用户登录方式
    public static final String LOGIN_TYPE = "loginLib_login_type";

    // ab测试
    public static final String AB_BEAN = "loginLib_abBean";

    // oaid的pem值
    public static final String OAID_PEM = "oaid_pem";


    public static void initLoginLibSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("loginAndPayLib", Context.MODE_PRIVATE);
        }
    }

    public static void putDifferentTime(long differentTime) {
        sp.edit().putLong(DIFFERENT_TIME, differentTime).apply();
    }

    public static long getDifferentTime() {
        return sp.getLong(DIFFERENT_TIME, 0);
    }

    public static void putUserInfo(UserInfo userInfo) {
        Gson gson = new Gson();
        String userInfoString = gson.toJson(userInfo);
        sp.edit().putString(USER_INFO, userInfoString).apply();
    }

    public static UserInfo getUserInfo() {
        String userInfoJson = sp.getString(USER_INFO, "");
        // Gson writes a null object as the text "null", so both that and a missing key produce an
        // empty UserInfo instead of null.
        if (Objects.equals(userInfoJson, "null") || userInfoJson.isEmpty())
            return new UserInfo();

        Gson gson = new Gson();
        return gson.fromJson(userInfoJson, UserInfo.class);
    }

    public static void putLastLoginMsg(LastLoginMsg lastLoginMsg) {
        Gson gson = new Gson();
        String msgJson = gson.toJson(lastLoginMsg);
        sp.edit().putString(LAST_LOGIN_MSG, msgJson).apply();
    }

    public static LastLoginMsg getLastLoginMsg() {
        String msgJson = sp.getString(LAST_LOGIN_MSG, "");
        // A missing or "null" entry gives a LastLoginMsg of LoginType.NONE with empty strings.
        if (Objects.equals(msgJson, "null") || msgJson.isEmpty())
            return new LastLoginMsg(LoginType.NONE, "", "");

        Gson gson = new Gson();
        return gson.fromJson(msgJson, LastLoginMsg.class);
    }

    /**
     * 记录上次的登录方式
     *
     * @param loginType 登录方式
     */
    public static void putLoginType(LoginType loginType) {
        // Stored by enum name, so getLoginType can match it back with name().
        sp.edit().putString(LOGIN_TYPE, loginType.name()).apply();
    }

    /**
     * 获取上次的登录方式
     *
     * @return 登录方式
     */
    public static LoginType getLoginType() {
        // Only PHONE, WX, QQ and ONE_KEY are recognised; a missing key or any other stored name
        // gives NONE.
        if (Objects.equals(sp.getString(LOGIN_TYPE, ""), LoginType.PHONE.name())) {
            return LoginType.PHONE;
        } else if (Objects.equals(sp.getString(LOGIN_TYPE, ""), LoginType.WX.name())) {
            return LoginType.WX;
        } else if (Objects.equals(sp.getString(LOGIN_TYPE, ""), LoginType.QQ.name())) {
            return LoginType.QQ;
        } else if (Objects.equals(sp.getString(LOGIN_TYPE, ""), LoginType.ONE_KEY.name())) {
            return LoginType.ONE_KEY;
        } else {
            return LoginType.NONE;
        }
    }

    /**
     * ab测试
     */
    public static void putABBean(AbBean abBean) {
        Gson gson = new Gson();
        String abJson = gson.toJson(abBean);
        sp.edit().putString(AB_BEAN, abJson).apply();
    }

    public static AbBean getABBean() {
        AbBean abBean;
        String abJson = sp.getString(AB_BEAN, "");
        // Unlike the user-info and last-login getters, this one returns null when nothing is
        // stored.
        if(abJson.isEmpty())
            return null;
        Gson gson = new Gson();
        abBean = gson.fromJson(abJson, AbBean.class);
        return abBean;
    }

    public static void putOaidPem(String oaidPem) {
        sp.edit().putString(OAID_PEM, oaidPem).apply();
    }

    public static String getOaidPem() {
        // Gives an empty string until putOaidPem has stored a value.
        return sp.getString(OAID_PEM, "");
    }

}
