package com.lannovo.bean;

/**
 * The server's answer to a cloud draft upload: code (0 = success), msg and the draft's cloud id.
 */
public class DraftUploadResult {
    private int code;
    private String msg;
    private Data data;

    public static class Data {
        private String ubid;

        public String getUbid() {
            return ubid;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUbid() {
        return data != null ? data.ubid : null;
    }
}
