package com.bravotra.compliance;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravotra.baselib.DomainConfig;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The "two lists" of the privacy compliance pages (personal information collected, third-party
 * sharing) and the privacy policy: web page URLs on DomainConfig.BASE_URL that carry the package,
 * the page type and the collected data (JSON), plus the device values those lists show.
 */
public class DoubleListUtil {
    private static String pageUrl(String page, String packageName, int type, PersonalInformationBean bean) {
        String url = DomainConfig.getBASE_URL() + "/compliance/" + page + "?package_id=" + packageName + "&type=" + type;
        if (bean != null) {
            url += "&data=" + URLEncoder.encode(new Gson().toJson(bean), StandardCharsets.UTF_8);
        }
        return url;
    }

    public static String privacyPolicyToHttpUrl(String packageName, int type, PersonalInformationBean bean) {
        return pageUrl("privacy", packageName, type, bean);
    }

    public static String personalInfoToHttpUrl(String packageName, int type, PersonalInformationBean bean) {
        return pageUrl("personal_info", packageName, type, bean);
    }

    public static String thirdPartyInfoToHttpUrl(String packageName) {
        return pageUrl("third_party", packageName, 0, null);
    }

    /** The SIM's operator name, "/" when there is none. */
    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? "/" : name;
    }

    /** WIFI, 移动网络 (cellular), 其他 (other) or 无网络 (none). */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return "无网络";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "移动网络";
        return "其他";
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The HarmonyOS version from the system property, "" elsewhere. */
    public static String getHarmonyVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, "hw_sc.build.platform.version", "");
        } catch (Throwable e) {
            return "";
        }
    }
}
