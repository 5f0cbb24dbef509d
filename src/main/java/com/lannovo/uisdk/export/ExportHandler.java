package com.lannovo.uisdk.export;

import android.content.Context;
import android.widget.Toast;

import com.lannovo.api.manager.ExportConfiguration;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BaseExportActivity;
import com.lannovo.uisdk.data.vm.TintEditViewModel;
import com.alvaza.VirtualImage;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.ImageConfig;

import java.io.File;

/**
 * Exports an edited image to the export configuration's folder; the callback gets the file's path
 * when the export succeeds, a failure is shown as a toast.
 */
public class ExportHandler {
    public interface Callback {
        void onResult(String path);
    }

    private final BaseExportActivity mActivity;
    private final Callback mCallback;

    public ExportHandler(BaseExportActivity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void exportEdit(TintEditViewModel viewModel, boolean withWatermark) {
        export(viewModel.export(), viewModel.getPreviewAsp());
    }

    /**
     * Exports a VirtualImage of its own (not the preview's): the shorter side is the
     * configuration's minimum side (1080 when unset), the other follows the preview's aspect ratio.
     */
    public void export(final VirtualImage virtualImage, float previewAsp) {
        ExportConfiguration config = mActivity.getExportConfig();
        float asp = previewAsp > 0 ? previewAsp : 1f;
        int side = config != null && config.minSide > 0 ? config.minSide : 1080;
        int width = asp >= 1 ? (int) (side * asp) : side;
        int height = asp >= 1 ? side : (int) (side / asp);
        File dir = config != null && config.savePath != null ? new File(config.savePath)
                : mActivity.getExternalFilesDir("export");
        dir.mkdirs();
        final String path = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        final Context context = mActivity.getApplicationContext();
        virtualImage.export(context, path, new ImageConfig(width, height, 0), new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String info) {
                virtualImage.release();
                if (result >= 0) {
                    mCallback.onResult(path);
                } else {
                    Toast.makeText(context, context.getString(R.string.lannovo_export_failed, result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
