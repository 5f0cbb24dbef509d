package com.lannovo.api;

import android.content.Context;

import androidx.activity.result.contract.ActivityResultContract;

import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.api.manager.UIConfiguration;
import com.lannovo.bean.template.RReplaceMedia;
import com.lannovo.uisdk.internal.SdkEntryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI SDK's entry for the host: set up once with the app key and the configurations, then the
 * host opens the SDK's screens (TemplateActivity.createIntent, BlurActivity.createIntent, ...).
 */
public class SdkEntry {

    /**
     * @param appKey  sent with every material request
     * @param ui      server base URLs and UUID (Configuration.initUIConfiguration)
     * @param export  export settings (Configuration.initExportConfiguration)
     */
    public static void initialize(Context context, String appKey, UIConfiguration ui, ExportConfiguration export) {
        SdkEntryHandler.getInstance().initialize(context.getApplicationContext(), appKey, ui, export);
    }

    /**
     * The host's album: one contract that picks a picture (its path), one that picks the media a
     * template's replaceable items ask for (answering a list of the engine's PEImageObject).
     */
    public static void setAlbumContracts(ActivityResultContract<Void, ArrayList<String>> album,
                                         ActivityResultContract<ArrayList<RReplaceMedia>, ? extends ArrayList<?>> albumTemplate) {
        SdkEntryHandler.getInstance().setAlbumContracts(album, albumTemplate);
    }

    public static SdkEntryHandler getSdkService() {
        return SdkEntryHandler.getInstance();
    }

    /**
     * The saved image-edit drafts, newest first.
     */
    public static List<IVirtualImageInfo> getDraftList(Context context) {
        return SdkEntryHandler.getInstance().getDraftList();
    }
}
