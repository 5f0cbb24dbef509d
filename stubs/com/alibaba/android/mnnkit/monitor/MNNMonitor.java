// Stand-in for MNN Kit's MNNMonitor (not on Maven Central): the usage-report switch; nothing is
// reported either way.
package com.alibaba.android.mnnkit.monitor;

public class MNNMonitor {
    private static boolean sEnable = true;

    public static void setMonitorEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isMonitorEnable() {
        return sEnable;
    }
}
