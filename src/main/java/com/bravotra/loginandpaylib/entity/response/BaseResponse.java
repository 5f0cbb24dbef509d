package com.bravotra.loginandpaylib.entity.response;

/**
 * Common part of every account-server answer: a code (10000 = success, as the other client of this
 * server in the tree reads it) and a message.
 */
public class BaseResponse {
    public static final int CODE_SUCCESS = 10000;

    protected int code;
    protected String message;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
