package com.dalrivio.camera.ui.lite;

/**
 * What the recorder's bottom menu asks of the recorder screen. In Java, so callers may read
 * isEnableLine as a property.
 */
public interface RecorderMenuListener {
    void onFlash();

    void onSwitch();

    void onFilter();

    void onBeauty(boolean enable);

    void enableLine(boolean enable);

    boolean isEnableLine();

    void onRecorder(boolean photo);

    void onAlbum();

    void onRatio(int mode);
}
