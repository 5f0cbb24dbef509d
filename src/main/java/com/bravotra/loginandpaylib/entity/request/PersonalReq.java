package com.bravotra.loginandpaylib.entity.request;

/**
 * Body of the member basic-info request; usertoken is set directly as a field.
 */
public class PersonalReq extends BaseRequest {
    public String usertoken;
}
