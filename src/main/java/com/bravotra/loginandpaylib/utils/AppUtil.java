/*
 * Static helpers over PackageManager and Build that report whether WeChat, Alipay or QQ is
 * installed, and that read this app's label, version name and the device model. Lookup failures
 * are caught and turned into false or an empty string rather than thrown.
 */
package com.bravotra.loginandpaylib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtil {
    /**
     * Returns a boxed Boolean; isPackageApplication never returns null, so unboxing the result is
     * always safe.
     */
    public static Boolean isWeixinApplication(Context context) {
        String appPackName = "com.tencent.mm";
        return isPackageApplication(context, appPackName);
    }

    public static Boolean isAliPayApplication(Context context) {
        String appPackName = "com.eg.android.AlipayGphone";
        return isPackageApplication(context, appPackName);
    }

    public static Boolean isQQApplication(Context context) {
        String appPackName = "com.tencent.mobileqq";
        return isPackageApplication(context, appPackName);
    }

    /***
     * 判断第三方软件是否安装
     */
    private static boolean isPackageApplication(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        try {
            // A package that is not installed throws NameNotFoundException, which is caught below
            // and gives false; GET_GIDS only adds group IDs to the returned info.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取app的名称
     */
    public static String getAppName(Context context) {

        String appName = "";
        try {
            // Any failure, including a label that is not a string resource, is caught, and the
            // method returns the empty string it started with.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return appName;
    }

    /**
     * App的版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager mPackageManager = context.getPackageManager();
        //包管理操作管理类
        PackageInfo mPackageInfo;
        try {
            //获取包的信息
            mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            //返回版本名称
            return mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when this app's own package lookup fails.
        return "";
    }

    /**
     * 获取手机的型号
     */
    public static String getDeviceModel() {

        return Build.MODEL;
    }
}
