/*
 * Reads and writes one picture-in-picture entry as JSON. readJson sets the id and group, then
 * builds a fresh TemplateMedia from the nested "media" object. toJson writes the same keys back
 * and leaves out "media" while the field is null.
 */
package com.lannovo.uisdk.bean.template.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture-in-picture of a template: its id ("pip_..."), group and media.
 */
public class TemplatePip {
    private static final String KEY_ID = "identifier";
    private static final String KEY_GROUP = "groupId";
    private static final String KEY_MEDIA = "media";

    public String identifier;
    public int groupId;
    public TemplateMedia media;

    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // With a null fallback, a missing key leaves identifier null rather than an empty string.
        identifier = json.optString(KEY_ID, null);
        groupId = json.optInt(KEY_GROUP);
        media = new TemplateMedia();
        // The returned flag comes only from the media read; identifier and groupId are already
        // assigned whatever it returns.
        return media.readJson(json.optJSONObject(KEY_MEDIA));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, identifier);
            json.put(KEY_GROUP, groupId);
            if (media != null) {
                json.put(KEY_MEDIA, media.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
