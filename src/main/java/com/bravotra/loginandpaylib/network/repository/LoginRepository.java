/*
 * Builds request beans for the login endpoints and returns LoginApi's Observable unchanged, so
 * callers subscribe and choose threads themselves. Each method except getTimeStamp follows the
 * same order: create a bean, set its fields, call build(), then pass the bean to the service
 * obtained from NormalNetworkApi. bindPhone and bindOpenId read the current user's token from
 * LoginEntry's user LiveData, so a user must be set there before either is called. The class is a
 * lazily created singleton and keeps no other state.
 */
package com.bravotra.loginandpaylib.network.repository;

import com.bravotra.loginandpaylib.LoginEntry;
import com.bravotra.loginandpaylib.entity.request.BindAccelerateRequestBean;
import com.bravotra.loginandpaylib.entity.request.CheckTokenRequest;
import com.bravotra.loginandpaylib.entity.request.LoginAccelerateRequestBean;
import com.bravotra.loginandpaylib.entity.request.OpenIdBindRequestBean;
import com.bravotra.loginandpaylib.entity.request.PersonalReq;
import com.bravotra.loginandpaylib.entity.request.PhoneBindRequestBean;
import com.bravotra.loginandpaylib.entity.request.PhoneLoginRequestBean;
import com.bravotra.loginandpaylib.entity.request.QQLoginRequestBean;
import com.bravotra.loginandpaylib.entity.request.SignoutRequestBean;
import com.bravotra.loginandpaylib.entity.request.SmsRequestBean;
import com.bravotra.loginandpaylib.entity.request.VerifyImageRequestBean;
import com.bravotra.loginandpaylib.entity.request.VirtualRegisterRequest;
import com.bravotra.loginandpaylib.entity.request.WechatLoginRequestBean;
import com.bravotra.loginandpaylib.entity.response.BaseResponse;
import com.bravotra.loginandpaylib.entity.response.LoginResp;
import com.bravotra.loginandpaylib.entity.response.PersonalInfo;
import com.bravotra.loginandpaylib.entity.response.TimeStamp;
import com.bravotra.loginandpaylib.entity.response.UserInfo;
import com.bravotra.loginandpaylib.entity.response.VerifyImageResp;
import com.bravotra.loginandpaylib.network.NormalNetworkApi;
import com.bravotra.loginandpaylib.network.api.LoginApi;

import io.reactivex.Observable;

/**
 * 网络请求仓库
 */
