/*
 * Exposes the engine's public static API: choosing how native libraries load, initializing with
 * app credentials, tuning software decoding and multi-track overlap, setting placeholder paths,
 * registering MV configs, TrueType fonts and custom filters, and reading version and CPU support.
 * No state is kept here; each call forwards to CoreHelper, AppContextProvider or AlvaZaAuth, so
 * every setting lives in those classes and persists between calls.
 */
package com.alvaza;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.exception.InitializeException;
import com.alvaza.models.MVInfo;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.mv.CurrentMV;
import com.alvaza.utils.internal.AppContextProvider;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * Static entry point for the engine. Every call forwards to CoreHelper, except
 * setViewFrameHolderPath, which goes to AppContextProvider, and checkAppKey, which queries
 * AlvaZaAuth.
 */
public final class AlvaZa {
    public static final int DEFAULT_MV_ID = 0;

    /**
     * The same CoreHelper flag is read by AlvaZaHelper's static initializer to decide whether it
     * loads its native library itself.
     */
    public static boolean isLoadLibrayExternal() {
        return CoreHelper.isLoadLibrayExternal();
    }

    public static void setPluginKit(File file) {
        CoreHelper.setPluginKit(file);
    }

    /**
     * Only External maps to CoreHelper's External; Default, and also a null argument (null ==
     * External is false), both select CoreHelper.LoadLibraryMode.Default.
     */
    public static void setLoadLibraryMode(LoadLibraryMode mode) {
        CoreHelper.setLoadLibraryMode(mode == LoadLibraryMode.External ? CoreHelper.LoadLibraryMode.External : CoreHelper.LoadLibraryMode.Default);
    }

    public static boolean isInitialized() {
        return CoreHelper.isInitialized();
    }

    /**
     * Passes a null save path to CoreHelper's six-argument initialize, unlike the other two
     * overloads, which use the seven-argument form.
     */
    public static void initialize(Context context, String appId, String appKey, String authKey, boolean dynamicFlag) throws InitializeException {
        CoreHelper.initialize(context, appId, appKey, authKey, (String)null, dynamicFlag);
    }

    /**
     * Same as the seven-argument overload with preferenceZvshell fixed to false.
     */
    public static void initialize(Context context, String appId, String appKey, String authKey, String savePath, boolean dynamicFlag) throws InitializeException {
        CoreHelper.initialize(context, appId, appKey, authKey, savePath, dynamicFlag, false);
    }

    public static void initialize(Context context, String appId, String appKey, String authKey, String savePath, boolean dynamicFlag, boolean preferenceZvshell) throws InitializeException {
        CoreHelper.initialize(context, appId, appKey, authKey, savePath, dynamicFlag, preferenceZvshell);
    }

    public static boolean isForceSWDecoder() {
        return CoreHelper.isForceSWDecoder();
    }

    public static int getSWDecoderArea() {
        return CoreHelper.getSWDecoderArea();
    }

    public static void setSWDecoderArea(int area) {
        CoreHelper.setSWDecoderArea(area);
    }

    /**
     *  获取是否开启不同轨道叠加显示模式
     */
    public static boolean isOverlap() {
        return CoreHelper.isOverlap();
    }

    /**
     * 设置多轨道覆盖模式
     */
    public static void setOverlap(boolean overlap) {
        CoreHelper.setOverlap(overlap);
    }

    public static void setMediaPlaceHolderPath(String path) {
        CoreHelper.setMediaPlaceHolderPath(path);
    }

    public static void setMediaPlaceHolderPath(Context context , String path) {
        CoreHelper.setMediaPlaceHolderPath(context, path);
    }

    public static void setViewFrameHolderPath(Context context , String path) {
          AppContextProvider.setViewFrameHolderPath(context, path);

    }

    public static String getMediaPlaceHolderPath() {
        return CoreHelper.getMediaPlaceHolderPath();
    }

