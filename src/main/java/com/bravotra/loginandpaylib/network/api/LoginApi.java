/*
 * Retrofit declaration of the api/v4 endpoints for server time, token check, virtual account
 * registration, profile, accelerate login and binding, SMS and image verification, phone login and
 * binding, WeChat and QQ login, and basic member info. Retrofit generates the implementation from
 * these annotations. LoginRepository fills and builds each request bean and calls the matching
 * method here. Each method returns an RxJava Observable, which needs an RxJava2 call adapter on
 * the Retrofit instance, and nothing is sent until something subscribes.
 */
package com.bravotra.loginandpaylib.network.api;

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
import com.bravotra.loginandpaylib.entity.response.VerifyImageResp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginApi {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path. The JSON
     * response is converted straight into TimeStamp.
     */
    @GET("api/v4/getutctime")
    Observable<TimeStamp> getTimeStamp();

    @POST("api/v4/checktoken")
    Observable<BaseResponse> checkToken(@Body CheckTokenRequest checkTokenRequest);


    @POST("api/v4/virtualactregister")
    Observable<LoginResp> virtualactregister(@Body VirtualRegisterRequest virtualRegisterRequest);

    @POST("api/v4/memprofile")
    Observable<LoginResp> memprofile(@Body SignoutRequestBean signoutRequestBean);

    /**
     * Only this call and the three phone login and bind calls below carry these fixed headers, so
     * the zh-CN Accept-Language goes out on just those four requests.
     */
    @Headers(value = {"Content-Type: application/json", "Accept: application/json", "Accept-Language:zh-CN"})
    @POST("api/v4/virtualactbindopenid")
    Observable<LoginResp> bindOpenId(@Body OpenIdBindRequestBean openIdBindRequestBean);

    @POST("api/v4/loginaccelerate")
    Observable<LoginResp> loginAccelerate(@Body LoginAccelerateRequestBean loginAccelerateRequestBean);

    @POST("api/v4/bindaccelerate")
    Observable<LoginResp> bindaccelerate(@Body BindAccelerateRequestBean bindAccelerateRequestBean);

    /**
     * The repository sends a null image code to this saf endpoint. The smsverify endpoint below is
     * the one that receives the image captcha code.
     */
    @POST("api/v4/safsmsverify")
    Observable<BaseResponse> getSafSmsVerify(@Body SmsRequestBean smszRequestBean);

    @POST("api/v4/smsverify")
    Observable<BaseResponse> getUnsafSmsVerify(@Body SmsRequestBean smszRequestBean);

    @POST("api/v4/imgverify")
    Observable<VerifyImageResp> getImgVerify(@Body VerifyImageRequestBean verifyImageRequestBean);

    /**
     * loginquick and safloginquick take the same PhoneLoginRequestBean. The repository only
     * changes whether imgcode is filled and which of the two paths it calls.
     */
    @POST("api/v4/loginquick")
    @Headers(value = {"Content-Type: application/json", "Accept: application/json", "Accept-Language:zh-CN"})
    Observable<LoginResp> unsafePhoneLogin(@Body PhoneLoginRequestBean phoneLoginRequestBean);

    @POST("api/v4/safloginquick")
    @Headers(value = {"Content-Type: application/json", "Accept: application/json", "Accept-Language:zh-CN"})
    Observable<LoginResp> safePhoneLogin(@Body PhoneLoginRequestBean phoneLoginRequestBean);

    @POST("api/v4/virtualactbind")
    @Headers(value = {"Content-Type: application/json", "Accept: application/json", "Accept-Language:zh-CN"})
    Observable<LoginResp> phoneBind(@Body PhoneBindRequestBean phoneBindRequestBean);

    @POST("api/v4/loginappwechat")
    Observable<LoginResp> loginAppWeChat(@Body WechatLoginRequestBean wechatLoginRequestBean);

    @POST("api/v4/loginappqq")
    Observable<LoginResp> loginAppQQ(@Body QQLoginRequestBean qqLoginRequestBean);

    /**
     * Unlike every other path here, this one starts with '/'. Retrofit resolves such a path
     * against the host root, dropping any path segment of the base URL.
     */
    @POST("/api/v4/membasicinfo")
    Observable<PersonalInfo> personalInfo(@Body PersonalReq personalReq);
}
