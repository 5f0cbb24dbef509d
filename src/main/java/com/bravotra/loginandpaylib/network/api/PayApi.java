package com.bravotra.loginandpaylib.network.api;

import com.bravotra.loginandpaylib.entity.request.AbRequestBean;
import com.bravotra.loginandpaylib.entity.request.GetAppidRequestBean;
import com.bravotra.loginandpaylib.entity.request.PayapporderRequestBean;
import com.bravotra.loginandpaylib.entity.request.PayorderstateRequest;
import com.bravotra.loginandpaylib.entity.response.AbBean;
import com.bravotra.loginandpaylib.entity.response.BaseResponse;
import com.bravotra.loginandpaylib.entity.response.PayOrderBean;
import com.bravotra.loginandpaylib.entity.response.WeChatAppIdEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service for the pay endpoints, on the same base URL as LoginApi. The paths follow
 * LoginApi's api/v4/ naming, with the request names the repository uses.
 */
public interface PayApi {
    @POST("api/v4/payapporder")
    Observable<PayOrderBean> payAppOrder(@Body PayapporderRequestBean payapporderRequestBean);

    @POST("api/v4/payorderstate")
    Observable<BaseResponse> payorderstate(@Body PayorderstateRequest payorderstateRequest);

    @POST("api/v4/getwechatappid")
    Observable<WeChatAppIdEntity> getWeChatAppId(@Body GetAppidRequestBean getAppidRequestBean);

    @POST("api/v4/getab")
    Observable<AbBean> getAB(@Body AbRequestBean abRequestBean);
}
