package com.lannovo.api.bean;

import com.lannovo.bean.DraftBean;

/**
 * A cloud draft and the local path its zip was downloaded to.
 */
public class DraftCloudInfo {
    public final DraftBean cloudDraft;
    private final String downPath;

    public DraftCloudInfo(DraftBean cloudDraft, String downPath) {
        this.cloudDraft = cloudDraft;
        this.downPath = downPath;
    }

    public String getDownPath() {
        return downPath;
    }
}
