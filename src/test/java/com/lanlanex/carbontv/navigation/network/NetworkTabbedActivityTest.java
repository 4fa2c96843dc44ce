/*
 * Opens the network screen in Robolectric against the test back end and checks its Featured and
 * All pages, the screens that taps on them start, a refresh callback and a paging download on the
 * network downloader. openNetwork waits for the view pager's adapter before any page is read.
 * Page, tap and start checks come from BackEndTestCase. tapAction walks from a video's title up to
 * its row's action button and then taps an entry in the latest popup window.
 */
package com.lanlanex.carbontv.navigation.network;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;
import com.lanlanex.carbontv.utils.view.RecyclerViewAutoUpdater;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTabbedActivityTest extends BackEndTestCase {

    @Test
    public void featuredTabShowsAShowAndItsNetworksEpisodes() {
        // Network 1's Featured page is page 0 of the pager.
        NetworkTabbedActivity network = openNetwork(1);
        View featured = page(network, 0);
        waitUntil("the featured show and videos", () -> visibleText(featured).contains("Wild Kitchen Episode 2"));
        String text = visibleText(featured);
        // The featured show comes first, and none of the network's titles containing Clip are
        // listed.
        assertTrue(text, text.startsWith("Ridge Runners\n"));
        assertFalse(text, text.contains("Clip"));

        tap(featured, "Ridge Runners");
        // Tapping the show opens the show screen with show id 1.
        assertStarted(network, ShowTabbedActivity.class, "PARAM_SHOW_ID", 1);

        tap(featured, "Wild Kitchen Episode 2");
        // Tapping an episode starts the player with the video's id, 1038, under PARAM_SHOW_ID.
        assertStarted(network, JWPlayerActivity.class, "PARAM_SHOW_ID", 1038);

        tapAction(featured, "Wild Kitchen Episode 2", "Visit show page");
        // Visit show page opens show 5, the episode's own show, not the network's featured show 1.
        assertStarted(network, ShowTabbedActivity.class, "PARAM_SHOW_ID", 5);
    }

    @Test
    public void addToPlaylistWhileLoggedOutLogsInThenAdds() {
        NetworkTabbedActivity network = openNetwork(1);
        View featured = page(network, 0);
        waitUntil("the featured videos", () -> visibleText(featured).contains("Wild Kitchen Episode 2"));
        // No one is logged in, so adding to the playlist must first go through the log-in screen.
        tapAction(featured, "Wild Kitchen Episode 2", "Add to playlist");

        // peekNextStartedActivity leaves the intent queued, so startNext below can still start the
        // same screen.
        Intent next = shadowOf(network).peekNextStartedActivity();
        assertEquals(NeedToLoginActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the pending action and the video id, so the add can be made once the
        // user has logged in.
        assertEquals("add_playlist", next.getStringExtra("CONTENT_SUBS_TYPE_ID"));
        assertEquals(1038, next.getIntExtra("ITEM_ID", 0));
        // Logging in as the demo user must complete the add, which the back end's playlist then
        // shows.
        submit(startNext(network, NeedToLoginActivity.class), R.id.btn_login, "demo@example.com", "demo1234");
        waitUntil("the video in the playlist", () -> playlistAtBackEnd().contains(1038));
    }

    /** Taps the "..." button of the video's row and then the action in the sheet it shows. */
    private static void tapAction(View featured, String video, String action) {
        // Starts at the title's parent and climbs until it reaches a view that contains an action
        // button.
        View row = (View) textView(featured, video).getParent();
        while (row.findViewById(R.id.button_action) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.button_action).performClick();
        // The sheet opened by the button is the application's most recent popup window, and the
        // action is tapped by its text.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), action);
    }

    @Test
    public void allTabListsTheNetworksShows() {
        // Network 2's All page is page 1 of the pager.
        NetworkTabbedActivity network = openNetwork(2);
        View all = page(network, 1);
        waitUntil("the network's shows", () -> visibleText(all).contains("Lake Life"));
        String text = visibleText(all);
        // The trailing newline makes the match a whole line, and Ridge Runners must not appear.
        assertTrue(text, text.contains("Deep Water Diaries\n"));
        assertFalse(text, text.contains("Ridge Runners"));

        tap(all, "Lake Life");
        // Lake Life opens the show screen with show id 4.
        assertStarted(network, ShowTabbedActivity.class, "PARAM_SHOW_ID", 4);
    }

    @Test
    public void featuredRefreshThatSucceedsEndsAsFinished() {
        NetworkTabbedActivity network = openNetwork(1);
        View featured = page(network, 0);
        waitUntil("the featured videos", () -> visibleText(featured).contains("Wild Kitchen Episode 2"));
        // The Featured fragment is found by the tag FragmentPagerAdapter gives page 0, and each
        // callback appends one word, so the list records both which end was reported and how
        // often.
        List<String> ends = new ArrayList<>();
        ((NetworkFeaturedFragment) network.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0"))
                .updateContent(new RecyclerViewAutoUpdater.OnUpdateListener.UpdateContentCallback() {
                    @Override
                    public void onContentUpdateFinished() {
                        ends.add("finished");
                    }

                    @Override
                    public void onContentUpdateError() {
                        ends.add("error");
                    }
                });
        waitUntil("the refresh to end", () -> !ends.isEmpty());
        // Exactly one end must be reported, and it must be finished, not error.
        assertEquals(Collections.singletonList("finished"), ends);
    }

    @Test
    public void pageOfShowsReachesTheNetworkOnTheMainThreadOnly() throws InterruptedException {
        // Network 3 is downloaded and the test waits for it, so its show count starts at 0.
        Network network = DownloaderManager.getNetworkDownloader().downloadNetwork(3).toBlocking().single();
        // The next page of shows is asked for without waiting on it.
        DownloaderManager.getNetworkDownloader().downloadMoreNetworkShows(3, 0).subscribe();
        // The test thread sleeps up to 100 × 20 ms = 2 s and leaves the loop early if any show
        // arrives.
        for (int i = 0; i < 100 && network.getNumberOfRelatedShows() == 0; i++) {
            Thread.sleep(20);
        }
        // The count must still be 0 after that sleep, and only waitUntil must then see the page's
        // 2 shows.
        assertEquals(0, network.getNumberOfRelatedShows());
        waitUntil("the page of shows", () -> network.getNumberOfRelatedShows() == 2);
    }

    /** Starts the network screen as showNetworkActivity does and waits for its tabs. */
    private static NetworkTabbedActivity openNetwork(int networkId) {
        // Only the network id is put in the intent; buildActivity supplies the activity component.
        Intent intent = new Intent().putExtra("PARAM_NETWORK_ID", networkId);
        NetworkTabbedActivity network = Robolectric.buildActivity(NetworkTabbedActivity.class, intent).setup().get();
        // Pages are read only after the pager has an adapter.
        waitUntil("the network's tabs", () -> ((ViewPager) network.findViewById(R.id.viewpager)).getAdapter() != null);
        return network;
    }
}
