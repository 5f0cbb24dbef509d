package com.lannovo.uisdk.bean.template;

import org.json.JSONObject;

/**
 * One kind of item in a template's config.json, between its JSON form and the editor's object.
 *
 * @param <T> the editor's object
 */
public interface BaseInfo<T> {
    /**
     * The editor's object, its files looked up under the template folder.
     */
    T getData(String folderPath);

    /**
     * Takes the values of the editor's object; false when it can't be saved.
     */
    boolean setData(T data);

    boolean readJson(JSONObject json);

    JSONObject toJson();

    /**
     * Copies the item's files from the source folder into the target folder (under the new name).
     */
    boolean moveFile(String sourceFolder, String targetFolder, String newName);
}
