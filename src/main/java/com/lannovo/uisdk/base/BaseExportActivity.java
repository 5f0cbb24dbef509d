package com.lannovo.uisdk.base;

import android.content.Intent;

import com.lannovo.api.manager.ExportConfiguration;

/**
 * An editing screen that exports: prepareExport starts onExport, and success returns the
 * exported file's path to the caller (extra "edit_result").
 */
public abstract class BaseExportActivity extends BaseActivity {
    /**
     * Whether the export carries the watermark.
     */
    protected boolean withWatermark = false;

    public abstract ExportConfiguration getExportConfig();

    public abstract void onExport();

    protected void prepareExport() {
        onExport();
    }

    protected void success(String result) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
