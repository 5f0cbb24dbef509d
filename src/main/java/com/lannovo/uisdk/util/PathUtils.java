/*
 * Gives the SDK's storage paths under one "uisdk" root, which is worked out again on every call
 * from the SDK entry's context. Each getter goes through dir, which creates its folder when
 * missing, so callers can write straight away. Names made from a key are its hash in hex, so the
 * same URL or path always maps to the same file. Blur and HDR names carry the current millisecond
 * instead, so each call gives a new file.
 */
package com.lannovo.uisdk.util;

import android.content.Context;

import com.lannovo.uisdk.internal.SdkEntryHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The UI SDK's folders, under the app's external files folder ("uisdk/..."): downloads,
 * templates, doodle materials, filters, blur and HDR masks, thumbnails, watermarks and temp files.
 */
public class PathUtils {
    private static final String ROOT = "uisdk";

    private static File root() {
        Context context = SdkEntryHandler.getInstance().getContext();
        // External files dir first; when it is null (storage unavailable) the internal files dir
        // is used, and with no context at all the JVM temp dir.
        File base = context == null ? new File(System.getProperty("java.io.tmpdir"))
                : (context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir());
        return new File(base, ROOT);
    }

    private static String dir(String name) {
        File dir = new File(root(), name);
        // Creates the folder and any parents on every call.
        checkPath(dir);
        return dir.getAbsolutePath();
    }

    /**
     * A file name that stays the same for one key, e.g. a URL.
     */
    private static String key(String key) {
        // Hex of String.hashCode, e.g. "a" (hash 97) gives "61"; negative hashes print unsigned,
        // e.g. -1 gives "ffffffff"; null gives "0".
        return Integer.toHexString(key == null ? 0 : key.hashCode());
    }

    public static void checkPath(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getFilePath(File file) {
        return file.getAbsolutePath();
    }

    public static String getFilePath(String parent, String child) {
        return new File(parent, child).getAbsolutePath();
    }

    public static String getTempPath() {
        return dir("temp");
    }

    public static String getDownTemplate() {
        return dir("template");
    }

    public static String getDownTemplate(String name) {
        return getFilePath(getDownTemplate(), key(name));
    }

    /**
     * Templates made by the user ("mine") are kept apart and removed together.
     */
    public static void cleanUpMineTemplate() {
        // Deletes the "mine" folder with everything in it; no getter here creates it.
        deleteAll(new File(root(), "mine"));
    }

    public static String getDownloadZip(String key) {
        return getFilePath(dir("download"), key(key) + ".zip");
    }

    public static String getDoodleFile(String name) {
        return getFilePath(dir("doodle"), key(name));
    }

    public static String getFilterFile(String name) {
        return getFilePath(dir("filter"), key(name));
    }

    public static String getSubChildDir(String name) {
        return getFilePath(dir("sub"), key(name));
    }

    public static String getWatermark(String name) {
        // The name is used as given, not hashed.
        return getFilePath(dir("watermark"), name);
    }

    public static String getMediaNail(String mediaPath) {
        // One thumbnail per media path, so the same path always returns the same jpg and it can be
        // reused.
        return getFilePath(dir("nail"), key(mediaPath) + ".jpg");
    }

    public static String getBlurPath() {
        // Two calls within the same millisecond return the same path.
        return getFilePath(dir("blur"), "blur_" + System.currentTimeMillis() + ".png");
    }

    public static String getHDRPath() {
        return getFilePath(dir("hdr"), "hdr_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Whether the folder exists and holds something.
     */
    public static boolean isDownload(String dir) {
        // list() gives null when the path is missing or not a folder, which counts as not
        // downloaded.
        String[] list = new File(dir).list();
        return list != null && list.length > 0;
    }

    /**
     * The folder under path (path itself included) that holds the file name, or null.
     */
    public static String getConfigParentPath(String path, String name) {
        // Depth-first: the folder itself is checked before its subfolders, and the first hit in
        // listFiles order wins.
        File dir = new File(path);
        if (new File(dir, name).exists()) {
            return dir.getAbsolutePath();
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    String found = getConfigParentPath(f.getAbsolutePath(), name);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The text of folder/name, or null when it can't be read.
     */
    public static String readFile(String folder, String name) {
        try {
            // Reads the whole file as UTF-8; a missing file throws IOException and so returns
            // null.
            return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void deleteAll(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children go first because a folder must be empty before File.delete can remove
                // it.
                deleteAll(f);
            }
        }
        file.delete();
    }
}
