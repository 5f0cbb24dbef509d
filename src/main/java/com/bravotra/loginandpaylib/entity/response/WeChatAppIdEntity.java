package com.bravotra.loginandpaylib.entity.response;

/**
 * Answer of the WeChat app id request.
 */
public class WeChatAppIdEntity extends BaseResponse {
}
