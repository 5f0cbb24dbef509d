/*
 * Logged-in user record with account, binding, login and VIP data. The login state is derived from
 * the user token and the account type. getVipType turns the first VIP entry's expiry into a
 * membership tier by counting the whole days left from LoginEntry's current time. getShowVipTime
 * formats that same expiry as a date and shows it only when the tier is not NONE.
 */
package com.bravotra.loginandpaylib.entity.response;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.config.VipType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfo {

    private long uid;
    private long createtime;
    private String bindmobile;
    private String bindemail;
    private int ispwd;
    private int accounttype;
    private String username;
    private String lastloginip;
    private long lastlogintime;
    private long nowtime;
    private String nickname;
    private String head_portrait;
    private String usertoken;
    private List<VipDTO> vip;

    public String getUsertoken() {
        return usertoken;
    }

    /**
     * Falls back to username when nickname is null or empty, so the result is null only when both
     * are missing.
     */
    public String getNickname() {
        if (nickname == null || nickname.isEmpty()) {
            return username;
        }
        return nickname;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getUsername() {
        return username;
    }

    public long getNowtime() {
        return nowtime;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public long getLastlogintime() {
        return lastlogintime;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getBindmobile() {
        return bindmobile;
    }

    public String getBindemail() {
        return bindemail;
    }

    public int getIspwd() {
        return ispwd;
    }

    public long getUid() {
        return uid;
    }

    public int getAccounttype() {
        return accounttype;
    }

    public List<VipDTO> getVip() {
        return vip;
    }

    /**
     * True for any non-empty token, including accounttype 5, unlike isLogin.
     */
    public boolean haveUserData() {
        return usertoken != null && !usertoken.isEmpty();
    }

    /**
     * Needs both a non-empty token and an accounttype other than 5.
     */
    public boolean isLogin() {
        return usertoken != null && !usertoken.isEmpty() && accounttype != 5;
    }

    public boolean isBind() {
        return accounttype != 5;
    }

    /**
     * Checks getVipType first, which returns NONE for a null or empty list, so vip.get(0) is only
     * reached with at least one entry.
     */
    public String getShowVipTime() {
        if (getVipType() == VipType.NONE) {
            return "";
        }
        VipDTO vipDTO = vip.get(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        // auth_value is in seconds and is multiplied by 1000 for Date, which takes milliseconds;
        // the date is formatted as, for example, 2030.01.31 with US digits.
        return sdf.format(new Date(vipDTO.auth_value * 1000));
    }

    public VipType getVipType() {
        if (vip == null || vip.isEmpty()) {
            return VipType.NONE;
        }
        long currentTime = LoginEntry.getInstance().getUtime();

        // Only the first entry in the list is used; later entries never affect the tier.
        long distanceTime = vip.get(0).auth_value - currentTime;
        // Dividing by 60, 60 and 24 takes the difference as seconds and truncates it to whole
        // days. For example, 3,456,000 seconds left gives 40 days, which maps to QUARTER, while
        // 3,600 seconds gives 0 days and maps to NONE.
        distanceTime = distanceTime / 60 / 60 / 24;

        // The tier bounds are 31 days for MONTH, 93 for QUARTER and 3720 for YEAR. Anything longer
        // is FOREVER, and an expiry that has already passed gives NONE.
        if (distanceTime <= 0) {
            return VipType.NONE;
        } else if (distanceTime <= 31) {
            return VipType.MONTH;
        } else if (distanceTime <= 93) {
            return VipType.QUARTER;//季度会员
        } else if (distanceTime <= 3720) {
            return VipType.YEAR;
        } else {
            return VipType.FOREVER;
        }
    }

    /**
     * One VIP entry, whose auth_value is read as an expiry time in seconds by getVipType and
     * getShowVipTime.
     */
    public static class VipDTO {
        private long id;
        private int auth_type;
        private long auth_value;

        public long getId() {
            return id;
        }

        public int getAuth_type() {
            return auth_type;
        }

        public long getAuth_value() {
            return auth_value;
        }
    }
}
