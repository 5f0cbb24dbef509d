package com.lannovo.bean;

/**
 * The server's answer: code (0 = success) and msg.
 */
public class DraftResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
