package com.lannovo.uisdk.internal;

import android.content.Context;
import android.text.TextUtils;

import androidx.activity.result.contract.ActivityResultContract;

import com.lannovo.analyzer.ModelAssetHelper;
import com.lannovo.analyzer.PaddleModelAssetHelper;
import com.lannovo.api.IVirtualImageInfo;
import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.api.manager.UIConfiguration;
import com.lannovo.bean.template.RReplaceMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what SdkEntry was set up with: the context, app key, configurations (the analyzer models
 * come from the UI configuration's server) and the host's album contracts; and the image-edit
 * drafts of this run, by id.
 */
public class SdkEntryHandler {
    private static final SdkEntryHandler sInstance = new SdkEntryHandler();

    private Context mContext;
    private String mAppKey = "";
    private UIConfiguration mUIConfig = new UIConfiguration.Builder().get();
    private ExportConfiguration mExportConfig = new ExportConfiguration.Builder().get();
    private ActivityResultContract<Void, ArrayList<String>> mAlbumContract;
    private ActivityResultContract<ArrayList<RReplaceMedia>, ?> mAlbumTemplateContract;

    public static SdkEntryHandler getInstance() {
        return sInstance;
    }

    public void initialize(Context context, String appKey, UIConfiguration ui, ExportConfiguration export) {
        mContext = context;
        mAppKey = appKey;
        mUIConfig = ui;
        mExportConfig = export;
        // The analyzer models are fetched from the material server too.
        if (!TextUtils.isEmpty(ui.baseUrl)) {
            String models = (ui.baseUrl.endsWith("/") ? ui.baseUrl : ui.baseUrl + "/") + "pesystem/init/pe_asset/model/";
            ModelAssetHelper.setBaseUrl(models);
            PaddleModelAssetHelper.setUrl(models + "ppmattingv1_opt.nb");
        }
    }

    /**
     * @param albumTemplate answers the pictures (the engine's PEImageObject list) for a template's
     *                      replaceable items
     */
    public void setAlbumContracts(ActivityResultContract<Void, ArrayList<String>> album,
                                  ActivityResultContract<ArrayList<RReplaceMedia>, ? extends ArrayList<?>> albumTemplate) {
        mAlbumContract = album;
        mAlbumTemplateContract = albumTemplate;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public UIConfiguration getUIConfig() {
        return mUIConfig;
    }

    public ExportConfiguration getExportConfig() {
        return mExportConfig;
    }

    public ActivityResultContract<Void, ArrayList<String>> getAlbumContract() {
        return mAlbumContract;
    }

    /**
     * The host's template album; its answer is the list of the engine's PEImageObject.
     */
    @SuppressWarnings("unchecked")
    public <O> ActivityResultContract<ArrayList<RReplaceMedia>, O> getAlbumTemplateContract() {
        return (ActivityResultContract<ArrayList<RReplaceMedia>, O>) mAlbumTemplateContract;
    }

    private final Map<Integer, IVirtualImageInfo> mDrafts = new LinkedHashMap<>();

    public synchronized IVirtualImageInfo getDraft(int id) {
        return mDrafts.get(id);
    }

    public synchronized void putDraft(IVirtualImageInfo info) {
        mDrafts.put(info.getId(), info);
    }

    public synchronized void removeDraft(int id) {
        mDrafts.remove(id);
    }

    /**
     * All drafts, the most recently changed first.
     */
    public synchronized List<IVirtualImageInfo> getDraftList() {
        List<IVirtualImageInfo> list = new ArrayList<>(mDrafts.values());
        Collections.sort(list, (o1, o2) -> Long.compare(o2.getUpdateTime(), o1.getUpdateTime()));
        return list;
    }
}
