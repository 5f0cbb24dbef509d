// Stand-in for the vendor analytics wrapper com.hudun.sensors (not served by Maven Central): holds one tracker that logs the events it is given; it sends nothing anywhere.
package com.hudun.sensors;

import android.app.Application;

public class SensorsTrackerFactory {
    private static SensorsTracker sTracker;

    public static void createInstance(Application application, boolean debug, UrlManager urlManager) {
        sTracker = new SensorsTracker(debug, urlManager);
    }

    /** The tracker made by createInstance; a logging-only one before that. */
    public static SensorsTracker getSensorsTracker() {
        if (sTracker == null) {
            sTracker = new SensorsTracker(false, null);
        }
        return sTracker;
    }
}
