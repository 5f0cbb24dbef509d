/*
 * Edits a template slot against the EditDataHandler's current collages and background. onCrop
 * opens the crop screen on a mask-free copy of the current picture, alongside a copy of the
 * template default. onResultCrop writes the crop result back to the live collage. onResultReplace
 * builds an image from a path and swaps it into the background or the matching collage. Collages
 * are found by the identity of the slot's media object, so that object must be the same instance a
 * collage holds.
 */
package com.lannovo.uisdk.ui.template.helper.use;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lannovo.bean.template.ReplaceType;
import com.lannovo.template.R;
import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.edit.EditDataHandler;
import com.lannovo.uisdk.ui.template.helper.RestoreModel;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;

import java.util.List;

public class PipEditHelper {
    private final static String TAG = "PipEditHelper";

    /**
     * Compares with ==, not equals, so only the exact instance matches.
     */
    private CollageInfo getCollage(PEImageObject object, List<CollageInfo> list) {
        for (CollageInfo info : list) {
            if (info.getImageObject() == object) {
                return info;
            }
        }
        return null;
    }

    public void onCrop(Context context, ReplaceMedia media, EditDataHandler dataHandler, List<ReplaceMedia> defaultList, float ratio, ActivityResultHelper resultHelper, FrameLayout layout) {
        if (media == null || media.isLocking()) {
            Log.e(TAG, "onCrop: " + media);
            return;
        }
        if (media.getMediaType() != ReplaceType.TypePip) {
            return;
        }
        CollageInfo info = getCollage(media.getMediaObject(), dataHandler.getParam().getCollageInfos());
        if (info == null) {
            return;
        }
        PEImageObject currentObj = info.getImageObject();
        if (currentObj == null) {
            return;
        }
        PEImageObject defaultObj = null;
        // Finds the default slot with isSame and copies its object, so cropping cannot change the
        // default list.
        for (ReplaceMedia media1 : defaultList) {
            if (media.isSame(media1)) {
                defaultObj = media1.getMediaObject().copy();
                break;
            }
        }
        if (defaultObj == null) {
            onToast(context, context.getString(R.string.lannovo_template_unknown_mistake));
            return;
        }
        // The crop works on a copy, and the live collage changes only later in onResultCrop.
        PEImageObject newObj = currentObj.copy();
        newObj.setMaskObject(null); //去掉蒙版
        resultHelper.crop(context, newObj, defaultObj, ratio, layout.getWidth(), layout.getHeight());
    }

    public boolean onResultCrop(RectF show, RectF clipRect, int angle, ReplaceMedia media, EditDataHandler dataHandler) {
        if (media == null) {
            return false;
        }
        ReplaceType type = media.getMediaType();
        // Only pip slots can be cropped; background and any other type return false.
        if (type == ReplaceType.TypeBG) {
            return false;
        }
        if (type != ReplaceType.TypePip) {
            return false;
        }
        CollageInfo info = getCollage(media.getMediaObject(), dataHandler.getParam().getCollageInfos());
        if (info == null) {
            return false;
        }
        // The step is saved before the clip, show rectangle and angle change, the same order
        // onResultReplace uses.
        dataHandler.onSaveAdjustStep(115);
        PEImageObject object = info.getImageObject();
        if (clipRect != null) {
            // clipRect holds fractions of the object's size and is scaled to pixels here. Example:
            // width 1000, height 800 and clip (0.1, 0.2, 0.9, 0.8) give (100, 160, 900, 640). A
            // null clipRect clears the clip.
            RectF rectF = new RectF(clipRect.left * object.getWidth(), clipRect.top * object.getHeight(),
                    clipRect.right * object.getWidth(), clipRect.bottom * object.getHeight());
            object.setClipRectF(rectF);
        } else {
            object.setClipRectF(null);
        }
        object.setShowRectF(show);
        object.setShowAngle(angle);
        return true;
    }

    public PEImageObject onResultReplace(String path, ReplaceMedia media, EditDataHandler dataHandler, RestoreModel restoreHelper) {
        // If the path cannot build a PEImageObject, src stays null and the method returns null.
        PEImageObject src = null; //处理新增资源
        try {
            src = new PEImageObject(path);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        if (media == null || src == null) {
            return null;
        }
        ReplaceType type = media.getMediaType();
        if (type == ReplaceType.TypeBG) {
            ExtImageInfo extImageInfo = dataHandler.getExtImage();
            // A background slot is replaced only when a background already exists.
            if (extImageInfo == null || extImageInfo.getBackground() == null)
                return null;
            dataHandler.onSaveAdjustStep(121);
            // replaceScene runs before setBackground, while the old background is still reachable.
            restoreHelper.replaceScene(src, extImageInfo.getBackground());
            extImageInfo.setBackground(src);
            return src;
        } else if (type == ReplaceType.TypePip) {
            CollageInfo collageInfo = getCollage(media.getMediaObject(), dataHandler.getParam().getCollageInfos());
            if (collageInfo == null)
                return null;
            dataHandler.onSaveAdjustStep(115);
            restoreHelper.replaceCollage(src, collageInfo);
            return src;
        }
        return null;
    }


    private void onToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
