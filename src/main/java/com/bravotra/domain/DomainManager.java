/*
 * Chooses, for each selected backend target, a host that answers, by probing the target's primary
 * and mirror in parallel with HEAD requests and storing one result per target. Callers set the
 * targets, and optionally the scheme, extra headers or replacement host lists, then call
 * startDomainTest; a background thread waits for the probes and calls the listener, after which
 * getDomainUrl returns a URL and whether it passed. Each list in mDomains ends with a verification
 * mode that tells isDomainValid whether to call /health and check the x-machineid header or just
 * expect HTTP 200. Lists and results are keyed by the target's ordinal.
 */
package com.bravotra.domain;

import android.util.Pair;
import android.util.SparseArray;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public enum DomainManager {
    INSTANCE;

    /**
     * Registers, under each Domain's ordinal, a list of primary host, mirror host and then a
     * verification mode; instance field initializers run before this body, so mDomains already
     * exists here.
     */
    DomainManager() {

        mDomains.append(Domain.app_xunjiepdf_com.ordinal(), new ArrayList<>(Arrays.asList("host01.primary.example", "host01.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.xunjieoss_xunjiepdf_com.ordinal(), new ArrayList<>(Arrays.asList("host02.primary.example", "host02.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.h5_daotudashi_com.ordinal(), new ArrayList<>(Arrays.asList("host03.primary.example", "host03.mirror.example", STR_X_MACHINE_ID)));

        mDomains.append(Domain.user_api_hudunsoft_com.ordinal(), new ArrayList<>(Arrays.asList("host04.primary.example", "host04.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.voice_xunjiepdf_com.ordinal(), new ArrayList<>(Arrays.asList("host05.primary.example", "host05.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.tj_huduntech_com.ordinal(), new ArrayList<>(Arrays.asList("host06.primary.example", "host06.mirror.example", STR_NO_HEALTH)));
        mDomains.append(Domain.kuaishouapi_yiyongcad_com.ordinal(), new ArrayList<>(Arrays.asList("host07.primary.example", "host07.mirror.example", STR_NO_HEAD)));
        mDomains.append(Domain.wallpaper_yiyongcad_com.ordinal(), new ArrayList<>(Arrays.asList("host08.primary.example", "host08.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.iconvert_api_xunjietupian_com.ordinal(), new ArrayList<>(Arrays.asList("host09.primary.example", "host09.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.videoeditor_yiyongcad_com.ordinal(), new ArrayList<>(Arrays.asList("host10.primary.example", "host10.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.certificate_yiyongcad_com.ordinal(), new ArrayList<>(Arrays.asList("host11.primary.example", "host11.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.vesystem_pptbest_com.ordinal(), new ArrayList<>(Arrays.asList("host12.primary.example", "host12.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.aesystem_pptbest_com.ordinal(), new ArrayList<>(Arrays.asList("host13.primary.example", "host13.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.pesystem_pptbest_com.ordinal(), new ArrayList<>(Arrays.asList("host14.primary.example", "host14.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.paper_xunjiepdf_com.ordinal(), new ArrayList<>(Arrays.asList("host15.primary.example", "host15.mirror.example", STR_NULL)));
        mDomains.append(Domain.www_xunjiepdf_com.ordinal(), new ArrayList<>(Arrays.asList("host16.primary.example", "host16.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.www_xunjieshipin_com.ordinal(), new ArrayList<>(Arrays.asList("host17.primary.example", "host17.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.logo_haidongxinxi_com.ordinal(), new ArrayList<>(Arrays.asList("host18.primary.example", "host18.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.tj2_sjhfrj_com.ordinal(), new ArrayList<>(Arrays.asList("host19.primary.example", "host19.mirror.example", STR_X_MACHINE_ID)));
        mDomains.append(Domain.xiaomaai_nnxieli_com.ordinal(), new ArrayList<>(Arrays.asList("host20.primary.example", "host20.mirror.example", STR_X_MACHINE_ID)));

        mDomains.append(Domain.clip_video_yiyongcad_com.ordinal(), new ArrayList<>(Arrays.asList("host21.primary.example", "host21.mirror.example", STR_X_MACHINE_ID)));
    }

    // Verified via "/health" and the "x-machineid" response header
    private static final String STR_X_MACHINE_ID = "20-201";
    /**
     * isDomainValid only tests for STR_X_MACHINE_ID, so these three modes are handled alike there:
     * a HEAD to the bare host must answer 200.
     */
    private static final String STR_NO_HEALTH = "-1";
    private static final String STR_NO_HEAD = "-2";
    private static final String STR_NULL = "-3";

    /**
     * Seconds; used both as each probe's connect timeout and, multiplied by the target count, as
     * the overall wait, e.g. 3 targets give 6 seconds.
     */
    private final int DEFAULT_TIMEOUT = 2;

    private final SparseArray<ArrayList<String>> mDomains = new SparseArray<>();
    private final ArrayList<Domain> mDomainsTarget = new ArrayList<>();
    private ExecutorService cachedThreadTool;
    /**
     * Written from pool threads, hence a concurrent map; the value pairs a URL with whether its
     * probe passed. Nothing here clears it between runs, only setDomains removes one entry.
     */
    private final ConcurrentHashMap<Integer, Pair<String, Boolean>> mDomainsTested = new ConcurrentHashMap<>();
    /**
     * Extra request properties copied onto every probe after X-Domain, so an entry with that key
     * replaces it.
     */
    private final Map<String, String> headers = new HashMap<>();
    private boolean isHttps = true;

    public interface OnDomainTestFinishListener {
        void onFinish();
    }

    /**
     * Replaces any earlier selection; the order here is the order in which probes are submitted.
     */
    public void setDomainTargets(Domain... arguments) {
        mDomainsTarget.clear();
        Collections.addAll(mDomainsTarget, arguments);
    }

    public void setHttps(boolean https) {
        isHttps = https;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void startDomainTest(OnDomainTestFinishListener listener) {
        startDomainTest(DEFAULT_TIMEOUT, listener);
    }

    /**
     * Returns at once; the probes run on a new cached pool and the listener fires on a separate
     * thread.
     */
    public void startDomainTest(final int timeout, final OnDomainTestFinishListener listener) {
        cachedThreadTool = Executors.newCachedThreadPool();
        for (int i = 0; i < mDomainsTarget.size(); i++) {
            final Domain target = mDomainsTarget.get(i);
            final ArrayList<String> domainList = mDomains.get(target.ordinal());
            // The last entry is the verification mode, not a host
            final String verify = domainList.get(domainList.size() - 1);
            // Only the entries before the mode are hosts, so with the built-in lists k is 0 for
            // the primary and 1 for the mirror.
            for (int k = 0; k < domainList.size() - 1; k++) {
                // The primary is always probed; later hosts are skipped when a pass for this
                // target is already stored, either left from an earlier run or written by a task
                // of this run that has finished.
                if (k > 0) {
                    Pair<String, Boolean> pair = mDomainsTested.get(target.ordinal());
                    if (pair != null && pair.second) {
                        break;
                    }
                }
                final String url = (isHttps ? "https://" : "http://") + domainList.get(k);
                Runnable testTask = new Runnable() {
                    @Override
                    public void run() {
                        // X-Domain gets the bare host, while the stored result keeps the full URL
                        // with scheme.
                        if (isDomainValid(url, domainList.get(index), verify, timeout)) {
                            // A primary pass overwrites any mirror result, while a mirror pass
                            // only fills an empty slot or replaces a failing one.
                            if (index == 0) {
                                mDomainsTested.put(target.ordinal(), new Pair<>(url, true));
                            } else {
                                Pair<String, Boolean> passed = new Pair<>(url, true);
                                Pair<String, Boolean> old = mDomainsTested.putIfAbsent(target.ordinal(), passed);
                                if (old != null && !old.second) {
                                    mDomainsTested.replace(target.ordinal(), old, passed);
                                }
                            }
                        } else if (domainList.size() - 2 == index) {
                            // Reached only when the last host fails: the primary URL is stored
                            // marked false, and only if no result exists. E.g. for [p, m, mode],
                            // size 3, index 1 is last; if m fails first and p later passes, the
                            // primary's put overwrites this fallback.
                            String defaultUrl = (isHttps ? "https://" : "http://") + domainList.get(0);
                            mDomainsTested.putIfAbsent(target.ordinal(), new Pair<>(defaultUrl, false));
                        }
                    }

                    // k changes each iteration and cannot be captured, so setValue copies it into
                    // the task before it is submitted.
                    private int index;

                    Runnable setValue(int index) {
                        this.index = index;
                        return this;
                    }
                }.setValue(k);
                cachedThreadTool.submit(testTask);
            }
        }
        // shutdown lets the submitted tasks finish; the local copy keeps the waiter on this run's
        // pool even if a later call replaces cachedThreadTool.
        cachedThreadTool.shutdown();
        final ExecutorService pool = cachedThreadTool;
        final long waitSeconds = (long) mDomainsTarget.size() * timeout;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The awaitTermination result is ignored, so the listener fires whether every
                // probe finished or the wait ran out, and results can still arrive after it.
                try {
                    //noinspection ResultOfMethodCallIgnored
                    pool.awaitTermination(waitSeconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }).start();
    }

    /**
     * Returns null while a target has no stored result; second is false when the value is the
     * primary-URL fallback after the last host failed.
     */
    public Pair<String, Boolean> getDomainUrl(Domain target) {
        return mDomainsTested.get(target.ordinal());
    }

    /**
     * The target's first host as a URL, the one used when no test has chosen one.
     */
    public String getDefaultUrl(Domain target) {
        return (isHttps ? "https://" : "http://") + mDomains.get(target.ordinal()).get(0);
    }

    /**
     * Setting: points a target at other hosts ("host[:port]", in try order) followed by its
     * verification mode, e.g. a local server; forgets the target's earlier test result.
     */
    public void setDomains(Domain target, String... hostsThenMode) {
        // With fewer than two entries, startDomainTest probes nothing for this target and stores
        // no result.
        mDomains.put(target.ordinal(), new ArrayList<>(Arrays.asList(hostsThenMode)));
        mDomainsTested.remove(target.ordinal());
    }

    /**
     * Sends a HEAD request with only a connect timeout set; any exception, such as a bad URL or a
     * refused connection, counts as a failure, and the connection is closed in every case.
     */
    private boolean isDomainValid(String url, String domain, String checkSum, int timeout) {
        HttpURLConnection connection = null;
        try {
            if (STR_X_MACHINE_ID.equals(checkSum)) {
                // url is this method's own copy, so the caller's stored URL never includes
                // /health.
                url += "/health";
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout * 1000);
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("X-Domain", domain);
            for (Map.Entry<String, String> item : headers.entrySet()) {
                connection.setRequestProperty(item.getKey(), item.getValue());
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (STR_X_MACHINE_ID.equals(checkSum)) {
                String xMachineId = connection.getHeaderField("x-machineid");
                // Passing needs both a 200 and an x-machineid header equal to the mode string
                // itself; a missing header fails.
                if (HttpURLConnection.HTTP_OK == responseCode && xMachineId != null) {
                    return xMachineId.equals(checkSum);
                } else {
                    return false;
                }
            } else {
                return HttpURLConnection.HTTP_OK == responseCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Ordinals key both maps, and the DomainManager constructor gives every constant here a host
     * list.
     */
    public enum Domain {
        app_xunjiepdf_com,
        xunjieoss_xunjiepdf_com,
        h5_daotudashi_com,
        user_api_hudunsoft_com,
        voice_xunjiepdf_com,
        tj_huduntech_com,
        kuaishouapi_yiyongcad_com,
        wallpaper_yiyongcad_com,
        iconvert_api_xunjietupian_com,
        videoeditor_yiyongcad_com,
        certificate_yiyongcad_com,

        vesystem_pptbest_com,
        aesystem_pptbest_com,
        pesystem_pptbest_com,
        paper_xunjiepdf_com,
        www_xunjiepdf_com,
        www_xunjieshipin_com,
        logo_haidongxinxi_com,
        tj2_sjhfrj_com,
        xiaomaai_nnxieli_com,
        clip_video_yiyongcad_com;
    }
}
