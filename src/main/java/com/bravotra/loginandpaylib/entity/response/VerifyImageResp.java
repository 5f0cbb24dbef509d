package com.bravotra.loginandpaylib.entity.response;

/**
 * Image captcha; the message holds "prefix,base64 image".
 */
public class VerifyImageResp extends BaseResponse {
}
