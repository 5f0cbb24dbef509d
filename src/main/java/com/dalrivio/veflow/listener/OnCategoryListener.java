package com.dalrivio.veflow.listener;

import com.dalrivio.veflow.bean.data.CategoryInfo;
import com.lannovo.puzzle.bean.Sort;

/**
 * A category page's host: picks an item, names the item to restore, tells what is downloaded.
 * (A Java interface: its implementations declare the sort as Sort or Sort?.)
 */
public interface OnCategoryListener {
    void onCategory(Sort sort, CategoryInfo category, int position);

    String getRestoreId(Sort sort);

    boolean isDownload(Sort sort, CategoryInfo category);
}
