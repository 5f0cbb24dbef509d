/*
 * Holds one shared TemplateData in a static field, and strips hidden layers from a
 * VirtualIImageInfo in place. ignoreResource scans five lists the same way. Collages, stickers and
 * graffiti are dropped when hidden or when alpha is zero or less; words and doodles are dropped
 * only when hidden. A hidden filter or adjust is set to null. The caller's info object is changed
 * directly.
 */
package com.lannovo.uisdk.ui.template.helper;

import android.util.Log;

import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.GraffitiInfo;
import com.lannovo.uisdk.bean.model.StickerInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;

import java.util.List;

public class TemplateHelper {
    private static final String TAG = "TemplateHelper";

    /**
     * Public and static, so every caller shares one instance. It stays null until setData or a
     * direct assignment sets it.
     */
    public static TemplateData mData;

    public static TemplateData getData() {
        return mData;
    }

    public static void setData(TemplateData mData) {
        TemplateHelper.mData = mData;
    }

    public static void ignoreResource(VirtualIImageInfo info) {
        List<CollageInfo> collageInfos = info.getCollageInfos();
        if (collageInfos != null) {
            // remove(i) followed by i-- rechecks the element that shifts into slot i. Example: [A
            // hidden, B] removes A at 0, i becomes -1 and then 0, so B is checked.
            for (int i = 0; i < collageInfos.size(); i++) {
                CollageInfo collageInfo = collageInfos.get(i);
                if (collageInfo.isHide() || collageInfo.getAlpha() <= 0) {
                    Log.e(TAG, "ignoreResource: " + i + "/" + collageInfos.size() + " " + collageInfo);
                    collageInfos.remove(i);
                    i--;
                }
            }
        }
        List<WordInfoExt> wordInfoList = info.getWordInfoList();
        if (wordInfoList != null) {
            for (int i = 0; i < wordInfoList.size(); i++) {
                WordInfoExt wordInfo = wordInfoList.get(i);
                // Words have no alpha check; only the hide flag removes them.
                if (wordInfo.isHide()) {
                    Log.e(TAG, "ignoreResource: " + i + "/" + wordInfoList.size() + " " + wordInfo);
                    wordInfoList.remove(i);
                    i--;
                }
            }
        }
        List<StickerInfo> stickerList = info.getStickerList();
        if (stickerList != null) {
            for (int i = 0; i < stickerList.size(); i++) {
                StickerInfo stickerInfo = stickerList.get(i);
                if (stickerInfo.isHide() || stickerInfo.getAlpha() <= 0) {
                    Log.e(TAG, "ignoreResource: " + i + "/" + stickerList.size() + " " + stickerInfo);
                    stickerList.remove(i);
                    i--;
                }
            }
        }
        List<GraffitiInfo> graffitiList = info.getGraffitiList();
        if (graffitiList != null) {
            for (int i = 0; i < graffitiList.size(); i++) {
                GraffitiInfo graffitiInfo = graffitiList.get(i);
                if (graffitiInfo.isHide() || graffitiInfo.getAlpha() <= 0) {
                    Log.e(TAG, "ignoreResource: " + i + "/" + graffitiList.size() + " " + graffitiInfo);
                    graffitiList.remove(i);
                    i--;
                }
            }
        }
        List<DoodleInfo> doodleList = info.getDoodleList();
        if (doodleList != null) {
            for (int i = 0; i < doodleList.size(); i++) {
                DoodleInfo doodleInfo = doodleList.get(i);
                if (doodleInfo.isHide()) {
                    Log.e(TAG, "ignoreResource: " + i + "/" + doodleList.size() + " " + doodleInfo);
                    doodleList.remove(i);
                    i--;
                }
            }
        }
        // With no ext image info, the filter and adjust steps are skipped.
        ExtImageInfo extImageInfo = info.getExtImageInfo();
        if (extImageInfo != null) {
            FilterInfo filterInfo = extImageInfo.getFilter();
            if (filterInfo != null && filterInfo.isHide()) {
                extImageInfo.setFilter(null);
            }
            FilterInfo adjustInfo = extImageInfo.getAdjust();
            if (adjustInfo != null && adjustInfo.isHide()) {
                extImageInfo.setAdjust(null);
            }
        }
    }
}
