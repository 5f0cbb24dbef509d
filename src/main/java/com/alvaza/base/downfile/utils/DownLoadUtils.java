/*
 * Runs one asynchronous OkHttp GET per DownFile call and streams the body into localPath, posting
 * progress, finish, cancel and failure callbacks to the main thread through a shared Handler. Each
 * call is added to the static RUNNING set before it is enqueued, and removed when it fails or when
 * its response has been handled, so forceCancelAll can cancel whatever is in flight. The set is
 * shared by all instances and guarded by synchronizing on itself.
 */
package com.alvaza.base.downfile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads one url to a local file with OkHttp, reporting percent progress; forceCancelAll stops every running download. */
public class DownLoadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Calls enqueued and not yet finished; every access happens inside synchronized (RUNNING).
     */
    private static final Set<Call> RUNNING = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final long taskId;
    private final String url;
    private final String localPath;

    public DownLoadUtils(Context context, long taskId, String url, String localPath) {
        this.taskId = taskId;
        this.url = url;
        this.localPath = localPath;
    }

    public static void forceCancelAll() {
        synchronized (RUNNING) {
            // Cancelling makes OkHttp fail the call or break the body read, so each download
            // reports Canceled through its own callback.
            for (Call call : RUNNING) {
                call.cancel();
            }
            RUNNING.clear();
        }
    }

    public void DownFile(final IDownFileListener listener) {
        final Call call;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url; that case
            // is reported as onFailed with -1, and nothing is enqueued.
            call = CLIENT.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(taskId, -1);
                }
            });
            return;
        }
        synchronized (RUNNING) {
            // Registered before enqueue, so forceCancelAll can reach the call even before it
            // starts.
            RUNNING.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(c);
                // Read on the worker thread and captured, so the posted runnable picks Canceled or
                // onFailed(-1) from the call's state at the time it failed.
                final boolean canceled = c.isCanceled();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (canceled) {
                            listener.Canceled(taskId);
                        } else {
                            listener.onFailed(taskId, -1);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                // try-with-resources closes the body on every path; a null resource is allowed
                // there, and the next check treats it as a failure.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status such as 404 is passed to onFailed as the code.
                        final int code = response.code();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(taskId, code);
                            }
                        });
                        return;
                    }
                    write(body, listener);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.Finished(taskId, localPath);
                        }
                    });
                } catch (IOException e) {
                    // A read or write error, including one caused by a cancel, removes the partly
                    // written file before reporting.
                    new File(localPath).delete();
                    final boolean canceled = c.isCanceled();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (canceled) {
                                listener.Canceled(taskId);
                            } else {
                                listener.onFailed(taskId, -1);
                            }
                        }
                    });
                } finally {
                    // Removes the call from RUNNING on every outcome of onResponse.
                    finish(c);
                }
            }
        });
    }

    private void write(ResponseBody body, final IDownFileListener listener) throws IOException {
        File file = new File(localPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server sends no length; total is then not positive, and no
        // progress is posted.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Posts only when the whole-number percent changes. Example: with total 200000
                    // bytes, a first read of 65536 bytes gives 65536 * 100 / 200000 = 32.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(taskId, percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void finish(Call call) {
        synchronized (RUNNING) {
            RUNNING.remove(call);
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
