/*
 * Builds payment request beans and returns PayApi's Observable for each: creating an app order,
 * querying order state, fetching a WeChat app id, and an Ab lookup by uid and strategy id.
 * payAppOrder needs a user in LoginEntry's LiveData and reads the Android ID and stored time from
 * LoginEntry. The other three methods take only their arguments. Like the other repositories, it
 * is a double-checked-locking singleton with no other state.
 */
package com.bravotra.loginandpaylib.network.repository;

import android.os.Build;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.entity.request.AbRequestBean;
import com.bravotra.loginandpaylib.entity.request.GetAppidRequestBean;
import com.bravotra.loginandpaylib.entity.request.PayapporderRequestBean;
import com.bravotra.loginandpaylib.entity.request.PayorderstateRequest;
import com.bravotra.loginandpaylib.entity.response.AbBean;
import com.bravotra.loginandpaylib.entity.response.BaseResponse;
import com.bravotra.loginandpaylib.entity.response.PayOrderBean;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.entity.response.WeChatAppIdEntity;
import com.bravotra.loginandpaylib.network.NormalNetworkApi;
import com.bravotra.loginandpaylib.network.api.PayApi;
import com.bravotra.loginandpaylib.utils.MD5Utils;

import io.reactivex.Observable;

public class PayRepository {
    private static volatile PayRepository sInstance;

    public static PayRepository getInstance() {
        if (sInstance == null) {
            synchronized (PayRepository.class) {
                if (sInstance == null) {
                    sInstance = new PayRepository();
                }
            }
        }
        return sInstance;
    }

    private PayRepository() {
    }

    public Observable<PayOrderBean> payAppOrder(String paymethod, String orderpackinfo, String softname, String softversion) {
        // The user must already be set in LoginEntry's LiveData. Otherwise userInfo is null and
        // getUsername() throws after the bean is partly filled, and no request is made.
        UserInfo userInfo = LoginEntry.getInstance().getUserLiveData().getValue();
        PayapporderRequestBean payapporderRequestBean = new PayapporderRequestBean();
        // The device id sent is the MD5 of the Android ID, not the raw value.
        payapporderRequestBean.setDeviceid(MD5Utils.md5(LoginEntry.getInstance().getProperty().getAndroidId()));
        payapporderRequestBean.setDevicetype("android");
        // The two parts are joined without a separator; for example, release "11" gives
        // "android11".
        payapporderRequestBean.setDeviceos("android" + Build.VERSION.RELEASE);
        // Removes every plain space, so "My App" becomes "MyApp". Tabs and other whitespace stay,
        // and a null softname throws.
        payapporderRequestBean.setSoftname(softname.replace(" ", ""));
        payapporderRequestBean.setSoftversion(softversion);
        // The timestamp is whatever LoginEntry holds at this moment. Nothing is fetched here, so
        // the value is only as fresh as LoginEntry's last update.
        payapporderRequestBean.setTimestamp((LoginEntry.getInstance().getUtime()));
        payapporderRequestBean.setAccount(userInfo.getUsername());
        payapporderRequestBean.setOrderpackinfo(orderpackinfo);
        payapporderRequestBean.setPaymethod(paymethod);
        payapporderRequestBean.build();
        return NormalNetworkApi.getService(PayApi.class).payAppOrder(payapporderRequestBean);
    }


    /**
     * The account is passed in explicitly instead of read from LiveData, so this call does not
     * need a user to be set.
     */
    public Observable<BaseResponse> getPayState(String account, String orderno) {
        PayorderstateRequest payorderstateRequest = new PayorderstateRequest();
        payorderstateRequest.setAccount(account);
        payorderstateRequest.setOrderno(orderno);
        payorderstateRequest.build();
        return NormalNetworkApi.getService(PayApi.class).payorderstate(payorderstateRequest);
    }


    public Observable<WeChatAppIdEntity> getWeChatAppId() {
        GetAppidRequestBean getAppidRequestBean = new GetAppidRequestBean();
        // No fields are set before build() is called on this bean.
        getAppidRequestBean.build();
        return NormalNetworkApi.getService(PayApi.class).getWeChatAppId(getAppidRequestBean);
    }

    public Observable<AbBean> getAB(long uid, int strategyid) {
        AbRequestBean abRequestBean=new AbRequestBean();
        abRequestBean.setUid(uid);
        abRequestBean.setStrategyid(strategyid);
        return NormalNetworkApi.getService(PayApi.class).getAB(abRequestBean);
    }
}
