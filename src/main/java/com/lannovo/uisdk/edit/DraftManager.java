/*
 * Reads and saves editor drafts through the shared DraftData store: queryOne loads the draft with
 * the given id, and update inserts it or replaces the stored one.
 */
package com.lannovo.uisdk.edit;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.database.DraftData;

/**
 * The editor's access to its drafts.
 */
public class DraftManager {
    private static final DraftManager sInstance = new DraftManager();

    public static DraftManager getInstance() {
        return sInstance;
    }

    public VirtualIImageInfo queryOne(int id) {
        return DraftData.getInstance().queryOne(id);
    }

    public void update(VirtualIImageInfo info) {
        DraftData.getInstance().insertOrReplace(info);
    }
}
