/*
 * Checks the cam's tabbed screen: the home page shows the cam's title, description and
 * caught-on-camera clips, taps on a clip or on the cover start the player or the live screen, and
 * See more moves the pager to the second tab, whose clip list opens the player too. openCam starts
 * the screen and waits for the pager's adapter before any page is read.
 */
package com.lanlanex.carbontv.navigation.cam;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CamTabbedActivityTest extends BackEndTestCase {

    @Test
    public void homeTabShowsTheCamAndWhatItCaught() {
        CamTabbedActivity cam = openCam(1);
        View home = page(cam, 0);
        waitUntil("the caught-on-camera clips", () -> visibleText(home).contains("Elk Meadow Cam Clip 2"));
        String text = visibleText(home);
        // The home page must begin with the title, then the description line.
        assertTrue(text, text.startsWith("Elk Meadow Cam\nLive view: Elk Meadow Cam.\n"));
        assertTrue(text, text.contains("CAUGHT ON CAMERA\nElk Meadow Cam Clip 2\n"));
        // Clips of the other cam must not appear on cam 1's page.
        assertFalse(text, text.contains("Eagle Nest"));

        tap(home, "Elk Meadow Cam Clip 1");
        Intent player = shadowOf(cam).getNextStartedActivity();
        assertEquals(JWPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Clip 1 of cam 1 opens the player with video 1043.
        assertEquals(1043, player.getIntExtra("PARAM_SHOW_ID", 0));

        // Tapping the cover opens the live screen for the same cam.
        home.findViewById(R.id.img_watch_video).performClick();
        Intent live = shadowOf(cam).getNextStartedActivity();
        assertEquals(CamActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("PARAM_CAM_ID", 0));
    }

    @Test
    public void caughtOnCameraTabListsTheClips() {
        CamTabbedActivity cam = openCam(2);
        View home = page(cam, 0);
        waitUntil("the caught-on-camera preview", () -> visibleText(home).contains("Eagle Nest Cam Clip 2"));
        home.findViewById(R.id.btn_see_more).performClick();
        // See more switches the pager to tab index 1.
        assertEquals(1, ((ViewPager) cam.findViewById(R.id.viewpager)).getCurrentItem());

        // Read only after the switch, so this page's fragment and view exist.
        View caught = page(cam, 1);
        waitUntil("the cam's clips", () -> visibleText(caught).contains("Eagle Nest Cam Clip 1"));
        tap(caught, "Eagle Nest Cam Clip 1");
        Intent player = shadowOf(cam).getNextStartedActivity();
        assertEquals(JWPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Clip 1 of cam 2 opens the player with video 1045.
        assertEquals(1045, player.getIntExtra("PARAM_SHOW_ID", 0));
    }

    /** Starts the cam screen as showCamActivity does and waits for its tabs. */
    private static CamTabbedActivity openCam(int camId) {
        Intent intent = new Intent().putExtra("PARAM_CAM_ID", camId).putExtra("PARAM_AUTOSTREAM_ID", false);
        CamTabbedActivity cam = Robolectric.buildActivity(CamTabbedActivity.class, intent).setup().get();
        // page() looks up the adapter's fragments, so callers wait until the pager has an adapter.
        waitUntil("the cam's tabs", () -> ((ViewPager) cam.findViewById(R.id.viewpager)).getAdapter() != null);
        return cam;
    }
}
