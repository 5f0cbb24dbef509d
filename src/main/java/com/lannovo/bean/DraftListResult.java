package com.lannovo.bean;

/**
 * The server's answer: code (0 = success), msg and data.
 */
public class DraftListResult {
    private int code;
    private String msg;
    private java.util.List<DraftBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public java.util.List<DraftBean> getData() {
        return data;
    }
}
