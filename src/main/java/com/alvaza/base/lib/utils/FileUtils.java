package com.alvaza.base.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** File helpers: existence, delete, copy (with progress), text read/write, zip and unzip. */
public class FileUtils {
    private static final String ASSET_PREFIX = "asset://";
    private static final int BUFFER = 64 * 1024;

    /** Copy progress; onProgress returning true cancels the copy. */
    public interface IExport2 {
        void onError();

        /**
         * Both values are byte counts cast to int.
         */
        boolean onProgress(int current, int total);
    }

    public static boolean isExist(String path) {
        // An empty path counts as not existing.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteAll(String path) {
        return path != null && deleteAll(new File(path));
    }

    public static boolean deleteAll(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are removed first, because File.delete fails on a non-empty directory;
        // listFiles returns null for a plain file, which skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // The result reflects only this file or directory; a failure deeper down shows up as this
        // delete failing.
        return file.delete();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // A directory's size is the sum of its files' lengths, found recursively; the directory
        // entries themselves add 0.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static boolean syncCopyFile(String src, String dst, IExport2 listener) {
        return src != null && dst != null && syncCopyFile(new File(src), new File(dst), listener);
    }

    /** Copies src to dst, reporting progress in bytes; returns false (after onError) on failure or cancel. */
    public static boolean syncCopyFile(File src, File dst, IExport2 listener) {
        if (src == null || dst == null || !src.isFile()) {
            // A missing or non-file source fails before dst is touched.
            if (listener != null) listener.onError();
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = src.length();
        long done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is reported mid-copy only while done < total, so the final 100% comes
                // once, after the loop. Example: 150000 bytes read in full 64 KB chunks give
                // (65536, 150000), then (131072, 150000), then (150000, 150000). If onProgress
                // returns true, the copy stops at once and returns false without calling onError.
                if (listener != null && done < total && listener.onProgress((int) done, (int) total)) {
                    return false;
                }
            }
        } catch (IOException e) {
            if (listener != null) listener.onError();
            return false;
        }
        // Sent even for an empty source, as onProgress(0, 0); its return value is ignored here.
        if (listener != null) listener.onProgress((int) total, (int) total);
        return true;
    }

    /** Copies every file under src into dst (made as needed). */
    public static boolean syncCopyFolder(File src, File dst, IExport2 listener) {
        if (src == null || dst == null || !src.isDirectory()) {
            if (listener != null) listener.onError();
            return false;
        }
        // An existing dst is merged into, and files with the same names are overwritten.
        if (!dst.exists() && !dst.mkdirs()) {
            if (listener != null) listener.onError();
            return false;
        }
        File[] children = src.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                File target = new File(dst, child.getName());
                // &= keeps copying the remaining children after one fails, and the method returns
                // false if any of them failed. The listener sees each file's own byte totals, not
                // the folder's.
                ok &= child.isDirectory() ? syncCopyFolder(child, target, listener) : syncCopyFile(child, target, listener);
            }
        }
        return ok;
    }

    /** Copies on a pool thread; the listener's calls come from that thread. */
    public static void AsyncCopyFile(final File src, final File dst, final IExport2 listener) {
        // syncCopyFile's boolean result is dropped; callers learn the outcome only from the
        // listener.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                syncCopyFile(src, dst, listener);
            }
        });
    }

    public static String readTxtFile(File file) {
        return file == null ? null : readTxtFile(file.getAbsolutePath());
    }

    public static String readTxtFile(String path) {
        // A missing or empty path returns null without opening anything.
        if (!isExist(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads a file path, or an "asset://name" from the app's assets. */
    public static String readTxtFile(Context context, String path) {
        if (path != null && path.startsWith(ASSET_PREFIX) && context != null) {
            try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                return readAll(in);
            } catch (IOException e) {
                return null;
            }
        }
        // Non-asset paths, and asset paths when context is null, are read from the file system.
        return readTxtFile(path);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Bytes are gathered first and decoded in one go, so multi-byte UTF-8 characters split
        // across reads stay intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static boolean writeText2File(String text, String path) {
        if (text == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates any existing file, so the text replaces its contents.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Zips the contents of srcDir into zipPath, leaving out files whose name is in excludeNames. */
    public static boolean zip(String srcDir, String zipPath, String... excludeNames) {
        File src = new File(srcDir);
        if (!src.exists()) {
            return false;
        }
        // Matched against bare file names at any depth, not against paths.
        List<String> excluded = Arrays.asList(excludeNames);
        File zipFile = new File(zipPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // The source directory's children go in at the root with an empty prefix,
                        // so the archive does not contain srcDir's own name; a single source file
                        // becomes one entry named after it.
                        addToZip(out, child, "", excluded, zipFile);
                    }
                }
            } else {
                addToZip(out, src, "", excluded, zipFile);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String prefix, List<String> excluded, File zipFile) throws IOException {
        // Skips the archive being written when it lies inside srcDir, so it is not zipped into
        // itself.
        if (excluded.contains(file.getName()) || file.getAbsolutePath().equals(zipFile.getAbsolutePath())) {
            return;
        }
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            // In zip format a trailing slash marks a directory entry, so empty directories are
            // kept this way.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/", excluded, zipFile);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }

    /** Unzips zipPath into destDir (made as needed); returns destDir, or null on failure. */
    public static String unzip(String zipPath, String destDir) throws IOException {
        // A missing archive or a null destDir returns null; an IOException while reading
        // propagates to the caller.
        if (!isExist(zipPath) || destDir == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(zipPath)) {
            return unzip(in, destDir);
        }
    }

    /** As unzip(zipPath, destDir); zipPath may be "asset://name". */
    public static String unzip(Context context, String zipPath, String destDir) {
        if (zipPath != null && zipPath.startsWith(ASSET_PREFIX) && context != null) {
            // Asset failures return null here instead of throwing, as the file-path branch below
            // does too.
            try (InputStream in = context.getAssets().open(zipPath.substring(ASSET_PREFIX.length()))) {
                return unzip(in, destDir);
            } catch (IOException e) {
                return null;
            }
        }
        try {
            return unzip(zipPath, destDir);
        } catch (IOException e) {
            return null;
        }
    }

    private static String unzip(InputStream source, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return null;
        }
        try (ZipInputStream in = new ZipInputStream(source)) {
            ZipEntry entry;
            byte[] buffer = new byte[BUFFER];
            // The trailing separator stops a sibling such as /data/out2 from passing a prefix
            // check against /data/out.
            String destRoot = dest.getCanonicalPath() + File.separator;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Entries whose resolved path lands outside destDir, such as names with ../, are
                // skipped without notice.
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry's data.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        // Returns destDir as passed in, not the canonical path.
        return destDir;
    }
}
