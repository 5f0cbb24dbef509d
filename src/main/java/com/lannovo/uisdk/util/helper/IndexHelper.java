/*
 * Finds a category's position in a list by comparing ids.
 */
package com.lannovo.uisdk.util.helper;

import android.text.TextUtils;

import com.lannovo.bean.SortBean;

import java.util.List;

public class IndexHelper {
    /**
     * The index of the category with this id, or -1.
     */
    public static int getSortIndex(List<SortBean> list, String id) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // TextUtils.equals treats two nulls as equal, so a null id matches the first entry
                // whose id is null; a null list gives -1.
                if (TextUtils.equals(list.get(i).getId(), id)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
