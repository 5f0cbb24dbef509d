package com.lannovo.uisdk.internal;

import android.content.Context;

import androidx.activity.result.contract.ActivityResultContract;

import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.api.manager.UIConfiguration;
import com.lannovo.bean.template.RReplaceMedia;
import com.alvaza.models.PEImageObject;

import java.util.ArrayList;

/**
 * Holds what SdkEntry was set up with: the context, app key, configurations and the host's album
 * contracts.
 */
public class SdkEntryHandler {
    private static final SdkEntryHandler sInstance = new SdkEntryHandler();

    private Context mContext;
    private String mAppKey = "";
    private UIConfiguration mUIConfig = new UIConfiguration.Builder().get();
    private ExportConfiguration mExportConfig = new ExportConfiguration.Builder().get();
    private ActivityResultContract<Void, ArrayList<String>> mAlbumContract;
    private ActivityResultContract<ArrayList<RReplaceMedia>, ArrayList<PEImageObject>> mAlbumTemplateContract;

    public static SdkEntryHandler getInstance() {
        return sInstance;
    }

    public void initialize(Context context, String appKey, UIConfiguration ui, ExportConfiguration export) {
        mContext = context;
        mAppKey = appKey;
        mUIConfig = ui;
        mExportConfig = export;
    }

    public void setAlbumContracts(ActivityResultContract<Void, ArrayList<String>> album,
                                  ActivityResultContract<ArrayList<RReplaceMedia>, ArrayList<PEImageObject>> albumTemplate) {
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

    public ActivityResultContract<ArrayList<RReplaceMedia>, ArrayList<PEImageObject>> getAlbumTemplateContract() {
        return mAlbumTemplateContract;
    }
}
