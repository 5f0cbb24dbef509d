package com.dalrivio.common.ui.contracts;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.dalrivio.common.bean.config.ShareConfig;
import com.dalrivio.common.ui.activity.ShareActivity;

/**
 * Opens the share screen for one exported file; the screen hands back nothing. In Java, so callers
 * may hold the launcher as ActivityResultLauncher of ShareConfig or of ShareConfig?.
 */
public class ShareContracts extends ActivityResultContract<ShareConfig, Void> {

    public static final String PARAM_CONFIG = "config";

    @Override
    public Intent createIntent(Context context, ShareConfig input) {
        return new Intent(context, ShareActivity.class).putExtra(PARAM_CONFIG, input);
    }

    @Override
    public Void parseResult(int resultCode, Intent intent) {
        return null;
    }
}
