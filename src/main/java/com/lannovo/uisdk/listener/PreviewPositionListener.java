package com.lannovo.uisdk.listener;

/**
 * Told the preview's position (ms).
 */
public interface PreviewPositionListener {
    void onGetPosition(int position);
}