public class LoginRepository {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LoginRepository sInstance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static LoginRepository getInstance() {
        if (sInstance == null) {
            synchronized (LoginRepository.class) {
                if (sInstance == null) {
                    sInstance = new LoginRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the repository.
     */
    private LoginRepository() {
    }

    public Observable<TimeStamp> getTimeStamp() {
        return NormalNetworkApi.getService(LoginApi.class).getTimeStamp();
    }

    public Observable<BaseResponse> checkToken(String usertoken) {
        CheckTokenRequest checkTokenRequest = new CheckTokenRequest();
        checkTokenRequest.setUsertoken(usertoken);

        // build() is called only after every field is set, as in every other method here, so new
        // setters belong above it.
        checkTokenRequest.build();
        return NormalNetworkApi.getService(LoginApi.class).checkToken(checkTokenRequest);
    }

    /**
     * isFirst only chooses which devicetype string is sent: "android" when true, the other
     * spelling when false. Nothing else in the request depends on it.
     */
    public Observable<LoginResp> virtualactregister(boolean isFirst) {
        VirtualRegisterRequest virtualRegisterRequest = new VirtualRegisterRequest();

        if (isFirst) {
            virtualRegisterRequest.setDevicetype("android");
        } else {
            virtualRegisterRequest.setDevicetype("andriod");
        }
        virtualRegisterRequest.build();
        return NormalNetworkApi.getService(LoginApi.class).
                virtualactregister(virtualRegisterRequest);
    }

    /**
     * SignoutRequestBean is used as the body for memprofile, with only account and usertoken
     * filled.
     */
    public Observable<LoginResp> memprofile(String account, String usertoken) {
        SignoutRequestBean signoutRequestBean = new SignoutRequestBean();
        signoutRequestBean.setAccount(account);
        signoutRequestBean.setUsertoken(usertoken);
        signoutRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).memprofile(signoutRequestBean);
    }

    /**
     * showvip is fixed at 1 here and in the other four login calls: both phone logins, WeChat and
     * QQ.
     */
    public Observable<LoginResp> loginAccelerate(String token) {
        LoginAccelerateRequestBean loginAccelerateRequestBean = new LoginAccelerateRequestBean();
        loginAccelerateRequestBean.setAccesstoken(token);
        loginAccelerateRequestBean.setShowvip(1);
        loginAccelerateRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).loginAccelerate(loginAccelerateRequestBean);
    }

    /**
     * The username argument is stored in the bean's accesstoken field, next to the usertoken.
     */
    public Observable<LoginResp> bindAccelerate(String username, String usertoken) {
        BindAccelerateRequestBean bindAccelerateRequestBean = new BindAccelerateRequestBean();
        bindAccelerateRequestBean.setAccesstoken(username);
        bindAccelerateRequestBean.setUsertoken(usertoken);
        bindAccelerateRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).bindaccelerate(bindAccelerateRequestBean);
    }

    /**
     * The body matches unsafeSmsVerify except that imgcode is explicitly null and the request goes
     * to safsmsverify. Both methods fix verifytype to "quicklogin" and accounttype to 0.
     */
    public Observable<BaseResponse> safeSmsVerify(String account) {
        SmsRequestBean smsRequestBean = new SmsRequestBean();
        smsRequestBean.setAccount(account);
        smsRequestBean.setVerifytype("quicklogin");
        smsRequestBean.setAccounttype(0);
        smsRequestBean.setImgcode(null);
        smsRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).getSafSmsVerify(smsRequestBean);
    }

