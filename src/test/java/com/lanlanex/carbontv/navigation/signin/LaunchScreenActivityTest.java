/*
 * Starts LaunchScreenActivity with and without view intents and follows the activities it starts.
 * A plain launch finishes the splash and starts DashboardActivity. A show link, by numeric id or
 * by slug, starts ShowTabbedActivity and then the dashboard on its shows tab. A video link starts
 * JWPlayerActivity showing that video's title. One test stops and restarts the splash midway to
 * check that the dashboard starts only once.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchScreenActivityTest extends BackEndTestCase {

    @Test
    public void launcherGoesOnToDashboard() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CarbonApp);
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();

        waitUntil("the dashboard to start", () -> launch.isFinishing());
        DashboardActivity dashboard = startNext(launch, DashboardActivity.class);
        waitUntil("the showcase to show", () -> visibleText(dashboard.getWindow().getDecorView()).contains("Showcase"));
    }

    @Test
    public void leavingTheSplashAndComingBackStartsTheDashboardOnce() throws InterruptedException {
        ActivityController<LaunchScreenActivity> controller = Robolectric.buildActivity(LaunchScreenActivity.class).setup();
        LaunchScreenActivity launch = controller.get();
        // A non-zero next scheduled task time shows the delayed dashboard start has been posted,
        // so the restart below comes after it.
        waitUntil("init to time the dashboard", () -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        controller.pause().stop().restart().start().resume();

        waitUntil("the dashboard to start", () -> launch.isFinishing());
        // One real second plus four seconds of looper time let any second delayed start fire
        // before the check below.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        startNext(launch, DashboardActivity.class);
        // Once the dashboard intent is consumed, no other intent may follow.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void deepLinkWithIdOpensShowOverShowsTab() {
        openLink("carbontv://shows/2", "Deep Water Diaries");
    }

    @Test
    public void webLinkWithSlugFetchesShowThenOpensIt() {
        openLink("https://example.com/shows/lake-life", "Lake Life");
    }

    @Test
    public void deepLinkWithVideoIdFetchesTheVideoThenPlaysIt() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("carbontv://videos/1020"));
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class, view).setup().get();

        waitUntil("the player to start", () -> {
            // peek leaves the intent queued so startNext below can still take it.
            Intent next = shadowOf(launch).peekNextStartedActivity();
            return next != null && JWPlayerActivity.class.getName().equals(next.getComponent().getClassName());
        });
        JWPlayerActivity player = startNext(launch, JWPlayerActivity.class);
        assertEquals("Deep Water Diaries Episode 9", ((TextView) player.findViewById(R.id.lbl_video_title)).getText().toString());
    }

    /** Opens the link as the system would, then checks the show screen and the dashboard's Shows tab under it. */
    private static void openLink(String link, String showName) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class, view).setup().get();

        waitUntil("the show to open", () -> launch.isFinishing());
        ShowTabbedActivity show = startNext(launch, ShowTabbedActivity.class);
        waitUntil("the show's name", () -> visibleText(show.getWindow().getDecorView()).contains(showName));
        // The show intent comes first, then the dashboard. Index 2 of the dashboard's pager is the
        // shows tab.
        DashboardActivity dashboard = startNext(launch, DashboardActivity.class);
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
