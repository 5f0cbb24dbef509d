package com.lannovo.bean;

/**
 * The server's answer: code (0 = success), msg and data.
 */
public class SortResult {
    private int code;
    private String msg;
    private java.util.List<SortBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public java.util.List<SortBean> getData() {
        return data;
    }
}