    public Observable<BaseResponse> unsafeSmsVerify(String account, String imgcode) {
        SmsRequestBean smsRequestBean = new SmsRequestBean();
        smsRequestBean.setAccount(account);
        smsRequestBean.setVerifytype("quicklogin");
        smsRequestBean.setAccounttype(0);
        smsRequestBean.setImgcode(imgcode);
        smsRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).getUnsafSmsVerify(smsRequestBean);
    }

    /**
     * All four integers pass through unchanged. No range is checked here, so any limits are left
     * to the server.
     */
    public Observable<VerifyImageResp> getImgVerify(int width, int height, int length, int fontSize) {
        VerifyImageRequestBean verifyImageRequestBean = new VerifyImageRequestBean();
        verifyImageRequestBean.setWidth(width);
        verifyImageRequestBean.setHeight(height);
        verifyImageRequestBean.setLength(length);
        verifyImageRequestBean.setFontsize(fontSize);
        verifyImageRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).getImgVerify(verifyImageRequestBean);
    }

    public Observable<LoginResp> bindPhone(String bindAccount, String smsCode, String imgCode) {
        // If no user is set in the LiveData, getValue() returns null and userInfo.getUsertoken()
        // throws NullPointerException before any request is made.
        UserInfo userInfo = LoginEntry.getInstance().getUserLiveData().getValue();
        PhoneBindRequestBean phoneBindRequestBean = new PhoneBindRequestBean();
        phoneBindRequestBean.setUsertoken(userInfo.getUsertoken());
        phoneBindRequestBean.setBindaccount(bindAccount);
        phoneBindRequestBean.setSmscode(smsCode);
        phoneBindRequestBean.setImgcode(imgCode);
        phoneBindRequestBean.setAccounttype(3);
        phoneBindRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).phoneBind(phoneBindRequestBean);
    }

    /**
     * This differs from unsafePhoneLogin only in sending a null imgcode and calling safloginquick
     * instead of loginquick.
     */
    public Observable<LoginResp> safePhoneLogin(String phone, String smsCode) {
        PhoneLoginRequestBean phoneLoginRequestBean = new PhoneLoginRequestBean();
        phoneLoginRequestBean.setAccount(phone);
        phoneLoginRequestBean.setSmscode(smsCode);
        phoneLoginRequestBean.setAccounttype(0);
        phoneLoginRequestBean.setImgcode(null);
        phoneLoginRequestBean.setShowvip(1);
        phoneLoginRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).safePhoneLogin(phoneLoginRequestBean);
    }

    public Observable<LoginResp> unsafePhoneLogin(String phone, String smsCode, String imgCode) {
        PhoneLoginRequestBean phoneLoginRequestBean = new PhoneLoginRequestBean();
        phoneLoginRequestBean.setAccount(phone);
        phoneLoginRequestBean.setSmscode(smsCode);
        phoneLoginRequestBean.setAccounttype(0);
        phoneLoginRequestBean.setImgcode(imgCode);
        phoneLoginRequestBean.setShowvip(1);
        phoneLoginRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).unsafePhoneLogin(phoneLoginRequestBean);
    }

    public Observable<LoginResp> wechatLogin(String wechatcode) {
        WechatLoginRequestBean wechatLoginRequestBean = new WechatLoginRequestBean();
        wechatLoginRequestBean.setWechatcode(wechatcode);
        wechatLoginRequestBean.setShowvip(1);
        wechatLoginRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).loginAppWeChat(wechatLoginRequestBean);
    }

    public Observable<LoginResp> qqLogin(String openid, String nickname, String head_portrait) {
        QQLoginRequestBean qqLoginRequestBean = new QQLoginRequestBean();
        qqLoginRequestBean.setOpenid(openid);
        qqLoginRequestBean.setNickname(nickname);
        qqLoginRequestBean.setHeadportrait(head_portrait);
        qqLoginRequestBean.setShowvip(1);
        qqLoginRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).loginAppQQ(qqLoginRequestBean);
    }


    //给当前登录用户绑定openId
    public Observable<LoginResp> bindOpenId(UserInfo userInfo, int accounttype) {
        // The usertoken comes from the user currently held in LoginEntry's LiveData. The openid,
        // nickname and avatar come from the userInfo argument, so that argument describes the
        // account being bound, not the session's owner. Both values must be non-null or this
        // method throws.
        OpenIdBindRequestBean openIdBindRequestBean = new OpenIdBindRequestBean();
        openIdBindRequestBean.setUsertoken(LoginEntry.getInstance().getUserLiveData().getValue().getUsertoken());
        openIdBindRequestBean.setOpenid(userInfo.getUsername());
        openIdBindRequestBean.setAccounttype(accounttype);
        String nickname = userInfo.getNickname();
        // Removes every non-breaking space (U+00A0); for example, "Tom" followed by one becomes
        // "Tom". Ordinary spaces are kept, and a null nickname throws here.
        nickname = nickname.replace("\u00A0", "");
        openIdBindRequestBean.setNickname(nickname);
        openIdBindRequestBean.setHeadportrait(userInfo.getHead_portrait());
        openIdBindRequestBean.build();
        return NormalNetworkApi.getService(LoginApi.class).bindOpenId(openIdBindRequestBean);
    }

    /**
     * usertoken is assigned as a public field rather than through a setter, then build() runs as
     * in the other methods. The request goes to the root-relative membasicinfo path.
     */
    public Observable<PersonalInfo> personalInfo(String usertoken){
        PersonalReq personalReq=new PersonalReq();
        personalReq.usertoken=usertoken;
        personalReq.build();
        return NormalNetworkApi.getService(LoginApi.class).personalInfo(personalReq);
    }
}
