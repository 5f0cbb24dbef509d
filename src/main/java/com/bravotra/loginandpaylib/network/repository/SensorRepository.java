/*
 * Sends device details to a channel endpoint and downloads a body from a caller-supplied URL, both
 * through SensorApi with URLs chosen at run time. getChannelValue reads static state in
 * SensorsUtil: the oaid value and the URL manager. The URL manager must be set before the first
 * call. Same lazy singleton pattern as the other repositories.
 */
package com.bravotra.loginandpaylib.network.repository;

import android.content.Context;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.entity.request.ChannelRequestBean;
import com.bravotra.loginandpaylib.entity.response.ChannelResponse;
import com.bravotra.loginandpaylib.network.NormalNetworkApi;
import com.bravotra.loginandpaylib.network.api.SensorApi;
import com.bravotra.loginandpaylib.sensors.SensorsUtil;
import com.bravotra.loginandpaylib.utils.AppUtil;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class SensorRepository {
    private static volatile SensorRepository sInstance;

    public static SensorRepository getInstance() {
        if (sInstance == null) {
            synchronized (SensorRepository.class) {
                if (sInstance == null) {
                    sInstance = new SensorRepository();
                }
            }
        }
        return sInstance;
    }

    private SensorRepository() {

    }


    /**
     * Collects the Android ID from LoginEntry, the package name and version name from the context,
     * and the device model from AppUtil. The target URL comes from SensorsUtil.mUrlManager, and
     * the call throws NullPointerException if that is still null. A null mOaid is put into the
     * bean as it is.
     */
    public Observable<ChannelResponse> getChannelValue(Context context) {
        ChannelRequestBean channelRequestBean = new ChannelRequestBean();
        channelRequestBean.setAndroid_id(LoginEntry.getInstance().getProperty().getAndroidId());
        channelRequestBean.setHd_app_id(context.getPackageName());
        channelRequestBean.setHd_app_platform(2);
        channelRequestBean.setModel(AppUtil.getDeviceModel());
        channelRequestBean.setOaid(SensorsUtil.mOaid);
        channelRequestBean.setVersion(AppUtil.getVersionName(context));
        return NormalNetworkApi.getService(SensorApi.class).getChannelValue(SensorsUtil.mUrlManager.getOcpcChannelUrl(), channelRequestBean);
    }

    /**
     * The URL is passed through unchanged. Because the body is streamed, the subscriber must
     * consume and close it.
     */
    public Observable<ResponseBody> getOaid(String url) {
        return NormalNetworkApi.getService(SensorApi.class).getOaidFile(url);
    }
}
