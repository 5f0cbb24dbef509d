/*
 * Pairs a category id with the list of items loaded for it; both fields are final and set once in
 * the constructor.
 */
package com.lannovo.uisdk.bean.net;

import java.util.List;

/**
 * The materials loaded for one category.
 */
public class TResult<T> {
    private final String id;
    private final List<T> list;

    public TResult(String id, List<T> list) {
        this.id = id;
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public List<T> getList() {
        return list;
    }
}
