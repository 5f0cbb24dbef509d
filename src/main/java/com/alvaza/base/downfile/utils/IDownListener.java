package com.alvaza.base.downfile.utils;

/** A download listener that must handle failures too. */
public interface IDownListener extends IDownFileListener {
    @Override
    void onFailed(long taskId, int code);
}
