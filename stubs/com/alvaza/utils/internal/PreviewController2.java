package com.alvaza.utils.internal;

import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.Scene;
import com.alvaza.utils.internal.extension.VirtualViewExtension;
import com.alvaza.utils.internal.timeline.Timeline;
import java.util.List;

/** Stand-in for the engine class PreviewController2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing; an updated scene redraws the player view's still. */
public class PreviewController2 {
    public PreviewController2(VirtualImage a0, Object a1, VirtualImageView a2, List<VisualM> a3, Object a4) {
    }
    public PreviewController2(VirtualVideo a0, Timeline a1, VirtualVideoView a2, List<VisualM> a3, Object a4) {
    }
    private VirtualVideoView view;
    public PreviewController2(VirtualVideo a0, com.alvaza.utils.internal.editing.Timeline a1, VirtualVideoView a2, List<VisualM> a3, VirtualViewExtension a4) {
        view = a2;
    }
    public PreviewController2() {
    }
    public boolean addScene(Scene a0, int a1, boolean a2) {
        return false;
    }
    public boolean removeScene(Scene a0, boolean a1) {
        return false;
    }
    /** The scene changed in place is one the build holds: its player view shows it again. */
    public boolean updateScene(Scene a0, boolean a1) {
        if (view == null) return false;
        view.refresh();
        return true;
    }
    public boolean updateSceneTimeline(Scene a0, boolean a1) {
        return false;
    }
}
