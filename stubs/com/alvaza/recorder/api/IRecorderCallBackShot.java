package com.alvaza.recorder.api;

/** Stand-in for the recorder callbacks of the shooting screen: IRecorderCallBack's calls and the screen shot. */
public interface IRecorderCallBackShot extends IRecorderCallBack {
    void onScreenShot(int result, String path);
}
