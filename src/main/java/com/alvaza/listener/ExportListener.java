package com.alvaza.listener;

/** Export progress: start, progress (return false to cancel) and end (result below 0 is a failure). */
public interface ExportListener {
    void onExportStart();

    boolean onExporting(int progress, int max);

    void onExportEnd(int result, int extra, String info);
}
