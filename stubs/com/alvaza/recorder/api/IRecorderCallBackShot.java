package com.alvaza.recorder.api;

/** Stand-in for the recorder callbacks of the shooting screen: the same calls as IRecorderCallBack. */
public interface IRecorderCallBackShot extends IRecorderCallBack {
}
