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
    public void apply(List<AEFragmentItem> a0) {
    }
    public void applyFragments(List<AEFragmentItem> a0) {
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
    public boolean prepare(Context a0, List<AEFragmentItem> a1, int a2, boolean a3, Size a4) {
        return true;
    }
    public boolean prepare(Context a0, int a1, List<Scene> a2, FragmentCallback a3) {
        return true;
    }
    public boolean prepare(Context a0, int a1, List<Scene> a2, FragmentCallback a3, Object a4) {
        return true;
    }
    public void prepareFragments(Context a0, List<AEFragmentItem> a1, int a2, boolean a3, Size a4) {
    }
    public void pullFragments(List<AEFragmentItem> a0) {
    }
    public void releaseFragments(List<AEFragmentItem> a0) {
    }
    public void setZishuo(boolean a0) {
        this.mZishuo = a0;
    }
    public void setZishuoMode(boolean a0) {
        this.mZishuoMode = a0;
    }
    public void update(List<AEFragmentItem> a0) {
    }
    public static class FragmentCallback {
        public void onPrepared(SceneModel a0) {
        }
    }
}
