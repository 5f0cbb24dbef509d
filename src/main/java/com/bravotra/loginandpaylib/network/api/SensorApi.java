/*
 * Retrofit calls that take their URL at call time through @Url instead of a fixed path. One posts
 * a ChannelRequestBean and parses a ChannelResponse; the other downloads a raw body.
 */
package com.bravotra.loginandpaylib.network.api;

import com.bravotra.loginandpaylib.entity.request.ChannelRequestBean;
import com.bravotra.loginandpaylib.entity.response.ChannelResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SensorApi {
    @POST
    Observable<ChannelResponse> getChannelValue(@Url String url, @Body ChannelRequestBean channelRequestBean);

    @GET
    @Streaming
    Observable<ResponseBody> getOaidFile(@Url String url);


}
