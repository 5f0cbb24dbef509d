package com.lannovo.bean;

/**
 * The server's answer: code (0 = success), msg and data.
 */
public class PageDataResult {
    private int code;
    private String msg;
    private PageData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PageData getData() {
        return data;
    }
}
