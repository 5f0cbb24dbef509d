/*
 * Provides a lazily created singleton that, on init, creates one MattingEngine and calls
 * createAnalyzer with type 1 using the given config and model paths. It records success in the
 * inherited inited flag.
 */
package com.lannovo.uisdk.analyzer;

import android.content.Context;

import com.lannovo.uisdk.analyzer.internal.MattingEngine;

/**
 * 天空分析管理器
 */
public class SkyAnalyzerManager extends BaseManager {
    private static final String TAG = "SkyAnalyzerManager";
    private static volatile SkyAnalyzerManager sMAnalyzerManager = null;

    private SkyAnalyzerManager() {

    }

    /**
     * Double-checked locking over the volatile field, so only one instance is ever created.
     */
    public static SkyAnalyzerManager getInstance() {
        if (sMAnalyzerManager == null) {
            synchronized (SkyAnalyzerManager.class) {
                if (sMAnalyzerManager == null) {
                    sMAnalyzerManager = new SkyAnalyzerManager();
                }
            }
        }
        return sMAnalyzerManager;
    }

    public void init(Context context, String configFile, String modelPath) {
        if (context == null) {
            return;
        }
        if (!inited) {
            mEngine = new MattingEngine();
            // If either path is null, inited stays false. A later init then builds a fresh engine
            // and tries again.
            if (configFile != null && modelPath != null) {
                mEngine.createAnalyzer(1, configFile, modelPath);
                inited = true;
            }
        }
    }
}
