/*
 * Converts one subtitle between three forms: a template JSON object, a WordInfoExt editing model,
 * and its own public fields, which sit between the two. readJson and setData fill the fields from
 * JSON or from a model; toJson writes the fields back out, and getData builds a WordInfoExt from
 * them once and caches it. Each WordItem in itemList carries one caption line and its flower
 * settings. moveFile copies the item files and the bubble folder into an export folder and
 * rewrites bubblePath for the target location.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.Point;
import android.text.TextUtils;

import com.lannovo.uisdk.bean.model.StyleInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.flower.Flower;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.util.helper.SubUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版字幕信息
 */
public class TemplateWordExt implements BaseInfo<WordInfoExt> {
    private static final String KEY_SHOW = "showRectF";
    private static final String KEY_WORD_ITEM = "wordItem";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_IDENTIFIER_SCENE = "identifierScene";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_ANGLE = "angle";
    private static final String KEY_SCALE = "scale";
    private static final String KEY_BUBBLE = "folderPath";
    private static final String KEY_BUBBLE_CATEGORY = "networkCategoryId";
    private static final String KEY_BUBBLE_RESOURCE = "networkResourceId";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    private static final String KEY_SPEECH_PATH = "speechPath";
    private static final String KEY_PREVIEW = "previewSize";
    private static final String KEY_PREVIEW_WIDTH = "width";
    private static final String KEY_PREVIEW_HEIGHT = "height";
    /**
     * Cache filled by the first getData call and returned unchanged on every later call.
     */
    private WordInfoExt mWordInfoExt;
    public int id;
    /**
     * Layer level, copied into the model and the JSON unchanged.
     */
    private int mLevel;
    public String identifier;
    public String identifierScene;
    public int groupId;//用于组字幕
    public int angle;//角度
    public float scale;//缩放
    /**
     * Display rectangle, read from and written to the showRectF key.
     */
    public final SizeInfo showInfo = new SizeInfo();
    /**
     * One entry per caption line; both setData and readJson clear the list before refilling it.
     */
    public final ArrayList<WordItem> itemList = new ArrayList<>();
    //贴纸信息
    public String bubblePath;
    public String bubbleCategoryId;//贴纸
    public String bubbleResourceId;//贴纸
    //起始时间
    public float timelineFrom;
    public float timelineTo;
    public String speechPath;
    /**
     * Preview size the layout was made against, stored under previewSize as width and height.
     */
    public Point parentSize;
    /**
     * Template version that decides the rotation sign in getData; 7 or lower negates the angle.
     */
    public int mVersion = 8;

