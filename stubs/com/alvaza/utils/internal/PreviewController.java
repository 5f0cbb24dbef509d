package com.alvaza.utils.internal;

import android.content.Context;
import com.alvaza.BaseVirtual.Size;
import com.alvaza.models.Scene;
import com.alvaza.models.internal.AEFragmentItem;
import com.alvaza.models.internal.SceneModel;
import java.util.List;

/** Stand-in for the engine's AE-fragment preview controller: there are no AE templates without the engine, so prepare reports done at once and calls nothing back. */
public class PreviewController {
    private boolean mZishuo;
    private boolean mZishuoMode;
    public void apply(List<AEFragmentItem> fragments) {
    }
    public void applyFragments(List<AEFragmentItem> fragments) {
    }
    public int getFrameRate() {
        return 0;
    }
    public boolean isExtended() {
        return false;
    }
    public boolean isZishuo() {
        return mZishuo;
    }
    public boolean prepare(Context context, List<AEFragmentItem> fragments, int maxSize, boolean export, Size previewSize) {
        return true;
    }
    public boolean prepare(Context context, int mvId, List<Scene> scenes, FragmentCallback callback) {
        return true;
    }
    public boolean prepare(Context context, int mvId, List<Scene> scenes, FragmentCallback callback, Object value) {
        return true;
    }
    public void prepareFragments(Context context, List<AEFragmentItem> fragments, int maxSize, boolean export, Size previewSize) {
    }
    public void pullFragments(List<AEFragmentItem> fragments) {
    }
    public void releaseFragments(List<AEFragmentItem> fragments) {
    }
    public void setZishuo(boolean zishuo) {
        this.mZishuo = zishuo;
    }
    public void setZishuoMode(boolean zishuoMode) {
        this.mZishuoMode = zishuoMode;
    }
    public void update(List<AEFragmentItem> fragments) {
    }
    public static class FragmentCallback {
        public void onPrepared(SceneModel fragment) {
        }
    }
}
