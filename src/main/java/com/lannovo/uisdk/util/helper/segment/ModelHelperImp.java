/*
 * checkAnalyzer and checkSkyAnalyzer differ only in the sky flag and the manager. These choose
 * which model is fetched and which manager loads it.
 */
package com.lannovo.uisdk.util.helper.segment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lannovo.analyzer.ModelAssetHelper;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.analyzer.AnalyzerManager;
import com.lannovo.uisdk.analyzer.BaseManager;
import com.lannovo.uisdk.analyzer.SkyAnalyzerManager;

/**
 * Makes an analyzer ready: downloads its model when missing, loads it, then calls inited on the
 * main thread. A failed download is shown as a toast and inited is not called.
 */
public class ModelHelperImp {
    public interface Callback {
        void inited();
    }

    public static void checkAnalyzer(Context context, Callback callback) {
        check(context, false, AnalyzerManager.getInstance(), callback);
    }

    public static void checkSkyAnalyzer(Context context, Callback callback) {
        check(context, true, SkyAnalyzerManager.getInstance(), callback);
    }

    private static void check(Context context, boolean sky, BaseManager manager, Callback callback) {
        // An already-inited manager gets its callback at once on the caller's thread, before check
        // returns.
        if (manager.isInited()) {
            callback.inited();
            return;
        }
        // Posting through a main-looper handler runs init, the callback and the toast on the main
        // thread, whatever thread the download reports from.
        Handler handler = new Handler(Looper.getMainLooper());
        ModelAssetHelper helper = new ModelAssetHelper();
        helper.checkModel(sky);
        helper.startDownload(context, new ModelAssetHelper.Callback() {
            @Override
            public void begin() {
            }

            @Override
            public void progress(float progress) {
            }

            @Override
            public void complete(String localBin, String localParam) {
                handler.post(() -> {
                    if (sky) {
                        // init takes the param path before the bin path, the reverse of complete's
                        // argument order.
                        SkyAnalyzerManager.getInstance().init(context, localParam, localBin);
                    } else {
                        AnalyzerManager.getInstance().init(context, localParam, localBin);
                    }
                    // inited runs only after init, so the callback can use the loaded manager.
                    callback.inited();
                });
            }

            @Override
            public void failed() {
                handler.post(() -> Toast.makeText(context, R.string.lannovo_model_download_failed, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