    @Override
    public WordInfoExt getData(String parentFolder) {
        // Builds only when the cache is empty, so a later parentFolder argument or field change
        // has no effect on the returned object.
        if (mWordInfoExt == null) {
            mWordInfoExt = new WordInfoExt();
            mWordInfoExt.setLevel(mLevel);
            mWordInfoExt.setTimeline(Utils.s2ms(timelineFrom), Utils.s2ms(timelineTo));
            for (WordItem item : itemList) {
                // Each caption line is added as a label before its flower is handled.
                CaptionItem captionItem = item.getData(parentFolder);
                //添加字幕数据
                mWordInfoExt.getCaption().addLabel(captionItem);
                //转换花字
                if (!TextUtils.isEmpty(item.flowerPath) && !"-1".equals(item.flowerCategoryId)) {
                    // The flower is applied only when flowerPath is non-empty and flowerCategoryId
                    // is not "-1". Its id is the hash of the resolved local path.
                    String path = PathUtils.getFilePath(parentFolder, item.flowerPath);
                    Flower flower = new Flower(item.flowerResourceId, null);
                    flower.setLocalPath(path);
                    if (path != null) {
                        flower.setId(String.valueOf(path.hashCode()));
                    }
                    // setFlower changes the text color as a side effect, so the current color is
                    // saved first and restored after.
                    int color = mWordInfoExt.getCaption().getCaptionItem().getTextColor();
                    //会自动设置颜色
                    mWordInfoExt.setFlower(flower);
                    mWordInfoExt.getCaption().getCaptionItem().setTextColor(color);
                }
            }
            // Fallback ids are used when either id is null. This can happen after setData, because
            // readJson's optString yields an empty string rather than null.
            if (bubbleCategoryId == null || bubbleResourceId == null) {
                bubbleCategoryId = "16239885";
                bubbleResourceId = "1000001";
            }
            if (!TextUtils.isEmpty(bubblePath)) {
                String bubble = PathUtils.getFilePath(parentFolder, bubblePath);
                //检测本地是否存在
                File file = new File(bubble, "config.json");
                // A bubble folder is registered as a downloaded style only when it holds a
                // config.json; setBubble is still called without one.
                if (bubble != null && FileUtils.isExist(file)) {
                    StyleInfo styleInfo = new StyleInfo(true);
                    styleInfo.pid = bubble.hashCode();
                    styleInfo.mlocalpath = file.getParent();
                    styleInfo.category = bubbleCategoryId;
                    styleInfo.resourceId = bubbleResourceId;
                    styleInfo.isdownloaded = true;
                    SubUtils.getInstance().putStyleInfo(styleInfo);
                }
                mWordInfoExt.setBubble(bubbleCategoryId, bubbleResourceId, bubble);
            }
            CaptionExtObject object = mWordInfoExt.getCaption();
            // 版本7及以前的模板角度方向相反
            if (mVersion <= 7) {
                object.setRotateCaption(-angle);
            } else {
                object.setRotateCaption(angle);
            }

            object.setOriginalRectF(null, showInfo.getShowRectF());
            mWordInfoExt.setRecoverScale(scale);
            mWordInfoExt.setIdentifier(identifier);
            mWordInfoExt.setIdentifierScene(identifierScene);
            mWordInfoExt.setGroupId(groupId);
            mWordInfoExt.setParentSize(parentSize);
            //更新
            mWordInfoExt.recoverBubble();
        }
        return mWordInfoExt;
    }

    @Override
    public boolean setData(WordInfoExt data) {
        if (data == null) {
            return false;
        }
        mLevel = data.getLevel();
        CaptionExtObject object = data.getCaption();
        // The identifier is rebuilt from the model id, so id 5 gives "subtitle_5", replacing any
        // identifier read from JSON.
        identifier = "subtitle_" + data.getId();
        timelineFrom = Utils.ms2s(data.getStart());
        timelineTo = Utils.ms2s(data.getEnd());
        angle = data.getAngle();
        scale = object.getScale();
        showInfo.setShowRectF(object.getShowRectF());
        bubblePath = data.getBubblePath();
        bubbleCategoryId = data.getCategory();
        bubbleResourceId = data.getResourceId();
        itemList.clear();
        ArrayList<CaptionItem> list = object.getCaptionAll();
        if (list != null && list.size() > 0) {
            for (CaptionItem item : list) {
                WordItem wordItem = new WordItem();
                wordItem.setData(item);
                // Every caption line gets the same subtitle-wide flower.
                wordItem.setFlower(data.getFlower());
                itemList.add(wordItem);
            }
        }
        id = data.getId();
        identifierScene = data.getIdentifierScene();
        parentSize = object.getParentSize();
        return true;
    }

