/*
 * Holds one cloud draft's fields in the server's naming, with getters only. ubid is its cloud id,
 * and both times are kept as the server's strings, not parsed.
 */
package com.lannovo.bean;

/**
 * A cloud draft as the server lists it (api/v1/backup/list).
 */
public class DraftBean {
    private String ubid;
    private String title;
    private String file;
    private String cover;
    private String createtime;
    private String updatetime;

    public String getUbid() {
        return ubid;
    }

    public String getTitle() {
        return title;
    }

    public String getFile() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }
}
