/*
 * Sends two opened-notification broadcasts to the app and checks the lines the receiver logs under
 * the NotificationsReceiver tag, in order.
 */
package com.lanlanex.carbontv.managers;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanlanex.carbontv.BackEndTestCase;
import com.urbanairship.AirshipReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsReceiverTest extends BackEndTestCase {

    @Test
    public void openedPushesAreLoggedByTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent(AirshipReceiver.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_ALERT, "A new episode is out")
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(opened);
        // The second broadcast copies the first and adds a button id; the expected log shows it as
        // an action-button open with the same notification id 7.
        app.sendBroadcast(new Intent(opened).putExtra(AirshipReceiver.EXTRA_BUTTON_ID, "watch"));
        // Runs the queued broadcasts on the main looper, so both log lines exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationsReceiver")) {
            lines.add(item.msg);
        }
        assertEquals(2, lines.size());
        assertEquals("Notification opened. Alert: A new episode is out. NotificationId: 7", lines.get(0));
        assertEquals("Notification action button opened. Button ID: watch. NotificationId: 7", lines.get(1));
    }
}
