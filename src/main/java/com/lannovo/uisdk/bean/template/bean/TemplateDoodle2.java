/*
 * Holds a doodle layer for a template. readJson loads the step entries, level, angle and display
 * rect from JSON into raw fields, and getData builds a DoodleInfo from them on its first call,
 * keeping only the steps whose parse against the folder succeeds. setData replaces that cached
 * info directly. toJson and moveFile read only the cached info, so they return an empty object or
 * do nothing until getData or setData has supplied one.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.RectF;

import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.lannovo.uisdk.bean.model.doodle.DoodleStep;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.alvaza.doodle.DoodleItem;
import com.dalrivio.common.utils.TemplateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDoodle2 implements BaseInfo<DoodleInfo> {
    /**
     * 涂鸦步骤列表
     */
    private static final String KEY_ITEM = "item";
    /**
     * 等级
     */
    private static final String KEY_LEVEL = "level";
    private static final String KEY_ANGLE = "angle";
    private static final String KEY_SHOW = "showRectF";
    /**
     * 缓存doodle对象
     */
    private DoodleInfo mDoodleInfo;
    /**
     * 解析已解析好的子项
     */
    private ArrayList<DoodleStep> doodleStepList = null;
    private float angle;
    private RectF showRectF;
    private int mLevel;

    @Override
    public DoodleInfo getData(String folderPath) {
        // The info is built only on the first call; later calls return the same instance even if
        // folderPath differs or readJson has run again.
        if (mDoodleInfo == null) {
            mDoodleInfo = new DoodleInfo();
            mDoodleInfo.setLevel(mLevel);
            if (doodleStepList != null) {
                ArrayList<DoodleStep> list = new ArrayList<>();
                ArrayList<DoodleItem> itemList = new ArrayList<>();
                for (DoodleStep doodle : doodleStepList) {
                    // A step whose parse fails is left out of both lists, so step i and doodle
                    // item i always refer to the same step.
                    if (doodle.parse(folderPath)) {
                        list.add(doodle);
                        itemList.add(doodle.getItem());
                    }
                }
                mDoodleInfo.setStepList(list);
                mDoodleInfo.getDoodle()
                        .setDoodleList(itemList);
            }
            mDoodleInfo.setAngle(angle);
            mDoodleInfo.setShowRectF(showRectF);
        }
        return mDoodleInfo;
    }

    @Override
    public boolean setData(DoodleInfo data) {
        mDoodleInfo = data;
        // A null argument clears the cache and resets the level to 0, so the next getData rebuilds
        // the info from the fields read from JSON.
        mLevel = data != null ? data.getLevel() : 0;
        return true;
    }

    @Override
    public boolean readJson(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        JSONArray array = obj.optJSONArray(KEY_ITEM);
        if (array != null) {
            doodleStepList = new ArrayList<>();
            // An entry that is not an object gives a null optObj, which is still handed to a new
            // step, and that step is kept in the list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject optObj = array.optJSONObject(i);
                DoodleStep audioFilter = new DoodleStep();
                audioFilter.readJson(optObj);
                doodleStepList.add(audioFilter);
            }
        }
        mLevel = obj.optInt(KEY_LEVEL);
        // optDouble returns NaN when the key is missing, so a template without an angle stores
        // Float.NaN here.
        angle = (float) obj.optDouble(KEY_ANGLE);
        showRectF = TemplateUtils.INSTANCE.json2RectF(obj.optJSONObject(KEY_SHOW));
        return true;
    }


    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        if (mDoodleInfo != null) {
            ArrayList<DoodleStep> stepList = mDoodleInfo.getStepList();
            JSONArray array = new JSONArray();
            for (DoodleStep step1 : stepList) {
                JSONObject json = step1.toJson();
                array.put(json);
            }
            try {
                obj.put(KEY_LEVEL, mLevel);
                obj.put(KEY_ITEM, array);
                // The angle is taken from the doodle object, not from the angle field, and a NaN
                // angle is left out, so a missing angle stays missing when written back.
                if (!Float.isNaN(mDoodleInfo.getDoodle().getAngle())) {
                    obj.put(KEY_ANGLE, mDoodleInfo.getDoodle().getAngle());
                }
                obj.put(KEY_SHOW, TemplateUtils.INSTANCE.rectF2Json(mDoodleInfo.getShowRectF()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }


    @Override
    public boolean moveFile(String sourceFolder, String targetFolder, String newFileFolder) {
        boolean b = true;
        if (mDoodleInfo != null) {
            ArrayList<DoodleStep> stepList = mDoodleInfo.getStepList();
            for (DoodleStep step : stepList) {
                // Stops at the first step that fails to move and returns false; steps already
                // moved stay moved.
                if (!step.moveFile(sourceFolder, targetFolder, newFileFolder)) {
                    return false;
                }
            }
        }
        return b;
    }


}
