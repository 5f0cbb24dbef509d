package com.lannovo.analyzer;

import android.content.Context;

import com.lannovo.utils.PathUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an analyzer model (a .bin and a .param file) into the asset folder: the person
 * segmentation model, or the sky model. Files already present are reused, not fetched again.
 */
public class ModelAssetHelper {
    private static String baseUrl = "https://assets.example/pesystem/init/pe_asset/model/";

    /**
     * Points the model downloads at another server (e.g. a local one).
     */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public interface Callback {
        void begin();

        void progress(float progress);

        void complete(String localBin, String localParam);

        void failed();
    }

    private final List<String[]> downList = new ArrayList<>();
    private String localBin, localParam;
    private Context mContext;
    private Callback mCallback;
    private boolean bCanceled = false;
    private int mIndex = 0;

    /**
     * Queues the model's files that are missing.
     *
     * @param sky true for the sky model, false for person segmentation
     * @return true when both files are already present
     */
    public boolean checkModel(boolean sky) {
        downList.clear();
        String name = sky ? "sky_analyzer" : "segment_analyzer";
        localBin = queue(baseUrl + name + ".bin", "bin");
        localParam = queue(baseUrl + name + ".param", "param");
        return downList.isEmpty();
    }

    private String queue(String url, String suffix) {
        File file = new File(PathUtils.getAssetPath(), MD5.getMD5(url) + "." + suffix);
        if (!file.exists()) {
            downList.add(new String[]{url, file.getPath()});
        }
        return file.getPath();
    }

    /**
     * Downloads what checkModel queued; complete gets both local paths.
     */
    public void startDownload(Context context, Callback callback) {
        bCanceled = false;
        mContext = context;
        mCallback = callback;
        mIndex = 0;
        callback.begin();
        downFile();
    }

    private void downFile() {
        if (mIndex >= downList.size()) {
            mCallback.complete(localBin, localParam);
            return;
        }
        final String[] param = downList.get(mIndex);
        // Downloads into a temporary file, renamed when complete, so a broken download is never
        // taken for the model.
        final File temp = new File(param[1] + ".tmp");
        if (temp.exists()) {
            temp.delete();
        }
        DownLoadUtils download = new DownLoadUtils(mContext, mIndex, param[0], temp.getAbsolutePath());
        download.DownFile(new IDownListener() {
            @Override
            public void onFailed(long taskId, int code) {
                mCallback.failed();
            }

            @Override
            public void onProgress(long taskId, int precent) {
                if (!bCanceled) {
                    mCallback.progress((mIndex + precent / 100f) / downList.size());
                }
            }

            @Override
            public void Finished(long taskId, String localPath) {
                if (bCanceled) {
                    return;
                }
                if (!new File(localPath).renameTo(new File(param[1]))) {
                    mCallback.failed();
                    return;
                }
                mIndex++;
                downFile();
            }

            @Override
            public void Canceled(long taskId) {
            }
        });
    }

    public void cancel() {
        downList.clear();
        bCanceled = true;
        DownLoadUtils.forceCancelAll();
    }
}
