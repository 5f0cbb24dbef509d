package com.bravotra.loginandpaylib.entity.response;

/**
 * Answer of the OCPC channel attribution request.
 */
public class ChannelResponse extends BaseResponse {
}
