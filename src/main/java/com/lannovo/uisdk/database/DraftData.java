package com.lannovo.uisdk.database;

import android.content.Context;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The image-edit drafts of this run, by id. (The drafts are kept in memory: the editor's draft
 * file format is not part of this SDK copy.)
 */
public class DraftData {
    private static final DraftData sInstance = new DraftData();
    private final Map<Integer, VirtualIImageInfo> mDrafts = new LinkedHashMap<>();
    private Context mContext;

    public static DraftData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        mContext = context;
    }

    public synchronized VirtualIImageInfo queryOne(int id) {
        return mDrafts.get(id);
    }

    /**
     * All drafts, the most recently changed first.
     */
    public synchronized List<VirtualIImageInfo> queryAll() {
        List<VirtualIImageInfo> list = new ArrayList<>(mDrafts.values());
        Collections.sort(list, (o1, o2) -> Long.compare(o2.getUpdateTime(), o1.getUpdateTime()));
        return list;
    }

    public synchronized void insertOrReplace(VirtualIImageInfo info) {
        info.setUpdateTime(System.currentTimeMillis());
        mDrafts.put(info.getId(), info);
    }

    public synchronized void delete(int id) {
        mDrafts.remove(id);
    }
}
