/*
 * Decides which segmentation models the collages need, loads them, and then calls callback.inited
 * once. It reads each collage image's ImageOb tag for the segment type. The portrait analyzer
 * loads first and the sky analyzer loads after it, each only when needed. When neither is needed,
 * the callback runs at once on the calling thread.
 */
package com.lannovo.uisdk.ui.template.helper.use;

import android.content.Context;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.util.helper.segment.ModelHelperImp;

import java.util.List;

public class AIHelper {
    private Context mContext;
    private VirtualIImageInfo virtualImageInfo;
    /**
     * These flags are only ever set to true, so a second checkAI on the same instance keeps needs
     * found earlier.
     */
    private boolean bNeedPerson = false, bNeedSky = false;

    public AIHelper(Context context, VirtualIImageInfo info) {
        mContext = context;
        virtualImageInfo = info;
    }

    public void checkAI(ModelHelperImp.Callback callback) {
        List<CollageInfo> collageInfoList = virtualImageInfo.getCollageInfos();
        if (collageInfoList != null) {
            for (CollageInfo info : collageInfoList) {
                // Each collage's image object must carry an ImageOb tag, because it is cast
                // without a check.
                ImageOb ob = (ImageOb) info.getImageObject().getTag();
                if (ob.getSegmentType() == 1) { //人像
                    bNeedPerson = true;
                } else if (ob.getSegmentType() == 2) { //天空
                    bNeedSky = true;
                }
            }
        }
        if (bNeedPerson) {
            // Sky is checked inside the portrait completion, so sky loading starts only after the
            // portrait analyzer reports ready.
            ModelHelperImp.checkAnalyzer(mContext, () -> {
                if (bNeedSky) {
                    loadSky(() -> callback.inited());
                } else {
                    callback.inited();
                }
            });
        } else {
            if (bNeedSky) {
                loadSky(() -> callback.inited());
            }else{
                callback.inited();
            }
        }
    }

    private void loadSky(ModelHelperImp.Callback callback) {
        ModelHelperImp.checkSkyAnalyzer(mContext, () -> callback.inited());
    }

}
