package com.lannovo.uisdk.analyzer;

import com.lannovo.uisdk.analyzer.internal.MattingEngine;

/**
 * An analyzer backed by a matting engine; inited once the engine has its model.
 */
public class BaseManager {
    protected MattingEngine mEngine;
    protected boolean inited = false;

    public boolean isInited() {
        return inited;
    }

    public MattingEngine getEngine() {
        return mEngine;
    }

    public void release() {
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
        inited = false;
    }
}
