/*
 * Holds one combination's cover path, scene identifier, default flag and overlay and subtitle
 * identifier lists, and converts them to and from a JSONObject. toJson writes the fields under
 * fixed keys and readJson overwrites every field from such an object, so values survive a round
 * trip; both need the lists non-null, which each constructor ensures.
 */
package com.lannovo.uisdk.bean.template.group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每一组合
 */
public class GroupFragment {
    /**
     * Keys shared by toJson and readJson; renaming one stops readJson from finding data written
     * under the old name.
     */
    private static final String KEY_COVER_PATH = "coverPath";
    private static final String KEY_SCENE_IDENTIFIER = "sceneIdentifier";
    private static final String KEY_OVERLAY_IDENTIFIER = "overlayIdentifiers";
    private static final String KEY_SUBTITLE_IDENTIFIER = "subtitleIdentifiers";
    private static final String KEY_DEFAULT = "isDefaultFragment";
    public ArrayList<String> overlayList;
    public ArrayList<String> subtitleList;
    public String coverPath;
    public String sceneIdentifiers;
    public boolean isDefaultFragment;

    public GroupFragment() {
        overlayList = new ArrayList<>();
        subtitleList = new ArrayList<>();
    }

    /**
     * Copies the given identifiers into new lists so later changes to the caller's lists don't
     * reach this fragment; a null argument leaves that list empty.
     */
    public GroupFragment(String coverPath, String s,
                         ArrayList<String> overlayIdentifiers, ArrayList<String> subtitleIdentifiers) {
        this.coverPath = coverPath;
        this.sceneIdentifiers = s;
        overlayList = new ArrayList<>();
        overlayList.clear();
        if (overlayIdentifiers != null)
            overlayList.addAll(overlayIdentifiers);
        subtitleList = new ArrayList<>();
        subtitleList.clear();
        if (subtitleIdentifiers != null)
            subtitleList.addAll(subtitleIdentifiers);
    }

    public void setDefaultFragment(boolean defaultFragment) {
        isDefaultFragment = defaultFragment;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Passing null to put removes the key, so a null coverPath or sceneIdentifiers is
            // simply absent from the output.
            jsonObject.put(KEY_DEFAULT, isDefaultFragment);
            jsonObject.put(KEY_COVER_PATH, coverPath);
            jsonObject.put(KEY_SCENE_IDENTIFIER, sceneIdentifiers);
            // Empty lists are left out, and readJson turns a missing array back into an empty
            // list.
            if (overlayList.size() > 0) {
                JSONArray jo = new JSONArray();
                for (String s : overlayList) {
                    jo.put(s);
                }
                jsonObject.put(KEY_OVERLAY_IDENTIFIER, jo);
            }

            if (subtitleList.size() > 0) {
                JSONArray jo = new JSONArray();
                for (String s : subtitleList) {
                    jo.put(s);
                }
                jsonObject.put(KEY_SUBTITLE_IDENTIFIER, jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public boolean readJson(JSONObject jsonObject) {
        // Returns false only for null; otherwise missing keys fall back to false or an empty
        // string.
        if (jsonObject == null)
            return false;
        isDefaultFragment = jsonObject.optBoolean(KEY_DEFAULT);
        coverPath = jsonObject.optString(KEY_COVER_PATH);
        sceneIdentifiers = jsonObject.optString(KEY_SCENE_IDENTIFIER);
        // Clearing first makes each list match the JSON instead of adding to earlier contents.
        overlayList.clear();
        JSONArray array = jsonObject.optJSONArray(KEY_OVERLAY_IDENTIFIER);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                overlayList.add(array.optString(i));
            }
        }
        subtitleList.clear();
        array = jsonObject.optJSONArray(KEY_SUBTITLE_IDENTIFIER);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                subtitleList.add(array.optString(i));
            }
        }
        return true;
    }
}
