package com.lannovo.uisdk.database;

import android.content.Context;

import com.lannovo.api.IVirtualImageInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.internal.SdkEntryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The image-edit drafts of this run, by id (kept by the SDK's entry, which lists them to the
 * host). The drafts stay in memory: the editor's draft file format is not part of this SDK copy.
 */
public class DraftData {
    private static final DraftData sInstance = new DraftData();
    private Context mContext;

    public static DraftData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        mContext = context;
    }

    public VirtualIImageInfo queryOne(int id) {
        return (VirtualIImageInfo) SdkEntryHandler.getInstance().getDraft(id);
    }

    /**
     * All drafts, the most recently changed first.
     */
    public List<VirtualIImageInfo> queryAll() {
        List<VirtualIImageInfo> list = new ArrayList<>();
        for (IVirtualImageInfo info : SdkEntryHandler.getInstance().getDraftList()) {
            list.add((VirtualIImageInfo) info);
        }
        return list;
    }

    public void insertOrReplace(VirtualIImageInfo info) {
        info.setUpdateTime(System.currentTimeMillis());
        SdkEntryHandler.getInstance().putDraft(info);
    }

    public void delete(int id) {
        SdkEntryHandler.getInstance().removeDraft(id);
    }
}
