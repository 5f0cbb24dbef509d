package com.lannovo.uisdk.util.helper;

import com.lannovo.uisdk.bean.model.StyleInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a style folder's config.json.
 */
public class CommonStyleUtils {
    /**
     * normal: a style of the SDK's lists; special: a style that came with a template.
     */
    public enum STYPE {
        normal, special
    }

    /**
     * Takes the frame rate and frame count from the config file into the style; false when it
     * can't be read.
     */
    public static boolean getConfig(File config, StyleInfo info) {
        if (config == null || !config.exists()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            info.fps = json.optInt("fps", info.fps);
            info.frameCount = json.optInt("frameCount", json.optJSONArray("frameArray") != null
                    ? json.optJSONArray("frameArray").length() : info.frameCount);
            if (json.has("name")) {
                info.code = json.optString("name");
            }
            return true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the config.json of the style's folder, if any.
     */
    public static boolean checkStyle(File folder, StyleInfo info) {
        return getConfig(new File(folder, "config.json"), info);
    }
}