    @Override
    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        mLevel = jsonObject.optInt(KEY_LEVEL);
        identifier = jsonObject.optString(KEY_IDENTIFIER);
        identifierScene = jsonObject.optString(KEY_IDENTIFIER_SCENE);
        groupId = jsonObject.optInt(KEY_GROUP_ID);
        timelineFrom = (float) jsonObject.optDouble(KEY_TIME_LINE_FROM);
        // optDouble returns NaN for a missing key. A missing start becomes 0 and a negative start
        // is clamped to 0; a missing end becomes 1, so a subtitle with no times spans 0 to 1
        // second.
        if (Float.isNaN(timelineFrom)) {
            timelineFrom = 0;
        }
        if (timelineFrom < 0) {
            timelineFrom = 0;
        }
        timelineTo = (float) jsonObject.optDouble(KEY_TIME_LINE_TO);
        if (Float.isNaN(timelineTo)) {
            timelineTo = 1;
        }
        angle = jsonObject.optInt(KEY_ANGLE);
        // Scale defaults to 1 when absent, and angle defaults to 0.
        scale = (float) jsonObject.optDouble(KEY_SCALE, 1);
        showInfo.readJson(jsonObject.optJSONObject(KEY_SHOW));
        bubblePath = jsonObject.optString(KEY_BUBBLE);
        bubbleCategoryId = jsonObject.optString(KEY_BUBBLE_CATEGORY);
        bubbleResourceId = jsonObject.optString(KEY_BUBBLE_RESOURCE);
        itemList.clear();
        JSONArray array = jsonObject.optJSONArray(KEY_WORD_ITEM);
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                WordItem item = new WordItem();
                // Entries that WordItem rejects are skipped rather than failing the whole read.
                if (item.readJson(array.optJSONObject(i)))
                    itemList.add(item);
            }
        }
        speechPath = jsonObject.optString(KEY_SPEECH_PATH);
        JSONObject obj = jsonObject.optJSONObject(KEY_PREVIEW);
        // Without a previewSize object, parentSize keeps whatever value it had before.
        if (obj != null) {
            int wd = obj.optInt(KEY_PREVIEW_WIDTH);
            int ht = obj.optInt(KEY_PREVIEW_HEIGHT);
            parentSize = new Point(wd, ht);
        }
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        // With no caption lines an empty object is returned, so nothing of this subtitle is saved.
        if (itemList.size() <= 0) {
            return object;
        }
        try {
            object.put(KEY_LEVEL, mLevel);
            object.put(KEY_IDENTIFIER, identifier);
            object.put(KEY_IDENTIFIER_SCENE, identifierScene);
            object.put(KEY_GROUP_ID, groupId);
            object.put(KEY_TIME_LINE_FROM, timelineFrom);
            object.put(KEY_TIME_LINE_TO, timelineTo);
            object.put(KEY_ANGLE, angle);
            object.put(KEY_SCALE, scale);
            object.put(KEY_SHOW, showInfo.toJson());
            object.put(KEY_BUBBLE, bubblePath);
            object.put(KEY_BUBBLE_CATEGORY, bubbleCategoryId);
            object.put(KEY_BUBBLE_RESOURCE, bubbleResourceId);
            if (itemList.size() > 0) {
                JSONArray array = new JSONArray();
                for (WordItem item : itemList) {
                    array.put(item.toJson());
                }
                object.put(KEY_WORD_ITEM, array);
            }
            if (parentSize != null) {
                JSONObject obj = new JSONObject();
                obj.put(KEY_PREVIEW_WIDTH, parentSize.x);
                obj.put(KEY_PREVIEW_HEIGHT, parentSize.y);
                object.put(KEY_PREVIEW, obj);
            }
            object.put(KEY_SPEECH_PATH, speechPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Latched result of moveFile; once true, later calls skip all copying.
     */
    private boolean mSuccess;

    @Override
    public boolean moveFile(String parentPath, String folderPath, String targetPath) {
        if (mSuccess) {
            return true;
        }
        // Set true before copying so that the error callback below can reset it to false.
        mSuccess = true;
        for (WordItem item : itemList) {
            // Stops at the first item that fails, leaving the flag false so a later call retries
            // from the start.
            if (!item.moveFile(parentPath, folderPath, targetPath)) {
                mSuccess = false;
                return false;
            }
        }
        String bubbleFileName = null;
        if (!TextUtils.isEmpty(bubblePath)) {
            File file = new File(bubblePath);
            bubbleFileName = file.getName();
            // The callback only records failure; onProgress always returns false.
            FileUtils.IExport2 export = new FileUtils.IExport2() {
                @Override
                public void onError() {
                    mSuccess = false;
                }

                @Override
                public boolean onProgress(int progress, int err) {
                    return false;
                }
            };
            // The bubble folder is copied into folderPath under its own name, and the result is
            // checked through the flag after the synchronous copy.
            FileUtils.syncCopyFolder(file, new File(folderPath, bubbleFileName), export);
            if (!mSuccess) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(bubbleFileName)) {
            // The path is rewritten for targetPath, not folderPath. For example, a bubble at
            // a/b/style with target t becomes t/style.
            bubblePath = targetPath + "/" + bubbleFileName;
        }
        return true;
    }
}
