package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class GetAppidRequestBean extends BaseRequest {
}
