/*
 * Converts a sticker between a template JSON record and the editor's StickerInfo, and copies its
 * image folder when a template is saved. readJson and setData fill the public fields, toJson
 * writes them back, and getData builds a StickerInfo from them. moveFile copies the image and
 * config.json, then rewrites imageFolderPath relative to the new location. Size is stored divided
 * by the scale, next to a center point, and getData multiplies it back around that center. getData
 * and moveFile cache their outcome in mStickerInfo and mSuccess, so a later change to the fields
 * does not rebuild or recopy anything.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.StyleInfo;
import com.lannovo.uisdk.bean.template.BaseInfo;
import com.lannovo.uisdk.util.PathUtils;
import com.lannovo.uisdk.util.Utils;
import com.lannovo.uisdk.util.helper.CommonStyleUtils;
import com.lannovo.uisdk.util.helper.StickerUtils;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.FlipType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateSticker implements BaseInfo<StickerInfo> {

    private static final String KEY_FOLDER_PATH = "imageFolderPath";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_MIRROR_HORIZONTAL = "isHorizontalMirror";
    private static final String KEY_MIRROR_VERTICAL = "isVerticalMirror";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    private static final String KEY_OPACITY = "opacity";
    private static final String KEY_SCALE = "scale";
    private static final String KEY_SHOW_SIZE = "sizeF";
    private static final String KEY_CENTER = "centerF";
    private static final String KEY_ANGLE = "angle";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_CATEGORY_ID = "networkCategoryId";
    private static final String KEY_RESOURCE_ID = "networkResourceId";

    public String imageFolderPath;
    private String caption;

    public boolean isHorizontalMirror;
    public boolean isVerticalMirror;

    public float timelineFrom;
    public float timelineTo;

    public float opacity;
    public float scale;

    public int angle;

    /**
     * Unscaled sticker size: setData divides the rect size by scale and getData multiplies it
     * back; toJson writes it under "sizeF" after setHideXY.
     */
    public SizeInfo sizeInfo;
    /**
     * Used only as a point through getPintF/setPintF; toJson writes it under "centerF" after
     * setHideWH.
     */
    public SizeInfo centerF;

    private int mLevel;

    public String networkCategoryId;
    public String networkResourceId;

    /**
     * Built once by getData and returned unchanged on every later call.
     */
    private StickerInfo mStickerInfo;
    /**
     * Set by moveFile; once true, later moveFile calls return true without copying again.
     */
    private boolean mSuccess;

    @Override
    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // Missing keys fall back to the opt defaults: 0, false, empty string, or NaN for the
        // optDouble fields, which toJson later skips.
        mLevel = jsonObject.optInt(KEY_LEVEL);
        imageFolderPath = jsonObject.optString(KEY_FOLDER_PATH);
        caption = jsonObject.optString(KEY_CAPTION);
        isHorizontalMirror = jsonObject.optBoolean(KEY_MIRROR_HORIZONTAL);
        isVerticalMirror = jsonObject.optBoolean(KEY_MIRROR_VERTICAL);
        timelineFrom = (float) jsonObject.optDouble(KEY_TIME_LINE_FROM);
        // A negative start is clamped to 0; NaN fails the comparison and stays NaN.
        if (timelineFrom < 0)
            timelineFrom = 0;
        timelineTo = (float) jsonObject.optDouble(KEY_TIME_LINE_TO);
        opacity = (float) jsonObject.optDouble(KEY_OPACITY);
        scale = (float) jsonObject.optDouble(KEY_SCALE);
        // Both SizeInfo objects are always created, even when the sub-object is absent and
        // optJSONObject yields null.
        sizeInfo = new SizeInfo();
        sizeInfo.readJson(jsonObject.optJSONObject(KEY_SHOW_SIZE));
        centerF = new SizeInfo();
        centerF.readJson(jsonObject.optJSONObject(KEY_CENTER));
        angle = jsonObject.optInt(KEY_ANGLE);

        networkCategoryId = jsonObject.optString(KEY_CATEGORY_ID);
        networkResourceId = jsonObject.optString(KEY_RESOURCE_ID);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Without a folder path there is no image to refer to, so an empty object is returned.
        if (TextUtils.isEmpty(imageFolderPath))
            return jsonObject;
        try {
            jsonObject.put(KEY_LEVEL, mLevel);
            jsonObject.put(KEY_FOLDER_PATH, imageFolderPath);
            jsonObject.put(KEY_CAPTION, caption);
            jsonObject.put(KEY_MIRROR_HORIZONTAL, isHorizontalMirror);
            jsonObject.put(KEY_MIRROR_VERTICAL, isVerticalMirror);
            // JSONObject.put throws JSONException for NaN, so values left NaN by absent keys are
            // skipped to keep the rest of the record.
            if (!Float.isNaN(timelineFrom))
                jsonObject.put(KEY_TIME_LINE_FROM, timelineFrom);
            if (!Float.isNaN(timelineTo))
                jsonObject.put(KEY_TIME_LINE_TO, timelineTo);
            if (!Float.isNaN(opacity))
                jsonObject.put(KEY_OPACITY, opacity);
            if (!Float.isNaN(scale))
                jsonObject.put(KEY_SCALE, scale);
            if (sizeInfo != null) {
                sizeInfo.setHideXY();
                jsonObject.put(KEY_SHOW_SIZE, sizeInfo.toJson());
            }
            if (centerF != null) {
                centerF.setHideWH();
                jsonObject.put(KEY_CENTER, centerF.toJson());
            }

            jsonObject.put(KEY_ANGLE, angle);

            jsonObject.put(KEY_CATEGORY_ID, networkCategoryId);
            jsonObject.put(KEY_RESOURCE_ID, networkResourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public StickerInfo getData(String basePath) {
        // Built only once; it returns null when no folder path is set or when the path cannot be
        // resolved against basePath.
        if (mStickerInfo == null && !TextUtils.isEmpty(imageFolderPath)) {
            String path = PathUtils.getFilePath(basePath, imageFolderPath);
            if (path == null)
                return mStickerInfo;
            StyleInfo styleInfo = new StyleInfo(false);
            styleInfo.isdownloaded = true;
            styleInfo.mlocalpath = path;
            styleInfo.code = path;
            styleInfo.caption = path;
            // The style is registered with StickerUtils under the hash of its resolved path, and
            // the same pid becomes the sticker's style id. setData later looks it up by that id.
            styleInfo.pid = path.hashCode();
            styleInfo.st = CommonStyleUtils.STYPE.special;
            styleInfo.index = styleInfo.caption.hashCode();
            styleInfo.category = networkCategoryId;
            styleInfo.resourceId = networkResourceId;
            File info = new File(styleInfo.mlocalpath, "config.json");
            // Reads config.json from the sticker folder into styleInfo before it is registered.
            CommonStyleUtils.getConfig(info, styleInfo);
            StickerUtils.getInstance().putStyleInfo(styleInfo);
            mStickerInfo = new StickerInfo();
            mStickerInfo.setLevel(mLevel);
            mStickerInfo.setId(Utils.getId());
            if (centerF != null && sizeInfo != null) {
                PointF center = centerF.getPintF();
                // Half extents are scaled around the center: size 0.2×0.1, scale 2 and center
                // (0.5, 0.5) give w=0.2 and h=0.1, so the rect is (0.3, 0.4, 0.7, 0.6).
                float w = sizeInfo.width * scale / 2;
                float h = sizeInfo.height * scale / 2;
                RectF rectF = new RectF(center.x - w, center.y - h, center.x + w, center.y + h);
                mStickerInfo.setRectOriginal(rectF);
            } else {
                // Fallback box centered in the unit square, used when the size or center was never
                // set.
                mStickerInfo.setRectOriginal(new RectF(0.3f, 0.3f, 0.7f, 0.7f));
            }

            mStickerInfo.setStyleId(styleInfo.pid);
            mStickerInfo.setDisf(scale);

            mStickerInfo.setCategory(networkCategoryId, styleInfo.mlocalpath + "/" + styleInfo.code + ".png");
            mStickerInfo.setResourceId(networkResourceId);
            // The stored angle was negated by setData, so negating it again restores the editor's
            // rotation.
            mStickerInfo.setRotateAngle(-angle);

            // Both flags map to the combined flip. If neither is set, no flip type is assigned.
            if(isVerticalMirror&&isHorizontalMirror){
                mStickerInfo.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
            }else if(isVerticalMirror){
                mStickerInfo.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
            }else if(isHorizontalMirror){
                mStickerInfo.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
            }
        }

        return mStickerInfo;
    }

    @Override
    public boolean setData(StickerInfo data) {
        if (data == null)
            return false;
        // The registered style is tried first, by style id and resource id. Failing that, the
        // local folder for the style id is used, and it must contain an image named after the
        // folder with a .jpg or .png extension.
        StyleInfo styleInfo = StickerUtils.getInstance().getStyleInfo(data.getStyleId(), data.getResourceId());
        if (styleInfo == null) {
            String path = StickerUtils.getInstance().queryLocalItem(data.getStyleId());
            if (TextUtils.isEmpty(path))
                return false;
            File file = new File(path);

            if (!(new File(file, file.getName() + ".jpg").exists() ||
                    new File(file, file.getName() + ".png").exists())) {
                return false;
            }
            imageFolderPath = path;
            // The caption is the folder name, because moveFile looks for caption + ".jpg" or
            // ".png" inside imageFolderPath.
            caption = file.getName();
        } else {
            imageFolderPath = styleInfo.mlocalpath;
            caption = styleInfo.code;
        }

        mLevel = data.getLevel();
        // Flags are cleared first, so a flip type of none leaves both false.
        isVerticalMirror = false;
        isHorizontalMirror = false;
        FlipType flipType=data.getFlipType();
        if(flipType==FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL){
            isVerticalMirror = true;
            isHorizontalMirror = true;
        }else if(flipType==FlipType.FLIP_TYPE_VERTICAL){
            isVerticalMirror = true;
        }else if(flipType==FlipType.FLIP_TYPE_HORIZONTAL){
            isHorizontalMirror = true;
        }

        timelineFrom = Utils.ms2s(data.getStart());
        timelineTo = Utils.ms2s(data.getEnd());
        // Opacity is not taken from the StickerInfo and is always written as fully opaque.
        opacity = 1;


        scale = data.getDisf();
        RectF rect = data.getRectOriginal();
        if (rect != null) {
            sizeInfo = new SizeInfo();
            centerF = new SizeInfo();
            // When the parent size is known and the rect is at least 10 on each side, values are
            // normalized to the parent. Example: a rect from x=100 to 300 in a 1000-wide parent
            // with scale 2 gives width 200/1000/2 = 0.1 and centerX 0.2. Otherwise the raw values
            // are kept.
            if (data.getParentWidth() > 0 && data.getParentHeight() > 0 && rect.width() >= 10 && rect.height() >= 10) {
                sizeInfo.setSize(rect.width() / data.getParentWidth() / scale, rect.height() / data.getParentHeight() / scale);
                centerF.setPintF(new PointF(rect.centerX() / data.getParentWidth(), rect.centerY() / data.getParentHeight()));
            } else {
                sizeInfo.setSize(rect.width() / scale, rect.height() / scale);
                centerF.setPintF(new PointF(rect.centerX(), rect.centerY()));
            }
        }

        // Normalizes to (-180, 180] before negating. Example: 270 → 270 → 270 → -90, stored as 90;
        // -450 → -90 → 270 → -90, also stored as 90.
        angle = (int) data.getRotateAngle();
        angle %= 360;
        angle = (angle + 360) % 360;
        if (angle > 180)
            angle -= 360;

        angle = -angle;

        networkCategoryId = data.getCategory();
        networkResourceId = data.getResourceId();
        return true;
    }

    @Override
    public boolean moveFile(String path, String savePath, final String newName) {
        // Without a folder path there is nothing to copy.
        if (TextUtils.isEmpty(imageFolderPath))
            return false;
        if (mSuccess)
            return true;
        // mSuccess is set before copying so the onError callbacks can clear it. The check after
        // each copy relies on the callback having run by then.
        mSuccess = true;
        // The destination folder is named by the MD5 of the caption, so stickers with the same
        // caption share one folder.
        String sourceName = MD5.getMD5(caption);
        File toFile = new File(savePath, sourceName);
        PathUtils.checkPath(toFile);
        String filePath = PathUtils.getFilePath(toFile);

        // The .jpg is tried first, then the .png; the variable holds whichever file exists.
        File jpg = new File(imageFolderPath, caption + ".jpg");
        if (!FileUtils.isExist(jpg)) {
            jpg = new File(imageFolderPath, caption + ".png");
            if (!FileUtils.isExist(jpg)) {
                mSuccess = false;
                return false;
            }
        }

        FileUtils.syncCopyFile(jpg, new File(filePath, jpg.getName()), new FileUtils.IExport2() {
            @Override
            public void onError() {
                mSuccess = false;
            }

            @Override
            public boolean onProgress(int i, int i1) {
                return false;
            }
        });
        if (!mSuccess)
            return false;

        File configFile = new File(imageFolderPath, "config.json");

        FileUtils.syncCopyFile(configFile, new File(filePath, configFile.getName()), new FileUtils.IExport2() {
            @Override
            public void onError() {
                mSuccess = false;
            }

            @Override
            public boolean onProgress(int i, int i1) {
                return false;
            }
        });
        if (!mSuccess)
            return false;
        // The new path is relative (newName/sourceName), and getData later resolves it against a
        // base path through PathUtils.getFilePath.
        imageFolderPath = newName + "/" + sourceName;
        return true;
    }
}
