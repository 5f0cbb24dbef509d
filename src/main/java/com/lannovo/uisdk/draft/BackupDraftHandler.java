/*
 * Zips a draft's base folder into the cache directory and uploads the zip and the cover through
 * backupDraft, with the user's id and the draft's cloud id. The zip is deleted afterwards whatever
 * the outcome. Each uploadBackup call starts its own thread. The listener hears progress 0.5 after
 * zipping, 1 on success, or a failure with codes, all posted through a main-looper Handler.
 */
package com.lannovo.uisdk.draft;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannovo.bean.DraftUploadResult;
import com.lannovo.net.repository.PENetworkRepository;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.internal.SdkEntryHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backs an image-edit draft up to the cloud: its folder as file.zip and its cover, as a new cloud
 * draft or over its earlier backup. Works on its own thread; the listener is told on the main
 * thread.
 */
public class BackupDraftHandler {
    /**
     * Draft type sent with every backup request.
     */
    private static final String TYPE = "image_edit";
    private final Context mContext;
    private final OnUploadListener mListener;
    /**
     * Bound to the main looper so every listener call runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BackupDraftHandler(Context context, OnUploadListener listener) {
        // Only used for the cache directory; the application context outlives the upload thread.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void uploadBackup(Context context, VirtualIImageInfo info) {
        new Thread(() -> upload(info), "BackupDraftHandler").start();
    }

    private void upload(VirtualIImageInfo info) {
        File folder = new File(info.getBasePath());
        // One zip name per draft id, e.g. draft 12 uses backup_12.zip in the cache.
        File zip = new File(mContext.getCacheDir(), "backup_" + info.getId() + ".zip");
        try {
            zip(folder, zip);
        } catch (IOException e) {
            e.printStackTrace();
            // -1 is the code for local failures: zipping errors here and a null network result
            // below.
            fail(-1, 0, e.getMessage());
            return;
        }
        mHandler.post(() -> mListener.onProgress(0.5f));
        File cover = !TextUtils.isEmpty(info.getCover()) ? new File(info.getCover()) : null;
        if (cover == null || !cover.exists()) {
            // Without an existing cover file, the zip itself is sent in the cover's place.
            cover = zip;
        }
        DraftUploadResult result = PENetworkRepository.backupDraft(TYPE,
                SdkEntryHandler.getInstance().getUIConfig().uuId, info.getCloudId(),
                String.valueOf(info.getId()), zip, cover);
        // Removed before the result is checked, so no zip stays behind on any outcome.
        zip.delete();
        if (result == null) {
            fail(-1, 0, null);
        } else if (result.getCode() != 0) {
            fail(result.getCode(), 0, result.getMsg());
        } else {
            // Keeps the draft's earlier cloud id when the server returns none.
            String ubid = result.getUbid() != null ? result.getUbid() : info.getCloudId();
            mHandler.post(() -> {
                mListener.onProgress(1f);
                mListener.onUploadSuccess(result.getCode(), ubid);
            });
        }
    }

    private void fail(int code, int subCode, String message) {
        mHandler.post(() -> mListener.onUploadFail(code, subCode, message));
    }

    private static void zip(File folder, File target) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            add(out, folder, "");
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Entry names are relative to the zipped folder and joined with "/", e.g.
                    // folder/a/b.png becomes "a/b.png"; the folder's own name is not included.
                    add(out, f, name.isEmpty() ? f.getName() : name + "/" + f.getName());
                }
            }
        } else if (file.exists()) {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream; the > 0 test ends the loop there.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.closeEntry();
        }
    }
}
