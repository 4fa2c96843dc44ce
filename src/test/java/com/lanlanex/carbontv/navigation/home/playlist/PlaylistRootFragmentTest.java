/*
 * Drives the dashboard's Playlist tab in Robolectric against the test back end. A new account must
 * see the empty state. The demo user, with two videos added straight at the back end, must see the
 * playlist container and then remove both videos one at a time. Each removal is checked on screen
 * (counter, current title and rows) and then at the back end through playlistAtBackEnd.
 * rooted(dashboard, PlaylistRootFragment.class) is read again on each check, since the tab moves
 * from the container fragment to the empty fragment.
 */
package com.lanlanex.carbontv.navigation.home.playlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.items.UserInfoItem;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.SubscriptionAction;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Playlist tab (Dashboard tab 6): the empty state, and the playlist with its cover, list,
 * video info and "you might also like" videos.
 */
public class PlaylistRootFragmentTest extends BackEndTestCase {

    @Test
    public void emptyPlaylistShowsTheEmptyState() {
        // A nanoTime suffix makes the account new on each run, so its playlist starts empty.
        String email = "playlist-" + System.nanoTime() + "@example.com";
        SessionManager.getSharedInstance().requestSignInUser(email, "secret1", null, null, true).toBlocking().lastOrDefault(null);
        DashboardActivity dashboard = openDashboardTab(6);

        waitUntil("the empty playlist", () -> rooted(dashboard, PlaylistRootFragment.class) instanceof PlaylistEmptyFragment
                && visibleText(rooted(dashboard, PlaylistRootFragment.class).getView()).contains("Your playlist is empty"));
    }

    @Test
    public void playlistShowsVideosAndRemovesThem() {
        // At the back end, the demo user has two videos in the playlist before logging in to the app
        BackEndConnector.SessionApis sessionApis = CarbonApp.getInstance().getBackEndConnector().getSessionConnector();
        UserInfoItem demo = sessionApis.requestLogin("demo@example.com", "demo1234").toBlocking().single().user;
        BackEndConnector.ContentSubscriptionsApis subscriptions = CarbonApp.getInstance().getBackEndConnector().getSubscriptionsConnector();
        // Videos 1012 and 1037 are added straight at the back end, in that order.
        subscriptions.updateUserSubscription(demo.id, demo.key, 1012, SubscriptionType.PLAYLIST_VIDEO, SubscriptionAction.SUBSCRIBE).toBlocking().single();
        subscriptions.updateUserSubscription(demo.id, demo.key, 1037, SubscriptionType.PLAYLIST_VIDEO, SubscriptionAction.SUBSCRIBE).toBlocking().single();

        SessionManager.getSharedInstance().requestLogInUser("demo@example.com", "demo1234").toBlocking().lastOrDefault(null);
        final ContentSubscriptionManager playlist = ContentSubscriptionManager.getSharedInstance();
        // The tab is opened only once the manager holds both video ids.
        waitUntil("the playlist to load", () -> playlist.getVideosIdsInPlaylist().size() == 2);
        DashboardActivity dashboard = openDashboardTab(6);

        // Waiting for Deep Water Diaries Episode 2 makes sure the info and "you might also like"
        // part has loaded, not just the container fragment.
        waitUntil("the playlist with its info and YMAL videos", () -> rooted(dashboard, PlaylistRootFragment.class) instanceof PlaylistContainerFragment
                && visibleText(rooted(dashboard, PlaylistRootFragment.class).getView()).contains("Deep Water Diaries Episode 2"));
        View screen = rooted(dashboard, PlaylistRootFragment.class).getView();
        // The counter reads position over total: 1/2 for the first of two videos.
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.lbl_number_videos)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_cover_container).getVisibility());
        assertEquals("Deep Water Diaries Episode 1", ((TextView) screen.findViewById(R.id.lbl_video_title)).getText().toString());

        // Expanding the playlist fills the row list, which is awaited by its second title.
        screen.findViewById(R.id.btn_expand_playlist).performClick();
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.list_playlist);
        waitUntil("the list to open", () -> visibleText(rows).contains("Wild Kitchen Episode 1"));
        // The first row is the current video, Deep Water Diaries Episode 1.
        assertTrue(visibleText(rows), visibleText(rows).startsWith("Deep Water Diaries Episode 1\n"));

        // Removing the first row makes the next video current and the counter drop to 1/1, and the
        // back end must keep only 1037.
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        waitUntil("the next video to be current", () -> visibleText(screen).contains("Wild Kitchen Episode 2")
                && "Wild Kitchen Episode 1".equals(((TextView) screen.findViewById(R.id.lbl_video_title)).getText().toString()));
        assertEquals("1/1", ((TextView) screen.findViewById(R.id.lbl_number_videos)).getText().toString());
        waitUntil("the removal to be saved", () -> playlistAtBackEnd().equals(List.of(1037)));

        // Removing the last video sends the tab to its empty fragment and empties the playlist at
        // the back end.
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        waitUntil("the empty playlist", () -> rooted(dashboard, PlaylistRootFragment.class) instanceof PlaylistEmptyFragment);
        waitUntil("the playlist to be emptied", () -> playlistAtBackEnd().isEmpty());
    }
}
