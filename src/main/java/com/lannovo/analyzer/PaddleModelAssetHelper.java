/*
 * Checks whether one model file is cached on disk and downloads it if not, reporting through
 * Callback. checkModel must run first: it refills downList with the remote URL and a local path
 * made from the asset directory, the MD5 of the URL and ".nb". It returns an IModel when that file
 * exists and null when a download is needed. startDownload then walks downList by mIndex, deleting
 * any old file before each download. cancel empties the list and sets a flag that silences later
 * progress and completion callbacks.
 */
package com.lannovo.analyzer;

import android.content.Context;

import com.lannovo.utils.PathUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaddleModelAssetHelper {
    private static String url =
            "https://assets.example/pesystem/init/pe_asset/model/ppmattingv1_opt.nb";

    /**
     * Points the model download at another server (e.g. a local one).
     */
    public static void setUrl(String modelUrl) {
        // Only later checkModel calls see the new URL; since the file name comes from its MD5,
        // files fetched from another URL are not reused.
        url = modelUrl;
    }

    private List<IParam> downList = new ArrayList<>();
    private Context mContext;

    public interface Callback {
        void begin();

        void progress(float progress);

        void complete(String localBin, String localParam);

        void failed();
    }

    private Callback mCallback;
    private boolean bCanceled = false;
    private int mIndex = 0;

    public IModel checkModel() {
        downList.clear();
        boolean b = false;
        // .nb 模型
        File file = getFile(url, "nb");
        if (file == null || !file.exists()) {
            b |= true;
        }
        // The entry is recorded even when the file exists, so a later startDownload always has
        // something to fetch.
        downList.add(new IParam(url, file.getPath()));
        if (b) return null;
        return new IModel(downList.get(0).localPath, null);
    }

    private File getFile(String url, String subfix) {
        return new File(PathUtils.getAssetPath(), MD5.getMD5(url) + "." + subfix);
    }

    public void startDownload(Context context, Callback callback) {
        bCanceled = false;
        mContext = context;
        mCallback = callback;
        callback.begin();
        mIndex = 0;
        downFile();
    }

    private void downFile() {
        // Throws IndexOutOfBoundsException when downList is empty, as it is before checkModel or
        // after cancel.
        final IParam param = downList.get(mIndex);
        final File file = new File(param.localPath);
        if (file.exists()) {
            file.delete();
        }
        DownLoadUtils download = new DownLoadUtils(mContext, mIndex, param.url, file.getAbsolutePath());
        download.DownFile(new IDownListener() {
            @Override
            public void onFailed(long taskId, int code) {
                // Unlike progress and completion, failure is reported even after cancel, and
                // mIndex stays where it was.
                mCallback.failed();
            }

            @Override
            public void onProgress(long taskId, int precent) {
                if (!bCanceled) {
                    // Converts a whole percentage to a fraction, e.g. 45 becomes 0.45; this is
                    // progress for the current file, not for the whole list.
                    mCallback.progress((1.0f * precent  / 100));
                }
            }


            @Override
            public void Finished(long taskId, String localPath) {
                mIndex++;
                if (!bCanceled) {
                    if (mIndex >= downList.size()) {
                        // The second argument is always null, matching checkModel's IModel.
                        mCallback.complete(downList.get(0).localPath,null);
                    } else {
                        downFile();
                    }
                }
            }

            @Override
            public void Canceled(long taskId) {
            }
        });
    }

    public void cancel() {
        downList.clear();
        // The flag is set before cancelling the downloads, so callbacks that arrive during or
        // after cancellation are already ignored.
        bCanceled = true;
        DownLoadUtils.forceCancelAll();
    }

    public static class IModel {
        private String localBin;
        private String localParam;

        public IModel(String localBin, String localParam) {
            this.localBin = localBin;
            this.localParam = localParam;
        }

        public String getLocalBin() {
            return localBin;
        }

        public String getLocalParam() {
            return localParam;
        }
    }

    private class IParam {
        private String url, localPath;

        public IParam(String url, String localPath) {
            this.url = url;
            this.localPath = localPath;
        }
    }
}
