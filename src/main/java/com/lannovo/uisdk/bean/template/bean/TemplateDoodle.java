/*
 * Bridges a doodle layer, GraffitiInfo, and its template JSON, which holds a single media entry.
 * setData captures the doodle's image path, level and show rectangle into a TemplateMedia. getData
 * rebuilds a GraffitiInfo from that media under a root folder. readJson and toJson pass the media
 * through the media key, and moveFile and setContent forward to it when it exists.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.content.Context;

import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.caption.CaptionLiteObject;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDoodle implements BaseInfo<GraffitiInfo> {

    private static final String KEY_MEDIA = "media";

    public TemplateMedia media;

    private GraffitiInfo mGraffitiInfo;

    @Override
    public GraffitiInfo getData(String rootPath) {
        // With no media, the GraffitiInfo built by an earlier call is returned unchanged, or null
        // if none was built.
        if (null != media) {
            String path = PathUtils.getFilePath(rootPath, media.path);
            mGraffitiInfo = new GraffitiInfo();
            mGraffitiInfo.setPath(path);
            mGraffitiInfo.setLevel(media.getLevel());
            mGraffitiInfo.createObject();
            // The show rectangle is applied after createObject, to the object that getLiteObject
            // then returns.
            mGraffitiInfo.getLiteObject().setShowRectF(media.showRectF.getShowRectF());
        }
        return mGraffitiInfo;
    }

    @Override
    public boolean setData(GraffitiInfo data) {
        if (null != data) {
            try {
                // If this constructor throws, media keeps its previous value and the method
                // returns false.
                PEImageObject imageObject = new PEImageObject(data.getPath());
                media = new TemplateMedia();
                media.setData(imageObject);
                media.setLevel(data.getLevel());
                CaptionLiteObject object = data.getLiteObject();
                if (object != null) {
                    media.showRectF.setShowRectF(object.getShowRectF());
                }
                return true;
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean readJson(JSONObject info) {
        if (info == null) {
            return false;
        }
        media = new TemplateMedia();
        // An unreadable or missing media object leaves media null, yet the method still returns
        // true; false means only that info was null. toJson then writes an empty object.
        if (!media.readJson(info.optJSONObject(KEY_MEDIA))) {
            media = null;
        }
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject info = new JSONObject();
        try {
            if (null != media) {
                info.put(KEY_MEDIA, media.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public boolean moveFile(String rootPath, String srcPath, String desPath) {
        if (null != media) {
            return media.moveFile(rootPath, srcPath, desPath);
        }
        return false;
    }

    public void setContent(Context context) {
        if (media != null) {
            media.setContext(context);
        }
    }
}
