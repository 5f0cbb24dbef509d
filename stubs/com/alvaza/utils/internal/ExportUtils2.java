package com.alvaza.utils.internal;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.recorder.modal.VideoConfig;
import java.util.List;

/** Stand-in for the engine class ExportUtils2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ExportUtils2 {
    public static boolean adjustOutputSize(Size a0, boolean a1) {
        return false;
    }
    public static void applyToImageObjects(MediaObject a0, Object a1, List<ImageObject> a2) {
    }
    public static void computeExportSize(float a0, boolean a1, Size a2) {
    }
    public static void computeOutputSize(float a0, boolean a1, Size a2) {
    }
    public static float getMediaInfo(String a0, VideoConfig a1, boolean a2) {
        return 0;
    }
    public static float getMediaInfo(String a0, com.alvaza.models.VideoConfig a1, boolean a2) {
        return 0;
    }
    public static float getMediaObjectOutSize(List<Scene> a0, float a1, Size a2, boolean a3) {
        return 0;
    }
    public static boolean isValidResult(int a0) {
        return false;
    }
    public static boolean needsSoftwareEncoder(Size a0, boolean a1) {
        return false;
    }
    public static void saveView(Object a0, Object a1) {
    }
}
