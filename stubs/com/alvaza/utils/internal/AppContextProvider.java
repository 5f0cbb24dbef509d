package com.alvaza.utils.internal;

import android.content.Context;

import com.alvaza.exception.InitializeException;
import com.alvaza.models.VideoConfig;

import java.io.File;

/** Stand-in for the engine's context holder: keeps the application context (looking up the encoder profiles once) and the engine's folders under its cache dir. */
public class AppContextProvider {
    private static Context context;
    private static String frameHolderPath;

    public static void initialize(Context ctx) throws InitializeException {
        if (ctx == null) {
            throw new InitializeException("context is null");
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // VideoConfig reads the device's H.264 profile levels, which are looked up once when the engine comes up.
        VideoConfig.checkEncoderProfile();
    }

    public static Context getContext() {
        return context;
    }

    /** Folder for background pictures the engine writes (made on demand), or null before initialize. */
    public static String getBackgroundPath() {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "alvaza/background");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void setViewFrameHolderPath(Context ctx, String path) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        frameHolderPath = path;
    }
}
