// Stand-in for the vendor analytics tracker (com.hudun.sensors): writes each event with its properties to the log; no network.
package com.hudun.sensors;

import android.app.Application;
import android.util.Log;

import com.hudun.sensors.bean.HdCashier;
import com.hudun.sensors.bean.HdClick;
import com.hudun.sensors.bean.HdContextProperties;
import com.hudun.sensors.bean.HdLoginResult;
import com.hudun.sensors.bean.HdLoginType;
import com.hudun.sensors.bean.HdOrder;
import com.hudun.sensors.bean.HdPayment;
import com.hudun.sensors.bean.HdView;
import com.hudun.sensors.bean.SensorsUserProfile;
import com.hudun.sensors.inter.OCPCCallBack;

public class SensorsTracker {
    private static final String TAG = "SensorsTracker";
    private final boolean debug;
    private final UrlManager urlManager;
    private boolean adsAnalysMode;

    SensorsTracker(boolean debug, UrlManager urlManager) {
        this.debug = debug;
        this.urlManager = urlManager;
    }

    private void log(String event, Object data, HdContextProperties properties) {
        Log.i(TAG, event + " " + data + (properties != null ? " " + properties : "")
                + (urlManager != null ? " -> " + urlManager.getServiceUrl(debug) : ""));
    }

    public void trackLaunch(Application application, HdContextProperties properties) {
        log("launch", application.getPackageName(), properties);
    }

    public void isOpenAdsAnalysMode(boolean open) {
        adsAnalysMode = open;
    }

    public void trackOAID(String oaid) {
        log("oaid", oaid, null);
    }

    public void trackActivity(String channelKey, HdContextProperties properties) {
        log("activity", channelKey, properties);
    }

    /** Logs the activation; with ads analysis mode on, the OCPC callback is told at once. */
    public void trackActivity(String channelKey, OCPCCallBack callBack, HdContextProperties properties) {
        log("activity", channelKey, properties);
        if (adsAnalysMode && callBack != null) {
            callBack.ocpcActivityCallBack(channelKey);
        }
    }

    public void trackLogin(SensorsUserProfile profile, HdLoginType type, String loginId, String title,
                           HdLoginResult result, HdContextProperties properties) {
        log("login", type + " " + loginId + " " + title + " " + result + " " + profile, properties);
    }

    public void trackHdEventClick(HdClick click, HdContextProperties properties) {
        log("click", click, properties);
    }

    public void trackHdEventView(HdView view, HdContextProperties properties) {
        log("view", view, properties);
    }

    public void trackHdEventCashier(HdCashier cashier, HdContextProperties properties) {
        log("cashier", cashier, properties);
    }

    public void trackOrder(HdOrder order, HdContextProperties properties) {
        log("order", order, properties);
    }

    public void trackPayment(HdPayment payment, HdContextProperties properties) {
        log("payment", payment, properties);
    }
}
