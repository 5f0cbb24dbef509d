package com.alvaza;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;

/** Part of the player-view stand-ins: composes the built content's still at a time off the main thread and shows it in the view (asks made while one waits are served by it). */
final class StillPreview {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Per view, the latest still asked for whose compose has not begun: a burst of asks (a stroke's points) is composed once. */
    private static final Map<BaseVirtualView<?>, Runnable> WAITING = new HashMap<>();

    private StillPreview() {
    }

    static void show(final BaseVirtualView<?> view, final BaseVirtual<?, ?> content, final float seconds) {
        int w = view.getWidth() > 0 ? view.getWidth() : 720;
        int h = view.getHeight() > 0 ? view.getHeight() : 720;
        // the frame keeps the preview's aspect ratio, fitted in the view as the engine's surface does
        float asp = view.getPreviewAspectRatio();
        if (asp > 0) {
            if (w > h * asp) w = Math.max(1, Math.round(h * asp)); else h = Math.max(1, Math.round(w / asp));
        }
        final int width = w;
        final int height = h;
        Runnable compose = new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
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
                            view.getInternalView().showFrame(frame);
                        }
                    });
                }
            }
        };
        synchronized (WAITING) {
            if (WAITING.put(view, compose) != null) {
                return; // a compose for this view waits still: it draws this latest ask
            }
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Runnable latest;
                synchronized (WAITING) {
                    latest = WAITING.remove(view);
                }
                latest.run();
            }
        });
    }
}
