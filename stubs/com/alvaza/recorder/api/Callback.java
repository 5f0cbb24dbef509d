package com.alvaza.recorder.api;

import android.graphics.Bitmap;

/** Stand-in for the recorder's shot-picture callback: receives the shot picture (never called: no camera). */
public interface Callback {
    void onResult(Bitmap bitmap);
}
