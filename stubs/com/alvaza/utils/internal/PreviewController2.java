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
    public PreviewController2(VirtualImage image, Object sceneHolder, VirtualImageView view, List<VisualM> visuals, Object extension) {
    }
    public PreviewController2(VirtualVideo video, Timeline timeline, VirtualVideoView view, List<VisualM> visuals, Object extension) {
    }
    private VirtualVideoView view;
    public PreviewController2(VirtualVideo video, com.alvaza.utils.internal.editing.Timeline timeline, VirtualVideoView view, List<VisualM> visuals, VirtualViewExtension extension) {
        this.view = view;
    }
    public PreviewController2() {
    }
    public boolean addScene(Scene scene, int insertPoint, boolean useAll) {
        return false;
    }
    public boolean removeScene(Scene scene, boolean flag) {
        return false;
    }
    /** The scene changed in place is one the build holds: its player view shows it again. */
    public boolean updateScene(Scene scene, boolean useAll) {
        if (view == null) return false;
        view.refresh();
        return true;
    }
    public boolean updateSceneTimeline(Scene scene, boolean immediate) {
        return false;
    }
}
