/*
 * Dashboard tests whose back-end content drops the Lake Life show card from every showcase
 * section, so the showcase has a Lake Life episode but no card of the show. "Visit show page" on
 * that episode has to download the show. One test destroys the dashboard while that download is
 * held back and expects no crash and no started activity. The other uses crashesOf and the
 * DashboardActivityTest helpers to follow shows and change the playlist. Offline attempts must be
 * undone locally, online ones must reach the back end, and neither may crash the app.
 */
package com.lanlanex.carbontv.navigation.home;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.navigation.signin.LaunchScreenActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;

/**
 * The showcase tab's action sheets, on a showcase that has an episode of Lake Life but no card of
 * the show itself.
 */
public class ShowCaseRootFragmentTest extends BackEndTestCase {

    /** The back end's showcase leaves out the Lake Life card. */
    @BeforeClass
    public static void showcaseWithoutLakeLife() throws IOException {
        JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/content.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement section : content.getAsJsonArray("showcase")) {
            // JsonArray.remove drops the first element equal to this object, and Gson compares
            // objects member by member, so only an item with exactly these two members is removed.
            section.getAsJsonObject().getAsJsonArray("items").remove(JsonParser.parseString("{\"content_type\": \"show\", \"id\": 4}"));
        }
        Path file = Paths.get("target", "content-showcase-without-lake-life.json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        // The property makes the back end serve the edited file, not stubs/backend/content.json.
        System.setProperty("backend.content", file.toString());
    }

    @Test
    public void showPageStillDownloadingWhenTheDashboardClosesIsNotOpened() throws Exception {
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        waitUntil("the dashboard to start", () -> launch.isFinishing());
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
                Shadows.shadowOf(launch).getNextStartedActivity()).setup();
        DashboardActivity dashboard = controller.get();
        // Waiting for the episode row first means the dashboard has loaded before any thread is
        // held.
        DashboardActivityTest.row(dashboard, "Lake Life Episode 1");

        assertEquals("[]", DashboardActivityTest.crashesOf(() -> {
            // The latch returned here is counted down in finally, and RxJavaHooks.reset removes
            // any hook, so neither stays in place when the steps fail.
            CountDownLatch network = holdNewThreads();
            try {
                DashboardActivityTest.tapAction(dashboard, "Lake Life Episode 1", "Visit show page");
                // The dashboard is destroyed while the show's download is still held, so that
                // download can only finish after the screen is gone.
                controller.pause().stop().destroy();
            } finally {
                network.countDown();
                RxJavaHooks.reset();
            }
            // The released work runs and posts its results inside crashesOf, so a crash caused by
            // them is recorded.
            DashboardActivityTest.idle(1000);
        }).toString());
        // No activity may start once the dashboard is destroyed.
        assertEquals(null, Shadows.shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void followAndPlaylistActionsThatFailOfflineCrashNothing() throws Exception {
        assertEquals("[]", DashboardActivityTest.crashesOf(() -> {
            // The address includes nanoTime so each run signs up a user with no earlier follows or
            // playlist; lastOrDefault(null) blocks until the request completes and does not fail
            // when nothing is emitted.
            SessionManager.getSharedInstance().requestSignInUser("offline-" + System.nanoTime() + "@example.com", "secret1", null, null, true)
                    .toBlocking().lastOrDefault(null);
            ContentSubscriptionManager subscriptions = ContentSubscriptionManager.getSharedInstance();
            DashboardActivity dashboard = DashboardActivityTest.openDashboard();

            offline();
            try {
                DashboardActivityTest.tapAction(dashboard, "Ridge Runners", "Follow");
                DashboardActivityTest.tapAction(dashboard, "Deep Water Diaries Episode 1", "Add to playlist");
                // After the failed requests, the local state must be back to not following show 1
                // and not holding video 1012.
                waitUntil("the failed adds to be undone", () -> !subscriptions.isFollowingShow(1) && !subscriptions.isVideoInPlaylist(1012));
                // The extra half second lets late failure callbacks run while crashesOf is still
                // collecting.
                DashboardActivityTest.idle(500);
            } finally {
                online();
            }

            DashboardActivityTest.tapAction(dashboard, "Ridge Runners", "Follow");
            DashboardActivityTest.tapAction(dashboard, "Deep Water Diaries Episode 1", "Add to playlist");
            // Exact single-element lists show that the back end holds only show 1 and video 1012,
            // and that none of the offline attempts were sent later.
            waitUntil("the adds to be saved", () -> followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).equals(List.of(1))
                    && playlistAtBackEnd().equals(List.of(1012)));

            offline();
            try {
                // The sheet now offers Unfollow and "Remove from playlist", which it does only
                // because the adds above succeeded.
                DashboardActivityTest.tapAction(dashboard, "Ridge Runners", "Unfollow");
                DashboardActivityTest.tapAction(dashboard, "Deep Water Diaries Episode 1", "Remove from playlist");
                waitUntil("the failed removals to be undone", () -> subscriptions.isFollowingShow(1) && subscriptions.isVideoInPlaylist(1012));
                DashboardActivityTest.idle(500);
            } finally {
                online();
            }
        }).toString());
    }
}
