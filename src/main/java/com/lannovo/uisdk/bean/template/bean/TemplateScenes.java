/*
 * Reads and writes one scene as JSON: id, group, background colour and an ordered list of media.
 * readJson empties and refills the list on each call, and keeps a null slot for every entry that
 * fails to read. toJson writes those slots back as JSON null, so media positions line up across a
 * read and write round trip.
 */
package com.lannovo.uisdk.bean.template.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A scene (background) of a template: its id ("bg_..."), group, background colour
 * (Integer.MIN_VALUE = none) and media.
 */
public class TemplateScenes {
    private static final String KEY_ID = "identifier";
    private static final String KEY_GROUP = "groupId";
    private static final String KEY_COLOR = "bgColor";
    private static final String KEY_MEDIA = "media";

    public String identifier;
    public int groupId;
    public int bgColor = Integer.MIN_VALUE;
    private final ArrayList<TemplateMedia> mMediaList = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so a caller's changes are what toJson later
     * writes.
     */
    public ArrayList<TemplateMedia> getMediaList() {
        return mMediaList;
    }

    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        identifier = json.optString(KEY_ID, null);
        groupId = json.optInt(KEY_GROUP);
        // A missing key falls back to the same no-colour marker as the field's initial value, so
        // rereading into a used object does not keep an earlier colour.
        bgColor = json.optInt(KEY_COLOR, Integer.MIN_VALUE);
        // Cleared first so that a second readJson on the same object replaces the media instead of
        // appending to them.
        mMediaList.clear();
        JSONArray array = json.optJSONArray(KEY_MEDIA);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                TemplateMedia media = new TemplateMedia();
                // A failed entry becomes a null placeholder so indexes keep their places, e.g.
                // three entries whose second can't be read give [m0, null, m2].
                mMediaList.add(media.readJson(array.optJSONObject(i)) ? media : null);
            }
        }
        // Returns true even when "media" is absent or every entry fails; only a null object is
        // reported as false.
        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, identifier);
            json.put(KEY_GROUP, groupId);
            json.put(KEY_COLOR, bgColor);
            JSONArray array = new JSONArray();
            for (TemplateMedia media : mMediaList) {
                array.put(media == null ? JSONObject.NULL : media.toJson());
            }
            json.put(KEY_MEDIA, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
