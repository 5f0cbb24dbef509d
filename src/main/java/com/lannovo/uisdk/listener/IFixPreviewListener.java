package com.lannovo.uisdk.listener;

/**
 * Told when the data was fitted to a new preview aspect ratio.
 */
public interface IFixPreviewListener {
    void onComplete();
}
