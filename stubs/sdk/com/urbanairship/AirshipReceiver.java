// Stand-in for Urban Airship's AirshipReceiver (the push service is not available here): a
// BroadcastReceiver that turns a push-opened broadcast (action ACTION_NOTIFICATION_OPENED, the
// alert in EXTRA_ALERT, the notification id in EXTRA_NOTIFICATION_ID and, when a button was
// tapped, its id in EXTRA_BUTTON_ID) into a call of onNotificationOpened. Other actions are
// ignored, and nothing is launched whatever the handlers return.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.BUTTON_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        NotificationInfo notificationInfo = new NotificationInfo(
                new PushMessage(intent.getStringExtra(EXTRA_ALERT)),
                intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
        if (buttonId != null) {
            onNotificationOpened(context, notificationInfo, new ActionButtonInfo(buttonId));
        } else {
            onNotificationOpened(context, notificationInfo);
        }
    }

    /**
     * @return whether the receiver launched an activity itself.
     */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        return false;
    }

    /**
     * @return whether the receiver launched an activity itself.
     */
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo,
                                           ActionButtonInfo actionButtonInfo) {
        return false;
    }

    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static class ActionButtonInfo {
        private final String buttonId;

        ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
