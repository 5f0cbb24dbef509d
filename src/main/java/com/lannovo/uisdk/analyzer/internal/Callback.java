package com.lannovo.uisdk.analyzer.internal;

/**
 * Gives the segmentation the engine to run.
 */
public interface Callback {
    MattingEngine getEngine();
}
