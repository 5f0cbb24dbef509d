package com.alvaza.recorder.api;

/** Stand-in for the recorder's camera zoom hook: the base class a zoom handler extends (the camera itself is not driven). */
public abstract class ICameraZoomHandler {
}
