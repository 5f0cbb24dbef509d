package com.alvaza;

import android.content.Context;
import android.util.AttributeSet;

import com.alvaza.doodle.Doodle;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.utils.internal.extension.VirtualViewExtension;
import com.alvaza.utils.internal.editing.Timeline;

/**
 * Stand-in for the engine's video player view: no decoder or renderer. When a VirtualVideo is built into it,
 * it shows the still frame at its position (composed off the main thread), again when a layer or a doodle
 * changes, and reports prepared to its listener; it keeps a position that seekTo sets and never plays
 * (isPlaying stays false; start reports completion at once).
 */
public class VirtualVideoView extends BaseVirtualView<VirtualViewExtension> {
    private PlayerControl.PlayerListener playerListener;
    private VirtualVideo built;
    private float position;
    private boolean autoRepeat;

    public VirtualVideoView(Context context) {
        this(context, null);
    }

    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extVirtualView = new VirtualViewExtension();
        playbackView.setRenderRequest(new Runnable() {
            @Override
            public void run() {
                if (built != null) {
                    // the doodles shown redraw the view as they are painted
                    for (Doodle doodle : built.doodles) doodle.getDoodleObject().setOnChange(this);
                    StillPreview.show(VirtualVideoView.this, built, position);
                }
            }
        });
    }

    public void setOnPlaybackListener(PlayerControl.PlayerListener listener) {
        playerListener = listener;
    }

    public void setAutoRepeat(boolean repeat) {
        autoRepeat = repeat;
    }

    public void setBuildVirtualVideo(VirtualVideo video) {
        built = video;
        // a layer added, moved, changed or removed shows at once, as the player renders it
        if (video != null) video.effectListHolder.setOnChange(this::refresh);
        // the build reports prepared before it hands itself over: its first still is shown now
        refresh();
    }

    public void setTimeline(Timeline timeline) {
    }

    public void notifyBuilt() {
        position = 0;
        refresh();
        if (playerListener != null) {
            playerListener.onPlayerPrepared();
        }
    }

    public void notifyError(int what, int extra, String message) {
        if (playerListener != null) {
            playerListener.onPlayerError(what, extra);
        }
    }

    public void addEffect(AnimationEffects effects, VisualM target, boolean before, boolean refresh) {
    }

    public void removeEffect(AnimationEffects effects, boolean refresh) {
    }

    public boolean isPlaying() {
        return false;
    }

    /** Nothing decodes here, so playback ends where it starts. */
    public void start() {
        if (playerListener != null) {
            playerListener.onGetCurrentPosition(position);
            playerListener.onPlayerCompletion();
        }
    }

    public void pause() {
    }

    public void stop() {
        position = 0;
    }

    public void seekTo(float seconds) {
        position = Math.max(0, seconds);
        if (playerListener != null) {
            playerListener.onGetCurrentPosition(position);
        }
    }

    public void seekTo(int ms) {
        seekTo(ms / 1000f);
    }

    public float getCurrentPosition() {
        return position;
    }

    public float getDuration() {
        return built != null ? built.getDuration() : 0;
    }

    public int getVideoWidth() {
        return getPreviewWidth();
    }

    public int getVideoHeight() {
        return getPreviewHeight();
    }
}
