/*
 * Wraps a draft with its state in a backup list: a ticked flag, an upload state that starts at
 * DEFAULT, and the size of the draft's folder on disk, computed when asked for.
 */
package com.lannovo.api.bean;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.draft.bean.UploadStatue;

import java.io.File;

/**
 * A local draft in the backup list: the draft, whether it is ticked and its upload state.
 */
public class BackupInfo {
    private final VirtualIImageInfo mInfo;
    private boolean selected;
    private UploadStatue uploadStatue = UploadStatue.DEFAULT;

    public BackupInfo(VirtualIImageInfo info) {
        mInfo = info;
    }

    public VirtualIImageInfo getIVirtualImageInfo() {
        return mInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public UploadStatue getUploadStatue() {
        return uploadStatue;
    }

    public void setUploadStatue(UploadStatue uploadStatue) {
        this.uploadStatue = uploadStatue;
    }

    /**
     * The draft folder's size, e.g. "1.25MB".
     */
    public String getSize() {
        // Walks the folder again on each call. For 1310720 bytes, 1310720 / 1048576 = 1.25 gives
        // "1.25MB", and Locale.US keeps the decimal mark a dot.
        long size = folderSize(new File(mInfo.getBasePath()));
        return String.format(java.util.Locale.US, "%.2fMB", size / (1024f * 1024f));
    }

    private static long folderSize(File file) {
        // A plain file counts its length. A folder sums its children recursively, and one that
        // does not exist or cannot be listed counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }
}
