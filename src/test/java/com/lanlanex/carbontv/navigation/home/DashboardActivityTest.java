/*
 * End-to-end dashboard tests that start the app from LaunchScreenActivity and drive the showcase,
 * channels, shows, cams and networks tabs through their visible rows. Before the class runs, a
 * content file with ten extra channels is written and named in the backend.content system
 * property. The static helpers are shared with other tests: selectTab waits until shownList finds
 * the page in view, row scrolls that list until a row with the text is bound, and openActions and
 * tapAction drive a card's action sheet. crashesOf collects uncaught exceptions from every thread
 * while its steps run, and idle runs the main looper in small steps while real time passes.
 */
package com.lanlanex.carbontv.navigation.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.navigation.cam.CamTabbedActivity;
import com.lanlanex.carbontv.navigation.channel.ChannelTabbedActivity;
import com.lanlanex.carbontv.navigation.network.NetworkTabbedActivity;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.lanlanex.carbontv.navigation.signin.LaunchScreenActivity;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DashboardActivityTest extends BackEndTestCase {

    /** The back end gets ten more channels than its content file holds, so the Channels tab has a second page. */
    @BeforeClass
    public static void thirteenChannels() throws IOException {
        JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/content.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray channels = content.getAsJsonArray("channels");
        // Ids 4 to 13 add ten copies of the first channel, giving 13 with the file's three; the
        // channels test expects Hunting, Fishing and Adventure followed by Channel 4 to Channel
        // 13.
        for (int id = 4; id <= 13; id++) {
            // deepCopy is needed because without it the same object would be added ten times, and
            // each addProperty would rename every copy.
            JsonObject channel = channels.get(0).getAsJsonObject().deepCopy();
            channel.addProperty("id", id);
            channel.addProperty("name", "Channel " + id);
            channels.add(channel);
        }
        Path file = Paths.get("target", "content-13-channels.json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        // The property names the new file, so the back end these tests use serves 13 channels.
        System.setProperty("backend.content", file.toString());
    }

    @Test
    public void showcaseCardsOpenShowAndPlayer() {
        DashboardActivity dashboard = openDashboard();

        View showCard = row(dashboard, "Ridge Runners");
        // A show card's text opens with its "Featured" label line.
        assertTrue(visibleText(showCard).startsWith("Featured\n"));
        showCard.performClick();
        ShowTabbedActivity show = startNext(dashboard, ShowTabbedActivity.class);
        waitUntil("the show's page", () -> visibleText(show.getWindow().getDecorView()).contains("Ridge Runners"));

        // The dashboard stays usable after the show page starts, so the next row is clicked on the
        // same instance.
        row(dashboard, "Deep Water Diaries Episode 1").performClick();
        JWPlayerActivity player = startNext(dashboard, JWPlayerActivity.class);
        assertTrue(visibleText(player.getWindow().getDecorView()).contains("Deep Water Diaries Episode 1"));
    }

    @Test
    public void showcaseShowActionsBrowseVisitAndAskToLogInToFollow() {
        DashboardActivity dashboard = openDashboard();

        tapAction(dashboard, "Ridge Runners", "Browse channel");
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChannelTabbedActivity.class.getName(), next.getComponent().getClassName());
        // "Browse channel" on Ridge Runners passes channel 1, the same id the Hunting row passes
        // in the channels tab.
        assertEquals(1, next.getIntExtra("PARAM_CHANNELS_ID", -1));

        tapAction(dashboard, "Ridge Runners", "Visit show page");
        next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ShowTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("PARAM_SHOW_ID", -1));

        tapAction(dashboard, "Ridge Runners", "Follow");
        next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NeedToLoginActivity.class.getName(), next.getComponent().getClassName());
        // When logged out, Follow opens the login prompt and passes the subscription type as a
        // string that SubscriptionType.parse reads back, along with the show's id.
        assertEquals(SubscriptionType.FOLLOW_SHOW, SubscriptionType.parse(next.getStringExtra("CONTENT_SUBS_TYPE_ID")));
        assertEquals(1, next.getIntExtra("ITEM_ID", -1));
    }

    @Test
    public void actionSheetClosesOnCancelAndOnBack() {
        DashboardActivity dashboard = openDashboard();

        PopupWindow sheet = openActions(dashboard, "Ridge Runners");
        tap(sheet.getContentView(), "Cancel");
        waitUntil("the sheet to close", () -> !sheet.isShowing());

        PopupWindow again = openActions(dashboard, "Ridge Runners");
        // The back press closes the sheet; the assertions below show it neither finishes the
        // dashboard nor starts a screen.
        dashboard.onBackPressed();
        waitUntil("the sheet to close", () -> !again.isShowing());
        assertFalse(dashboard.isFinishing());
        assertEquals(null, Shadows.shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void channelsTabListsChannelsAndItsCamsRowShowsCamsTab() {
        DashboardActivity dashboard = openDashboard();
        selectTab(dashboard, "Channels");

        row(dashboard, "Hunting").performClick();
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChannelTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("PARAM_CHANNELS_ID", -1));
        assertNotNull(row(dashboard, "Adventure"));

        row(dashboard, "Cams").performClick();
        // The Cams row does not start an activity; it moves the pager to index 3, the cams tab.
        waitUntil("the cams tab", () -> dashboard.viewPager.getCurrentItem() == 3);
        assertNotNull(row(dashboard, "Elk Meadow Cam"));
    }

    @Test
    public void channelsTabLoadsEachChannelOnceToTheEnd() {
        DashboardActivity dashboard = openDashboard();
        selectTab(dashboard, "Channels");
        // row scrolls until Channel 13 is bound, so every page of channels is loaded before the
        // adapter's count is used below.
        assertNotNull(row(dashboard, "Channel 13"));

        RecyclerView list = shownList(dashboard);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            waitUntil("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
            // Only the first line of each row's text, the channel name, is kept for the
            // comparison.
            rows.add(visibleText(list.getLayoutManager().findViewByPosition(position)).split("\n")[0]);
        }
        // Each start of the launcher in this class adds another Cams entry, as the app's init does on every run
        assertEquals("Cams", rows.get(0));
        // removeIf drops every Cams entry, however many launches added; the exact list left then
        // proves each channel appears once, in order.
        rows.removeIf("Cams"::equals);
        assertEquals("[Hunting, Fishing, Adventure, Channel 4, Channel 5, Channel 6, Channel 7, Channel 8, "
                + "Channel 9, Channel 10, Channel 11, Channel 12, Channel 13]", rows.toString());
    }

    @Test
    public void showsTabLoadsShowsToTheEnd() {
        DashboardActivity dashboard = openDashboard();
        selectTab(dashboard, "Shows");

        View sponsored = row(dashboard, "Ridge Runners");
        assertTrue(visibleText(sponsored).contains("8.4"));
        assertEquals(View.VISIBLE, sponsored.findViewById(R.id.ivSponsor).getVisibility());
        assertEquals(View.GONE, row(dashboard, "Wild Kitchen").findViewById(R.id.ivSponsor).getVisibility());
        assertNotNull(row(dashboard, "Trail Cam Tales"));
        // Six items is the full list, so loading more has stopped after the last show.
        assertEquals(6, shownList(dashboard).getAdapter().getItemCount());
        View updateButton = dashboard.findViewById(R.id.update_button);
        waitUntil("the update button to hide", () -> updateButton.getVisibility() != View.VISIBLE);

        row(dashboard, "Wild Kitchen").performClick();
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ShowTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("PARAM_SHOW_ID", -1));
    }

    @Test
    public void camsTabOpensCam() {
        DashboardActivity dashboard = openDashboard();
        selectTab(dashboard, "Cams");

        row(dashboard, "Eagle Nest Cam").performClick();
        CamTabbedActivity cam = startNext(dashboard, CamTabbedActivity.class);
        assertEquals(2, cam.getIntent().getIntExtra("PARAM_CAM_ID", -1));
        assertFalse(cam.getIntent().getBooleanExtra("PARAM_AUTOSTREAM_ID", true));
        waitUntil("the cam's page", () -> visibleText(cam.getWindow().getDecorView()).contains("Eagle Nest Cam"));
    }

    @Test
    public void networksTabOpensNetwork() {
        DashboardActivity dashboard = openDashboard();
        selectTab(dashboard, "Networks");

        assertNotNull(row(dashboard, "Fieldline Network"));
        row(dashboard, "Riverbend Media").performClick();
        Intent next = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NetworkTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("PARAM_NETWORK_ID", -1));
    }

    @Test
    public void topBannerAdIsPlacedAtItsSize() {
        DashboardActivity dashboard = openDashboard();

        RelativeLayout container = (RelativeLayout) dashboard.findViewById(R.id.layout_adContent);
        assertEquals(1, container.getChildCount());
        PublisherAdView ad = (PublisherAdView) container.getChildAt(0);
        float density = dashboard.getResources().getDisplayMetrics().density;
        // Sizes are in pixels, so 320 by 50 is scaled by the density; at a density of 2.0 the ad
        // must be 640 by 100.
        assertEquals(Math.round(320 * density), ad.getWidth());
        assertEquals(Math.round(50 * density), ad.getHeight());
    }

    @Test
    public void screensAndPlaybackAreLogged() {
        DashboardActivity dashboard = openDashboard();
        // The analytics log is searched as text, in the form "screen=<name> {type=screenview}" for
        // screen views.
        assertTrue(analyticsLog().contains("screen=home {type=screenview}"));

        row(dashboard, "Ridge Runners").performClick();
        assertTrue(analyticsLog().contains("screen=show: Ridge Runners {type=screenview}"));

        row(dashboard, "Deep Water Diaries Episode 1").performClick();
        startNext(dashboard, JWPlayerActivity.class);
        waitUntil("the first play to be logged", () -> analyticsLog().contains("action=firstPlay"));
    }

    @Test
    public void playerLogsCastState() {
        DashboardActivity dashboard = openDashboard();
        row(dashboard, "Deep Water Diaries Episode 1").performClick();
        startNext(dashboard, JWPlayerActivity.class);

        waitUntil("the cast state to be logged", () -> analyticsLog().contains("category=Chromecast, action=no-devices-available"));
    }

    @Test
    public void recreatedDashboardShowsOneListPerTabAndItsCamsRowStillShowsCams() {
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        waitUntil("the dashboard to start", () -> launch.isFinishing());
        // The dashboard is built again with its saved state, as after a rotation
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, Shadows.shadowOf(launch).getNextStartedActivity())
                .setup().recreate().get();

        assertNotNull(row(dashboard, "Ridge Runners"));
        selectTab(dashboard, "Channels");
        for (int tab = 0; tab <= 2; tab++) {
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the
            // fragment for each position, so this finds the root fragment of tabs 0 to 2.
            Fragment root = dashboard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
            // One back-stack entry per tab means the recreation did not push a second copy of the
            // tab's fragment.
            assertEquals("rooted fragments of tab " + tab, 1, root.getChildFragmentManager().getBackStackEntryCount());
        }
        row(dashboard, "Cams").performClick();
        waitUntil("the cams tab", () -> dashboard.viewPager.getCurrentItem() == 3);
    }

    /** Starts the app from its launcher, as a user does, and returns the dashboard it enters. */
    static DashboardActivity openDashboard() {
        LaunchScreenActivity launch = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // The launcher finishes once it has started the dashboard, so the next started activity is
        // the dashboard.
        waitUntil("the dashboard to start", () -> launch.isFinishing());
        return startNext(launch, DashboardActivity.class);
    }

    /** Taps the dashboard tab with the title and waits until its page shows. */
    static void selectTab(DashboardActivity dashboard, String title) {
        dashboard.findViewById(R.id.tab_layout).findViewWithTag(title).performClick();
        waitUntil("the " + title + " tab", () -> shownList(dashboard) != null);
    }

    /** The list of the page the dashboard shows, or null while the pager still scrolls to it. */
    static RecyclerView shownList(DashboardActivity dashboard) {
        // Robolectric draws no frames, so the pager's scroll goes on here, as a drawn frame does it.
        dashboard.viewPager.computeScroll();
        for (int i = 0; i < dashboard.viewPager.getChildCount(); i++) {
            View page = dashboard.viewPager.getChildAt(i);
            // A page is fully in view when its left edge equals the pager's scroll offset; with a
            // page width of 480, the third page is returned once scrollX reaches 960.
            if (page.getLeft() == dashboard.viewPager.getScrollX()) {
                return (RecyclerView) page.findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** Waits for the shown list's row that shows the text, scrolling down to it as a user would. */
    static View row(DashboardActivity dashboard, String text) {
        // One-element arrays hold the result and the scroll position, because the lambda can only
        // capture effectively final locals.
        final View[] found = new View[1];
        final int[] next = new int[1];
        waitUntil("a row with " + text, () -> {
            RecyclerView list = shownList(dashboard);
            if (list == null) {
                return false;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only attached children are searched, so a row that is not bound yet is found
                // only after scrolling brings it in.
                if (textView(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list.getAdapter().getItemCount() > 0) {
                // Each failed check scrolls one position further and wraps around by the item
                // count; with 6 items the positions go 0 to 5 and back to 0. Reaching the end can
                // make the list load more items.
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return false;
        });
        return found[0];
    }

    /** Taps the card's "..." button and returns the action sheet it shows. */
    static PopupWindow openActions(DashboardActivity dashboard, String card) {
        row(dashboard, card).findViewById(R.id.button_action).performClick();
        // The sheet is the latest popup window the application has shown, and it must already be
        // showing when the click returns.
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** Picks the action in the card's sheet and waits until the sheet has closed. */
    static void tapAction(DashboardActivity dashboard, String card, String action) {
        PopupWindow sheet = openActions(dashboard, card);
        tap(sheet.getContentView(), action);
        waitUntil("the sheet to close", () -> !sheet.isShowing());
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps and returns what was thrown on any thread and not caught, which would crash the app. */
    public static List<Throwable> crashesOf(Steps steps) throws Exception {
        // A CopyOnWriteArrayList is used because the handler can add from any thread while the
        // test thread reads the list.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            steps.run();
        } finally {
            // The previous handler is restored even when the steps throw; their exception then
            // still reaches the caller.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list, printed as "[]", means no thread crashed.
        return uncaught;
    }

    /** Runs the main looper for the time, as the app's threads post to it. */
    public static void idle(long millis) {
        // Each round runs 20 ms of the main looper's clock and then sleeps 20 ms of real time so
        // other threads can post; idle(1000) makes at most about 50 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }
}
