package com.alvaza;

import android.content.Context;
import android.graphics.Typeface;
import android.webkit.MimeTypeMap;

import com.alvaza.models.MVInfo;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.mv.CurrentMV;
import com.alvaza.utils.internal.AppContextProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine core (no native library): keeps the settings callers set, registered fonts and
 * custom filters, and reports itself initialised once it has a context. The keys given to initialize are not
 * checked or kept: the licence is AlvaZaAuth's, which refuses.
 */
public class CoreHelper {
    public enum LoadLibraryMode { Default, External }

    private static LoadLibraryMode loadLibraryMode = LoadLibraryMode.Default;
    private static File pluginKit;
    private static boolean forceSWDecoder;
    private static int swDecoderArea;
    private static boolean overlap;
    private static String mediaPlaceHolderPath;
    private static int aeImageSizeLimit;
    private static float globalFilterFeatherX;
    private static final Map<String, String> ttfs = new HashMap<>();
    private static final Map<Integer, Object> customFilters = new HashMap<>();
    private static int nextFilterId = 1;

    public static void initialize(Context context, String appId, String appKey, String authKey, String savePath, boolean dynamicFlag) {
        initialize(context, appId, appKey, authKey, savePath, dynamicFlag, false);
    }

    public static void initialize(Context context, String appId, String appKey, String authKey, String savePath, boolean dynamicFlag, boolean preferenceZvshell) {
        AppContextProvider.setViewFrameHolderPath(context, null);
    }

    public static boolean isInitialized() {
        return AppContextProvider.getContext() != null;
    }

    public static String getVersion() {
        return "0.0.0-standin";
    }

    public static int getVersionCode() {
        return 0;
    }

    public static boolean isSupportCPUArch() {
        return true;
    }

    public static void recycle(boolean clearCache) {
    }

    public static boolean isLoadLibrayExternal() {
        return loadLibraryMode == LoadLibraryMode.External;
    }

    public static void setLoadLibraryMode(LoadLibraryMode mode) {
        loadLibraryMode = mode;
    }

    public static void setPluginKit(File file) {
        pluginKit = file;
    }

    public static boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    public static int getSWDecoderArea() {
        return swDecoderArea;
    }

    public static void setSWDecoderArea(int area) {
        swDecoderArea = area;
    }

    public static boolean isOverlap() {
        return overlap;
    }

    public static void setOverlap(boolean value) {
        overlap = value;
    }

    public static void setMediaPlaceHolderPath(String path) {
        mediaPlaceHolderPath = path;
    }

    public static void setMediaPlaceHolderPath(Context context, String path) {
        mediaPlaceHolderPath = path;
    }

    public static String getMediaPlaceHolderPath() {
        return mediaPlaceHolderPath;
    }

    public static void setAEImageSizeLimit(int size) {
        aeImageSizeLimit = size;
    }

    public static int getAEImageSizeLimit() {
        return aeImageSizeLimit;
    }

    public static void setGlobalFilterFeatherX(float x) {
        globalFilterFeatherX = x;
    }

    public static float getGlobalFilterFeatherX() {
        return globalFilterFeatherX;
    }

    /** No MV templates load without the engine. */
    public static CurrentMV getCurrentMV(int id) {
        return null;
    }

    public static MVInfo registerMV(String mvConfigPath) {
        return null;
    }

    public static void registerTTF(String ttfPath, String ttfName) {
        ttfs.put(ttfName, ttfPath);
    }

    public static String getTTF(String ttfName) {
        return ttfs.get(ttfName);
    }

    public static Typeface getTTFace(String ttfName) {
        String path = ttfs.get(ttfName);
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            return Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int registerCustomFilter(Context context, String filterPath) {
        customFilters.put(nextFilterId, filterPath);
        return nextFilterId++;
    }

    public static int registerCustomFilter(Context context, VisualCustomFilter filter) {
        customFilters.put(nextFilterId, filter);
        return nextFilterId++;
    }

    public static boolean unregisterCustomFilter(int id) {
        return customFilters.remove(id) != null;
    }

    public static boolean unregisterAllCustomFilters() {
        customFilters.clear();
        return true;
    }

    /** The mime type for the path's extension, or null. */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        if (ext == null || ext.isEmpty()) {
            int dot = path.lastIndexOf('.');
            ext = dot >= 0 ? path.substring(dot + 1) : "";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }
}
