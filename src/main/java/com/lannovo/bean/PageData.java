package com.lannovo.bean;

import java.util.List;

/**
 * One page of materials (the server's paged "data" object).
 */
public class PageData {
    private int total;
    private int per_page;
    private int current_page;
    private int last_page;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Whether a page after this one exists.
     */
    public boolean isExists() {
        return current_page < last_page;
    }
}
