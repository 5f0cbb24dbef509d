package com.alvaza.recorder.api;

/** Stand-in for the recorder's status callbacks (the recorder stand-in reports failures through them). */
public interface IRecorderCallBack {
    void onPrepared(int result, String message);

    void onCamera(int result, String message);

    void onRecordFailed(int result, String message);

    void onPermissionFailed(int result, String message);

    void onRecordBegin(int result, String message);

    void onGetRecordStatus(int time, int recordFPS, int audioTrackIndex);

    void onRecordEnd(int result, String message);
}
