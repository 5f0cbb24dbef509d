/*
 * Static helpers that read platform state: SDK level checks, the app's target API, display metrics
 * through the context from AppContextProvider (with a fallback when none is set), dp-to-pixel
 * conversion, connection type, asset copying and navigation-bar handling.
 */
package com.alvaza.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.alvaza.utils.internal.AppContextProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Device, display and asset helpers. */
public class CoreUtils {
    /** No network. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static boolean hasJELLY_BEAN_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** The app's targetSdkVersion (0 when no context is known). */
    public static int getAppTargetApi() {
        Context context = AppContextProvider.getContext();
        return context != null ? context.getApplicationInfo().targetSdkVersion : 0;
    }

    public static DisplayMetrics getMetrics() {
        Context context = AppContextProvider.getContext();
        // Falls back to Resources.getSystem() metrics when AppContextProvider has no context.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPixel(float dp) {
        return (int) (dp * getMetrics().density + 0.5f);
    }

    /** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE. */
    public static int checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager, or no connected active network, counts as NETWORK_NONE.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_WIFI maps to NETWORK_WIFI; any other connected type, such as ethernet, is
        // reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** Copies an asset to a file; true when written. */
    public static boolean assetRes2File(AssetManager assets, String assetName, String targetPath) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close on every path; an IOException while opening or copying returns false.
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the device shows a navigation bar (real screen taller than the app window). */
    public static boolean checkDeviceVirtualBar(Context context) {
        // Reads the framework's config_showNavigationBar boolean resource; getIdentifier returns 0
        // when that resource is absent, which yields false.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static void hideVirtualBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Immersive sticky lets the user swipe the bar back briefly, after which it hides again;
        // LAYOUT_HIDE_NAVIGATION lays out content as if the bar were gone.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