    /**
     * 检查key是否达到正常使用
     */
    public static boolean checkAppKey(Context context) {
        // The base result decides most outcomes: 0 grants access at once; otherwise the advanced
        // check gets a chance, and only if that also fails are codes 1, -1 and -2 logged and
        // rejected. Any other base code, for example 2 with the advanced check not returning 0,
        // falls through to the final return true.
        int result = AlvaZaAuth.enableEditorBase();
        if (result == 0) { // 基础版
            return true;
        }
        // Only evaluated when the base result is not 0, so a 0 here overrides an expired,
        // unavailable or uninitialized base status.
        if (AlvaZaAuth.enablePEAdv() == 0)// 高级版
            return true;
        if (result == 1) {
            Log.e("AlvaZa", "This feature has expired, please contact us!");
            return false;
        }
        if (result == -1) {
            Log.e("AlvaZa", "This feature is not yet available!");
            return false;
        }
        if (result == -2) {
            Log.e("AlvaZa", "This feature not initialized");
            return false;
        }

        return true;
    }

    public static CurrentMV getCurrentMV(int id) {
        return CoreHelper.getCurrentMV(id);
    }

    public static void recycle(boolean clearCache) {

        CoreHelper.recycle(clearCache);
    }

    /**
     * JSONException and IOException from CoreHelper reach the caller unchanged; nothing here
     * catches them.
     */
    public static MVInfo registerMV(String mvConfigPath) throws JSONException, IOException {
        return CoreHelper.registerMV(mvConfigPath);
    }

    /**
     * The name given here is the key that getTTF and getTTFace take later; IOException from
     * CoreHelper propagates to the caller.
     */
    public static void registerTTF(String ttfPath, String ttfName) throws IOException {
        CoreHelper.registerTTF(ttfPath, ttfName);

    }

    public static String getTTF(String ttfName) {
        return CoreHelper.getTTF(ttfName);
    }

    public static Typeface getTTFace(String ttfName) {
        return CoreHelper.getTTFace(ttfName);
    }

    /**
     * 注册滤镜 并返回滤镜ID
     */
    public static int registerCustomFilter(Context ctx, String filterReg) {
        return CoreHelper.registerCustomFilter(ctx, filterReg);
    }

    public static void setAEImageSizeLimit(int size) {
        CoreHelper.setAEImageSizeLimit(size);
    }

    public static int getAEImageSizeLimit() {
        return CoreHelper.getAEImageSizeLimit();
    }

    /**
     * Object-based counterpart of the string overload; both return an int ID of the kind
     * unregisterCustomFilter accepts.
     */
    public static int registerCustomFilter(Context ctx, VisualCustomFilter customFilter) {
        return CoreHelper.registerCustomFilter(ctx, customFilter);
    }

    public static boolean unregisterCustomFilter(int filterID) {
        return CoreHelper.unregisterCustomFilter(filterID);
    }

    public static boolean unregisterAllCustomFilters() {
        return CoreHelper.unregisterAllCustomFilters();
    }

    /**
     * 设置全局滤镜的羽化
     */
    public static void setGlobalFilterFeatherX(float x) {
        CoreHelper.setGlobalFilterFeatherX(x);
    }

    /**
     * 获取当前全局滤镜羽化大小
     */
    public static float getGlobalFilterFeatherX() {
        return CoreHelper.getGlobalFilterFeatherX();
    }

    public static String getVersion() {
        return CoreHelper.getVersion();
    }

    public static int getVersionCode() {
        return CoreHelper.getVersionCode();
    }

    public static boolean isSupportCPUArch() {
        return CoreHelper.isSupportCPUArch();
    }

    public static String getMimeType(String filePath) {
        return CoreHelper.getMimeType(filePath);
    }

    /**
     * Public mirror of CoreHelper.LoadLibraryMode that setLoadLibraryMode converts; AlvaZaHelper
     * skips its own System.loadLibrary whenever CoreHelper.isLoadLibrayExternal returns true.
     */
    public enum LoadLibraryMode {
        Default,
        External
    }
}
