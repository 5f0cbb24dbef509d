/*
 * Wraps a click listener so that repeated clicks within 500 ms reach it only once, while analytics
 * tracking still records every click.
 */
package com.bravotra.loginandpaylib.utils;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SingleClickUtil {

    /**
     * 设置点击事件
     * <p>
     * onClick方法里面要放具体的实现逻辑
     *
     * @param view     指定控件
     * @param listener 回调
     */
    public static void setSingleClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts at the time the listener is attached, so a click within 500 ms of setup is
            // dropped as well.
            long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                // 防止短时间内连续点击
                long currentTime = System.currentTimeMillis();
                // Math.abs means a clock set backwards still counts as elapsed time. lastClickTime
                // only moves on an accepted click, so the gap is measured from the last click that
                // went through.
                if (Math.abs(currentTime - lastClickTime) > 500) {
                    listener.onClick(v);
                    lastClickTime = currentTime;
                }
                // Runs for dropped clicks too, so every tap is reported.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
