/*
 * Converts between dp and px using the display density, and reads the screen's pixel width and
 * height from the default display. The converters round to the nearest pixel and fall back to the
 * raw value if the density cannot be read.
 */
package com.bravotra.loginandpaylib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * @description: 屏幕 尺寸相关的工具类
 */
public class ScreenUtils {

    /**
     * dip转换成px
     */
    public static int dp2px(Context context, float dipValue) {
        float scale;

        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If the resources cannot be read, the value is returned truncated and unconverted, as
            // if the density were 1.
            return (int) dipValue;
        }

        // Adding 0.5 before the int cast rounds to the nearest whole value for positive input:
        // 15dp at density 2.75 gives 41.25 + 0.5, so 41 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px转换成dip
     */
    public static int px2dp(Context context, float pxValue) {
        float scale;

        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }

        // Same rounding in the other direction: 100 px at density 3 gives 33.33 + 0.5, so 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取手机屏幕的像素宽
     *
     * @param context 上下文
     * @return 像素宽
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a WindowManager the DisplayMetrics stay as constructed, so the returned width is
        // 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * 获取手机屏幕的像素高
     *
     * @param context 上下文
     * @return 像素高
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }
}
