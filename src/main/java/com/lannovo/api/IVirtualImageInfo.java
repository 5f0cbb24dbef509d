package com.lannovo.api;

/**
 * A saved image-edit draft as the SDK lists it to the host.
 */
public interface IVirtualImageInfo {
    int getId();

    /**
     * 0 = an edit draft, 1 = a template draft.
     */
    int getExtDraftType();

    /**
     * Whether the draft may be backed up to the cloud.
     */
    boolean isCancelCloud();

    String getCover();

    long getUpdateTime();

    String getCloudId();
}
