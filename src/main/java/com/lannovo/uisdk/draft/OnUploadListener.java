/*
 * Callbacks through which BackupDraftHandler reports result, ubid and progress.
 */
package com.lannovo.uisdk.draft;

public interface OnUploadListener {
    void onUploadSuccess(int code, String ubid);

    void onUploadFail(int code, int subCode, String message);

    void onProgress(float progress);
}
