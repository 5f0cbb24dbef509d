package com.lannovo.uisdk.analyzer.internal;

/**
 * Whether a segmentation found its subject.
 */
public interface ResultListener {
    void onResult(boolean success);
}
