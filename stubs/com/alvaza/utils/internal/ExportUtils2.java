package com.alvaza.utils.internal;

import com.alvaza.BaseVirtual.Size;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.recorder.modal.VideoConfig;
import java.util.List;

/** Stand-in for the engine class ExportUtils2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ExportUtils2 {
    public static boolean adjustOutputSize(Size outSize, boolean fixOs) {
        return false;
    }
    public static void applyToImageObjects(MediaObject mediaObject, Object outputAspectRatio, List<ImageObject> imageObjects) {
    }
    public static void computeExportSize(float aspectRatio, boolean fixOs, Size outSize) {
    }
    public static void computeOutputSize(float aspectRatio, boolean fixOs, Size outSize) {
    }
    public static float getMediaInfo(String path, VideoConfig config, boolean orientationPrecise) {
        return 0;
    }
    public static float getMediaInfo(String path, com.alvaza.models.VideoConfig config, boolean orientationPrecise) {
        return 0;
    }
    public static float getMediaObjectOutSize(List<Scene> scenes, float fps, Size optVideoSize, boolean orientationPrecise) {
        return 0;
    }
    public static boolean isValidResult(int result) {
        return false;
    }
    public static boolean needsSoftwareEncoder(Size outSize, boolean fixOs) {
        return false;
    }
    public static void saveView(Object view, Object path) {
    }
}
