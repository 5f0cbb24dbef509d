package com.alvaza;

import android.content.Context;
import android.util.AttributeSet;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.utils.internal.extension.VirtualViewExtension;
import com.alvaza.utils.internal.scene.SceneListHolder;

/**
 * Stand-in for the engine's still-image view: no renderer. A VirtualImage built into it is shown as its
 * composed still (made off the main thread) and reports prepared to the listener; errors reach onError.
 */
public class VirtualImageView extends BaseVirtualView<VirtualViewExtension> {
    public interface VirtualViewListener {
        void onPrepared();

        default boolean onError(int what, int extra) {
            return false;
        }
    }

    private VirtualViewListener listener;
    private VirtualImage built;

    public VirtualImageView(Context context) {
        this(context, null);
    }

    public VirtualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extVirtualView = new VirtualViewExtension();
        playbackView.setRenderRequest(new Runnable() {
            @Override
            public void run() {
                if (built != null) {
                    StillPreview.show(VirtualImageView.this, built, 0);
                }
            }
        });
    }

    public void setOnPlaybackListener(VirtualViewListener listener) {
        this.listener = listener;
    }

    public void bindScenes(SceneListHolder scenes) {
    }

    public void prepare() {
    }

    public void seekTo(int ms) {
    }

    public void setAnimationEffect(AnimationEffects effects, boolean refresh) {
    }

    public void setBuildVirtualVideo(VirtualImage image) {
        built = image;
        refresh();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    public void notifyError(int what, int extra, String message) {
        if (listener != null) {
            listener.onError(what, extra);
        }
    }
}
