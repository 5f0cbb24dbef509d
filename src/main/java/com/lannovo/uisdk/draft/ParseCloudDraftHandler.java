/*
 * Turns a downloaded cloud draft into a local draft. It loads the downloaded files as template
 * data and restores a VirtualIImageInfo from them. The restored draft is tagged with the cloud
 * ubid, file and cover, moved into the draft area and stored in DraftData, then handed to the
 * callback.
 */
package com.lannovo.uisdk.draft;

import android.content.Context;

import com.lannovo.api.IVirtualImageInfo;
import com.lannovo.api.bean.DraftCloudInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.database.DraftData;
import com.lannovo.uisdk.ui.template.helper.RestoreModel;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.alvaza.base.lib.utils.FileUtils;

public class ParseCloudDraftHandler {
    public interface Callback {
        void onResult(IVirtualImageInfo info);
    }

    public static void parseBackup(final Context context, DraftCloudInfo info, Callback callback) {

        // A missing info or a missing downloaded path yields null at once, with no template
        // loading.
        if (info == null || !FileUtils.isExist(info.getDownPath())) {
            callback.onResult(null);
            return;
        }
        final TemplateData templateData = new TemplateData();
        templateData.setLocalPath(info.getDownPath(), isReady -> {
            VirtualIImageInfo ret = null;
            // If the template data did not become ready, the callback receives null instead of a
            // draft.
            if (isReady) {
                ret = new RestoreModel(templateData).process(context);
                ret.setBackup(null, null, info.cloudDraft.getUbid(), info.cloudDraft.getFile(), info.cloudDraft.getCover());
                ret.setCover(info.cloudDraft.getCover());
                ret.createBasePath();
                ret.setExtDraftType(0);
                ret.setTemplateDir(templateData.getTemplateInfo().getPath());
                ret.moveToDraft(context);
                DraftData.getInstance().insertOrReplace(ret);
            }
            callback.onResult(ret);
        });
    }
}
