package com.lannovo.uisdk.draft.bean;

/**
 * Upload state of a backup item; FAIL_AGAIN marks a retryable failure.
 */
public enum UploadStatue {
    /**
     * 默认
     */
    DEFAULT,
    /**
     * 等待上传
     */
    WAIT,
    /**
     * 上传中
     */
    UPLOAD,
    /**
     * 上传成功
     */
    SUCCESS,
    /**
     * 上传失败
     */
    FAIL,
    /**
     * 上传失败，可以再次上传
     */
    FAIL_AGAIN;
}
