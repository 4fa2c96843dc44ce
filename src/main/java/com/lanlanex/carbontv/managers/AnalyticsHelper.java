/*
 * Sends screen views and events to Google Analytics through a single Tracker, built from the
 * global_tracker XML config with advertising ID collection turned on. Callers get the one instance
 * from getSharedInstance, then call logScreen or logEvent. The AnalyticsKeys constants supply the
 * category and action strings for events.
 */
package com.lanlanex.carbontv.managers;

import android.content.Context;

import com.lanlanex.carbontv.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

    private static AnalyticsHelper sharedInstance;

    private Tracker tracker;

    private AnalyticsHelper(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
        tracker.enableAdvertisingIdCollection(true);
    }

    public static AnalyticsHelper getSharedInstance(Context context) {
        // Only the context passed on the first call builds the tracker; contexts passed on later
        // calls are ignored.
        if (sharedInstance == null) {
            sharedInstance = new AnalyticsHelper(context);
        }
        return sharedInstance;
    }

    public void logScreen(String screenname) {
        // The screen name is set on the tracker itself, so it stays attached to later hits sent by
        // this tracker until logScreen sets another.
        tracker.setScreenName(screenname);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void logEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Same as the two-argument form, plus a label on the event hit.
     */
    public void logEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static interface AnalyticsKeys {
        String CATEGORY_BUTTON_PRESS = "button_press";
        String CATEGORY_SHARE_SHOW = "share_show";

        String ACTION_LOGIN = "login";
        String ACTION_TWITTER = "twitter";
    }

}
