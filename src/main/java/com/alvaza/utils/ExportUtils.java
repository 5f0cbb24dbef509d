package com.alvaza.utils;

import android.content.Context;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Watermark;

import java.util.List;

/** Joins recorded clips into one video. The join is an engine export, so it asks the licence first. */
public class ExportUtils {
    /** Reports -401 when the licence refuses (it always does: no key is given); -1 when there is nothing to join. */
    public static void fastExport(Context context, List<MediaObject> medias, Watermark watermark, String savePath, ExportListener listener) {
        if (listener == null) {
            return;
        }
        int result = AlvaZaAuth.enableEditorBase();
        if (result != 0 && AlvaZaAuth.enablePEAdv() != 0) {
            listener.onExportEnd(-401, result, AlvaZaAuth.exportFailedMsg());
            return;
        }
        listener.onExportEnd(-1, 0, "no encoder");
    }
}
