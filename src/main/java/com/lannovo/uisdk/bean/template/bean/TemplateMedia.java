/*
 * Stores one picture or video of a template and moves it between three forms: a PEImageObject
 * (setData and getData), a JSON object (readJson and toJson) and a file on disk (moveFile). The
 * path starts as whatever the source gave, absolute or relative. moveFile copies the file into the
 * template folder and rewrites path to the relative target, so toJson has to follow moveFile for
 * the saved config to point inside the folder. getData resolves a relative path against the folder
 * it is given.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.content.Context;
import android.graphics.RectF;

import com.lannovo.bean.template.LockingType;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaType;
import com.alvaza.models.PEImageObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A picture or video of a template: its file (relative to the template folder once saved), where
 * it shows and which part of it is cut, its level, what may replace it, and the trimmed part of a
 * video (seconds).
 */
public class TemplateMedia {
    private static final String KEY_PATH = "path";
    private static final String KEY_SHOW = "showRectF";
    private static final String KEY_CLIP = "clipRectF";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_REPLACE = "replaceType";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_TRIM_START = "trimTimeStart";
    private static final String KEY_TRIM_END = "trimTimeEnd";
    private static final String KEY_ANGLE = "angle";
    private static final String KEY_ALPHA = "alpha";

    public String path;
    public final SizeInfo showRectF = new SizeInfo();
    public final SizeInfo clipRectF = new SizeInfo();
    /**
     * Stored in JSON by its ordinal, so the order of LockingType's values decides what a saved
     * number means.
     */
    public LockingType replaceType = LockingType.LockingNone;
    public boolean isVideo;
    /**
     * In seconds; TemplateInfo converts end minus start to milliseconds.
     */
    public float trimTimeStart, trimTimeEnd;
    public int angle;
    public float alpha = 1f;
    private int level;
    /**
     * Optional; getData uses the Context-taking PEImageObject constructor only when it is set.
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Takes the media's file and placement.
     */
    public void setData(PEImageObject object) {
        path = object.getMediaPath();
        if (object.getShowRectF() != null) {
            showRectF.setShowRectF(object.getShowRectF());
        } else {
            // Without a show rectangle, the media fills the whole picture, from 0,0 to 1,1.
            showRectF.setShowRectF(new RectF(0, 0, 1, 1));
        }
        // Without a clip rectangle, clipRectF keeps its current values (zero on a new object),
        // which getData reads as no clip.
        if (object.getClipRectF() != null) {
            clipRectF.setShowRectF(object.getClipRectF());
        }
        angle = object.getShowAngle();
        alpha = object.getAlpha();
        isVideo = object.getMediaType() == MediaType.MEDIA_VIDEO_TYPE;
        // Defaults to the media's own kind; TemplateInfo.writeInfo overwrites it with the item's
        // locking type.
        replaceType = isVideo ? LockingType.LockingVideo : LockingType.LockingImage;
    }

    /**
     * The media again, its file looked up under the template folder.
     */
    public PEImageObject getData(String folder) throws InvalidArgumentException {
        // A relative path is joined to folder; an absolute path is used as it is.
        String file = new File(path).isAbsolute() ? path : new File(folder, path).getAbsolutePath();
        PEImageObject object = mContext != null ? new PEImageObject(mContext, file) : new PEImageObject(file);
        object.setShowRectF(showRectF.getShowRectF());
        // A clip is applied only when both its width and height are positive.
        if (clipRectF.width > 0 && clipRectF.height > 0) {
            object.setClipRectF(clipRectF.getShowRectF());
        }
        object.setShowAngle(angle);
        object.setAlpha(alpha);
        return object;
    }

    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        path = json.optString(KEY_PATH, null);
        showRectF.readJson(json.optJSONObject(KEY_SHOW));
        clipRectF.readJson(json.optJSONObject(KEY_CLIP));
        level = json.optInt(KEY_LEVEL);
        int type = json.optInt(KEY_REPLACE, LockingType.LockingNone.ordinal());
        // Out-of-range ordinals, negative or too large, fall back to LockingNone instead of
        // throwing.
        replaceType = type >= 0 && type < LockingType.values().length ? LockingType.values()[type] : LockingType.LockingNone;
        isVideo = json.optBoolean(KEY_VIDEO);
        trimTimeStart = (float) json.optDouble(KEY_TRIM_START, 0);
        trimTimeEnd = (float) json.optDouble(KEY_TRIM_END, 0);
        angle = json.optInt(KEY_ANGLE);
        alpha = (float) json.optDouble(KEY_ALPHA, 1);
        // Only a missing path makes the entry invalid; every other key has a default.
        return path != null;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PATH, path);
            json.put(KEY_SHOW, showRectF.toJson());
            json.put(KEY_CLIP, clipRectF.toJson());
            json.put(KEY_LEVEL, level);
            json.put(KEY_REPLACE, replaceType.ordinal());
            json.put(KEY_VIDEO, isVideo);
            json.put(KEY_TRIM_START, trimTimeStart);
            json.put(KEY_TRIM_END, trimTimeEnd);
            json.put(KEY_ANGLE, angle);
            json.put(KEY_ALPHA, alpha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies the media file into rootPath/folder under newName (its extension kept) and keeps the
     * relative path.
     */
    public boolean moveFile(String rootPath, String folder, String newName) {
        if (path == null) {
            return false;
        }
        // A relative path is taken relative to rootPath, the folder being written to.
        File src = new File(path).isAbsolute() ? new File(path) : new File(rootPath, path);
        if (!src.exists()) {
            return false;
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        // The target keeps the source's extension: source clip.mp4 with folder media and newName
        // media_2 gives media/media_2.mp4, and a name without a dot gets no extension.
        String target = (folder == null ? "" : folder + File.separator) + newName + (dot >= 0 ? name.substring(dot) : "");
        File dest = new File(rootPath, target);
        dest.getParentFile().mkdirs();
        try {
            // An existing file of the same name is overwritten, so saving twice into one folder
            // replaces the earlier copies.
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // path changes only after a successful copy; on failure it still points at the source.
        path = target;
        return true;
    }
}
