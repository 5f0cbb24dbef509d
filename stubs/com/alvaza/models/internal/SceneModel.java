package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;

/** Stand-in for the engine class SceneModel (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SceneModel extends com.alvaza.models.AEFragmentInfo {
    private boolean mUseAllScene;
    public float getAspect() {
        return 0;
    }
    public void setUseAllScene(boolean useAllScene) {
        this.mUseAllScene = useAllScene;
    }
}
