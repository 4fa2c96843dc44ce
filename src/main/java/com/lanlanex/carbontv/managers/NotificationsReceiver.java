package com.lanlanex.carbontv.managers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.urbanairship.AirshipReceiver;

/**
 * Airship receiver whose handlers only log the event and return true. No screen is opened from
 * here.
 */
public class NotificationsReceiver extends AirshipReceiver {

    private static final String TAG = "NotificationsReceiver";

    /**
     * Called when a notification action button is opened.
     *
     * @param context Application context.
     * @param notificationInfo The notification info.
     * @param actionButtonInfo The action button info.
     * @return {@code true} if the receiver handled the notification.
     */
    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {

        // Logs the button id together with the notification id, so opens of different buttons on
        // one notification can be told apart.
        Log.i(TAG, "Notification action button opened. Button ID: " + actionButtonInfo.getButtonId()
                + ". NotificationId: " + notificationInfo.getNotificationId());

        return true;
    }

    /**
     * Called when a notification is opened.
     *
     * @param context Application context.
     * @param notificationInfo The notification info.
     * @return {@code true} if the receiver handled the notification.
     */
    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        Log.i(TAG, "Notification opened. Alert: " + notificationInfo.getMessage().getAlert()
                + ". NotificationId: " + notificationInfo.getNotificationId());

        return true;
    }

}
