// Stand-in for Google Analytics (the analytics SDK is not available here): its trackers log the
// hits they are given instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is not read; the tracker only logs.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
