/*
 * Converts a watermark image between a template JSON record, a CollageInfo for the editor and a
 * ReplaceMedia slot, and copies the image when a template is saved. readJson and setReplace fill
 * the fields and toJson writes them back. getData turns the fractional crop into pixels of the
 * loaded image, and getReplace wraps that result in a replaceable slot. Both results are cached
 * once built. setContext must be called before moveFile, which returns false without a Context; on
 * success moveFile rewrites waterPath relative to the new folder.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.utils.UriUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateWatermark {
    private static final String TAG = "TemplateWatermark";
    private static final String KEY_PATH = "path";
    private static final String KEY_CROP_RECT_F = "cropRect";
    private static final String KEY_SHOE_RECT_F = "showRectF";
    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_ROTATE = "rotate";
    private static final String KEY_REPLACE_TYPE = "replaceType";
    private static final String KEY_GROUP = "groupId";

    public String waterPath;
    /**
     * The crop is kept as fractions (0..1) of the image width and height; getData scales it to
     * pixels and setReplace divides it back.
     */
    public final SizeInfo cropRect = new SizeInfo();
    public final SizeInfo showRectF = new SizeInfo();

    public float alpha;
    public int angle;
    /**
     * Locking by default; setReplace switches this to LockingImage when the slot is not locked.
     */
    public LockingType replaceType = LockingType.Locking;
    public int groupId;

    private CollageInfo mCollageInfo;
    private ReplaceMedia mReplaceMedia;
    /**
     * Set by moveFile; once true, later calls return true without copying again.
     */
    private boolean mSuccess;
    private Context mContext;


    public boolean readJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return false;

        waterPath = jsonObject.optString(KEY_PATH);

        cropRect.readJson(jsonObject.optJSONObject(KEY_CROP_RECT_F));
        showRectF.readJson(jsonObject.optJSONObject(KEY_SHOE_RECT_F));
        // A missing alpha becomes NaN, which toJson then omits.
        alpha = (float) jsonObject.optDouble(KEY_ALPHA);
        angle = jsonObject.optInt(KEY_ROTATE);
        groupId=jsonObject.optInt(KEY_GROUP);
        return true;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // With no image path, an empty object is written.
        if (TextUtils.isEmpty(waterPath))
            return jsonObject;
        try {
            jsonObject.put(KEY_PATH, waterPath);
            jsonObject.put(KEY_CROP_RECT_F, cropRect.toJson());
            jsonObject.put(KEY_SHOE_RECT_F, showRectF.toJson());
            if (!Float.isNaN(alpha))
                jsonObject.put(KEY_ALPHA, alpha);
            jsonObject.put(KEY_ROTATE, angle);
            jsonObject.put(KEY_GROUP, groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public CollageInfo getData(String path) {
        if (mCollageInfo == null) {
            String waterpath = TemplateUtils.getPath(path, waterPath);
            PEImageObject imageObject;
            try {
                imageObject = new PEImageObject(waterpath);
            } catch (InvalidArgumentException e) {
                return mCollageInfo;
            }
            RectF rectF = cropRect.getShowRectF();
            // Example: a crop of (0.25, 0, 0.75, 1) on an 800×600 image gives the pixel rect (200,
            // 0, 600, 600).
            float left = imageObject.getWidth() * rectF.left;
            float top = imageObject.getHeight() * rectF.top;
            float right = imageObject.getWidth() * rectF.right;
            float bottom = imageObject.getHeight() * rectF.bottom;
            imageObject.setClipRectF(new RectF(left, top, right, bottom));
            imageObject.setShowRectF(showRectF.getShowRectF());
            imageObject.setAlpha(alpha);
            imageObject.setShowAngle(angle);
            mCollageInfo = new CollageInfo(imageObject);
        }
        return mCollageInfo;
    }

    public ReplaceMedia getReplace(int index, String basePath) {
        if (mReplaceMedia == null) {
            // The CollageInfo is built on demand; if it cannot be built, null is returned and no
            // ReplaceMedia is cached.
            if (mCollageInfo == null)
                mCollageInfo = getData(basePath);
            if (mCollageInfo == null)
                return mReplaceMedia;
            mReplaceMedia = new ReplaceMedia(ReplaceType.TypeWater);
            mReplaceMedia.setLockingType(replaceType);
            mReplaceMedia.setPosition(index);
            mReplaceMedia.setCover(mCollageInfo.getImageObject().getMediaPath());
            mReplaceMedia.setGroup(groupId);
            // Only a locked slot carries the media object itself; other types get just the cover
            // path.
            if (replaceType == LockingType.Locking) {
                mReplaceMedia.setLocking(true);
                mReplaceMedia.setMediaObject(mCollageInfo.getImageObject());
            }
        }

        return mReplaceMedia;
    }

    public void setReplace(ReplaceMedia replaceMedia) {
        if (replaceMedia == null || replaceMedia.getMediaType() != ReplaceType.TypeWater)
            return;
        PEImageObject imageObject = replaceMedia.getMediaObject();
        if (imageObject != null) {
            waterPath = imageObject.getMediaPath();
            RectF rectF = imageObject.getClipRectF();
            // This is the inverse of the pixel scaling in getData. A missing or empty crop becomes
            // the whole image (0, 0, 1, 1).
            if (rectF != null && !rectF.isEmpty()) {
                float left = rectF.left / imageObject.getWidth();
                float top = rectF.top / imageObject.getHeight();
                float right = rectF.right / imageObject.getWidth();
                float bottom = rectF.bottom / imageObject.getHeight();
                cropRect.setShowRectF(new RectF(left, top, right, bottom));
            } else {
                cropRect.setShowRectF(new RectF(0, 0, 1, 1));
            }
            rectF = imageObject.getShowRectF();
            if (rectF != null && !rectF.isEmpty()) {
                showRectF.setShowRectF(rectF);
            } else {
                showRectF.setShowRectF(new RectF(0, 0, 1, 1));
            }

            // The angle is normalized to [0, 360), e.g. -90 becomes 270. Unlike the sticker angle,
            // it is not shifted to ±180 or negated.
            angle=imageObject.getShowAngle();
            angle %= 360;
            angle = (angle + 360) % 360;
            alpha = imageObject.getAlpha();
        }
        groupId=replaceMedia.getGroup();
        if(replaceMedia.isLocking()){
            replaceType = LockingType.Locking;
        }else {
            replaceType = LockingType.LockingImage;
        }
    }


    public boolean moveFile(String path, String savePath, final String newName) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(waterPath) || mContext == null)
            return false;
        if (mSuccess)
            return true;
        mSuccess = true;
        File objFile;
        // A URI is resolved to an absolute file path when possible; otherwise the string itself is
        // used as the file path.
        if (UriUtils.isUri(waterPath)) {
            String objPath = UriUtils.getAbsolutePath(mContext, waterPath);
            if (objPath != null)
                objFile = new File(objPath);
            else
                objFile = new File(waterPath);
        } else
            objFile = new File(waterPath);

        String name = objFile.getName();
        int dot = name.lastIndexOf(".");
        String suffix = dot >= 0 ? name.substring(dot) : "";
        // The copy is named by the hash of the original name plus its extension, e.g. "logo.png"
        // becomes "<hash>.png". A name without a dot gets no extension.
        String fileName = name.hashCode() + suffix;
        FileUtils.syncCopyFile(objFile, new File(savePath, fileName), new FileUtils.IExport2() {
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

        // The stored path becomes relative to the saved template: newName/fileName.
        waterPath = newName + "/" + fileName;
        return true;
    }


    public void setContext(Context context) {
        this.mContext = context;
    }
}
