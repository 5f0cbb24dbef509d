package com.alvaza.base.downfile.utils;

/** Download callbacks (on the main thread) for the task id given to DownLoadUtils. */
public interface IDownFileListener {
    void onProgress(long taskId, int percent);

    void Finished(long taskId, String localPath);

    void Canceled(long taskId);

    /** code: the HTTP status, or -1 when the request or the file write failed. */
    default void onFailed(long taskId, int code) {
    }
}
