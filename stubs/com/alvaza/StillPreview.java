package com.alvaza;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.internal.editor.EnhancePlaybackView;

/** Part of the player-view stand-ins: composes the built content's still at a time off the main thread and shows it in the view. */
final class StillPreview {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StillPreview() {
    }

    static void show(final BaseVirtualView<?> view, final BaseVirtual<?, ?> content, final float seconds) {
        int w = view.getWidth() > 0 ? view.getWidth() : 720;
        int h = view.getHeight() > 0 ? view.getHeight() : 720;
        // the frame keeps the preview's aspect ratio (the view shows it centred, as the player fits it)
        float asp = view.getPreviewAspectRatio();
        if (asp > 0 && w > h * asp) w = Math.max(1, Math.round(h * asp));
        else if (asp > 0) h = Math.max(1, Math.round(w / asp));
        final Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean drawn;
                try {
                    drawn = content.getSnapshot(view.getContext(), seconds, frame);
                } catch (RuntimeException e) {
                    Log.w("AlvaZa", "preview frame not composed", e);
                    drawn = false;
                }
                if (drawn) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            ((EnhancePlaybackView) view.getInternalView()).showFrame(frame);
                        }
                    });
                }
            }
        });
    }
}
