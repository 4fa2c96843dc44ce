/*
 * Drives the dashboard's Following tab in Robolectric against the test back end, from a new
 * account with no follows to accounts whose follows are set straight at the back end. Tests that
 * set follows at the back end then log in and wait until ContentSubscriptionManager holds them
 * before opening tab 5. Every check re-reads rooted(dashboard, FollowingRootFragment.class),
 * because the tab moves between FollowingNothingFragment and FollowingListFragment as follows come
 * and go. Results are checked both on screen, through visibleText and rowWith, and at the back
 * end, through followedAtBackEnd. Tests that hold new threads or install RxJava hooks release them
 * in finally blocks.
 */
package com.lanlanex.carbontv.navigation.home.following;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.items.UserInfoItem;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.SubscriptionAction;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.models.User;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;
import com.lanlanex.carbontv.navigation.home.DashboardActivityTest;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Following tab (Dashboard tab 5), for a user who follows nothing and for one who follows a
 * cam and a show.
 */
public class FollowingRootFragmentTest extends BackEndTestCase {

    @Test
    public void followingNothingSuggestsShowsAndFollowsOne() {
        // A nanoTime suffix makes the address new on each run, so the account follows nothing and
        // the tab opens on its empty state.
        String email = "following-" + System.nanoTime() + "@example.com";
        SessionManager.getSharedInstance().requestSignInUser(email, "secret1", null, null, true).toBlocking().lastOrDefault(null);
        DashboardActivity dashboard = openDashboardTab(5);

        // The fragment type alone is not enough: waiting for the Ridge Runners text makes sure the
        // suggestions have arrived, not just the empty-state fragment.
        waitUntil("the suggestions", () -> rooted(dashboard, FollowingRootFragment.class) instanceof FollowingNothingFragment
                && visibleText(rooted(dashboard, FollowingRootFragment.class).getView()).contains("Ridge Runners"));
        View suggestions = rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.list_suggestions);
        // The suggestion list is expected to hold exactly four rows.
        assertEquals(4, ((ViewGroup) suggestions).getChildCount());
        // rowWith returns null when no row shows the name, so a missing suggestion fails here on
        // the cast chain rather than at an assertion.
        FollowButton follow = (FollowButton) rowWith(suggestions, "Deep Water Diaries").findViewById(R.id.btn_follow);
        follow.performClick();
        // The button's label turning to Unfollow is the signal that the follow went through, and
        // only after it is the back end queried.
        waitUntil("the follow to be saved", () -> "Unfollow".equals(follow.getText().toString()));
        // The back end's list of followed shows must hold only show 2, the one just followed.
        assertEquals("[2]", followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).toString());

        // Save changes moves the tab from the suggestions to the following list, which must then
        // show the show followed above.
        rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.btn_save_changes).performClick();
        waitUntil("the following list", () -> rooted(dashboard, FollowingRootFragment.class) instanceof FollowingListFragment
                && visibleText(rooted(dashboard, FollowingRootFragment.class).getView()).contains("Deep Water Diaries"));
    }

    @Test
    public void followingListShowsCamsThenShowsAndUnfollowEmptiesIt() {
        // At the back end, the demo user follows a show and a cam before logging in to the app
        BackEndConnector.SessionApis sessionApis = CarbonApp.getInstance().getBackEndConnector().getSessionConnector();
        // The session connector logs the demo user in directly, giving the id and key the
        // subscriptions connector needs.
        UserInfoItem demo = sessionApis.requestLogin("demo@example.com", "demo1234").toBlocking().single().user;
        BackEndConnector.ContentSubscriptionsApis subscriptions = CarbonApp.getInstance().getBackEndConnector().getSubscriptionsConnector();
        // These follows go straight to the back end through the connector, bypassing the app's
        // managers; show 3 here and cam 2 below.
        subscriptions.updateUserSubscription(demo.id, demo.key, 3, SubscriptionType.FOLLOW_SHOW, SubscriptionAction.SUBSCRIBE).toBlocking().single();
        subscriptions.updateUserSubscription(demo.id, demo.key, 2, SubscriptionType.FOLLOW_CAM, SubscriptionAction.SUBSCRIBE).toBlocking().single();

        SessionManager.getSharedInstance().requestLogInUser("demo@example.com", "demo1234").toBlocking().lastOrDefault(null);
        final ContentSubscriptionManager following = ContentSubscriptionManager.getSharedInstance();
        // Waits until the manager holds both show 3 and cam 2, so the tab is opened only after the
        // follows are known to the app.
        waitUntil("the follows to load", () -> following.getShowsFollowing().contains(3) && following.getCamsFollowing().contains(2));
        DashboardActivity dashboard = openDashboardTab(5);

        waitUntil("the following list", () -> rooted(dashboard, FollowingRootFragment.class) instanceof FollowingListFragment
                && visibleText(rooted(dashboard, FollowingRootFragment.class).getView()).contains("Backcountry Basics"));
        String shown = visibleText(rooted(dashboard, FollowingRootFragment.class).getView());
        // Cams are listed before shows, so the cam's name must come earlier in the visible text;
        // the whole text is the failure message.
        assertTrue(shown, shown.indexOf("Eagle Nest Cam") < shown.indexOf("Backcountry Basics"));

        // The show is unfollowed first and then the cam, with each row found again after the
        // previous one is gone, since the list is rebuilt.
        for (String name : new String[] {"Backcountry Basics", "Eagle Nest Cam"}) {
            View row = rowWith(rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.recyclerView), name);
            // The options button has to be tapped first for the row's unfollow button to take the
            // tap.
            row.findViewById(R.id.btn_options).performClick();
            row.findViewById(R.id.btn_unfollow).performClick();
            // The whole window is checked rather than the list, so the name must be gone from
            // every view still on screen.
            waitUntil(name + " to go", () -> !visibleText(dashboard.getWindow().getDecorView()).contains(name));
        }
        // With nothing left followed, the tab falls back to the empty-state fragment.
        waitUntil("the empty state", () -> rooted(dashboard, FollowingRootFragment.class) instanceof FollowingNothingFragment);
        // Both the shows list and the cams list at the back end must end up empty.
        waitUntil("the unfollows to be saved", () -> followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).isEmpty()
                && followedAtBackEnd(SubscriptionType.FOLLOW_CAM).isEmpty());
    }

    @Test
    public void storedSuggestionsShowAgainWithoutAskingTheBackEnd() throws Exception {
        // A new account again, so the tab opens on its suggestions.
        SessionManager.getSharedInstance().requestSignInUser("stored-" + System.nanoTime() + "@example.com", "secret1", null, null, true)
                .toBlocking().lastOrDefault(null);
        DashboardActivity dashboard = openDashboardTab(5);
        waitUntil("the suggestions", () -> rooted(dashboard, FollowingRootFragment.class) instanceof FollowingNothingFragment
                && visibleText(rooted(dashboard, FollowingRootFragment.class).getView()).contains("Ridge Runners"));

        // A request that failed after the stored suggestions were shown could reach no one but this hook
        List<Throwable> unreported = new CopyOnWriteArrayList<>();
        // Every error that reaches the RxJava error hook is added to this list, which must print
        // as [] at the end.
        RxJavaHooks.setOnError(unreported::add);
        // With the back end offline, a new suggestion request could only fail, so any rows still
        // shown afterwards must come from what the tab kept.
        offline();
        try {
            rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.btn_save_changes).performClick();
            DashboardActivityTest.idle(1000);
        } finally {
            // Back online and hooks reset in finally, so a failed tap cannot leave later tests
            // offline or hooked.
            online();
            RxJavaHooks.reset();
        }
        assertEquals("[]", unreported.toString());
        View suggestions = rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.list_suggestions);
        // The same four suggestions are still listed after the offline tap.
        assertEquals(4, ((ViewGroup) suggestions).getChildCount());
    }

    @Test
    public void leavingTheTabTheDashboardOpenedOnStopsItsSuggestions() {
        SessionManager.getSharedInstance().requestSignInUser("opened-" + System.nanoTime() + "@example.com", "secret1", null, null, true)
                .toBlocking().lastOrDefault(null);
        // holdNewThreads hands back a latch that keeps new-thread work waiting until it is counted
        // down, so the suggestions cannot arrive while the test pauses, resumes and switches tabs.
        CountDownLatch network = holdNewThreads();
        DashboardActivity dashboard;
        try {
            // The dashboard is built directly with tab id 5 in its intent, so Following is the tab
            // it opens on.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("PARAM_DASHBOARD_TAB_ID", 5);
            // setup() takes the activity through create, start and resume, which starts the
            // suggestion load while threads are held.
            ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
            dashboard = controller.get();
            // While the suggestions load, the user looks away and back, then moves to the next tab
            controller.pause().resume();
            dashboard.findViewById(R.id.tab_layout).findViewWithTag("Playlists").performClick();
        } finally {
            // The latch is released in finally, so held work can finish even when a step above
            // throws.
            network.countDown();
            RxJavaHooks.reset();
        }
        // After the held work is released and a second passes, the load begun before the tab was
        // left must not have filled the list: zero rows.
        DashboardActivityTest.idle(1000);
        View suggestions = rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.list_suggestions);
        assertEquals(0, ((ViewGroup) suggestions).getChildCount());

        // Coming back to Following asks again, and this time the four suggestions arrive into the
        // same list view.
        dashboard.findViewById(R.id.tab_layout).findViewWithTag("Following").performClick();
        waitUntil("the suggestions", () -> ((ViewGroup) suggestions).getChildCount() == 4);
    }

    @Test
    public void unfollowingRowsOneAfterAnotherRemovesEachTappedRow() {
        // A new user follows a cam and two shows at the back end, then logs in to the app
        String email = "rows-" + System.nanoTime() + "@example.com";
        // Signing up gives a new account whose id and key are used below for back-end calls.
        SessionManager.getSharedInstance().requestSignInUser(email, "secret1", null, null, true).toBlocking().lastOrDefault(null);
        User user = SessionManager.getSharedInstance().getLoggedUser();
        BackEndConnector.ContentSubscriptionsApis subscriptions = CarbonApp.getInstance().getBackEndConnector().getSubscriptionsConnector();
        // Cam 2 and shows 3 and 4 are followed straight at the back end, giving three rows in all.
        subscriptions.updateUserSubscription(user.getId(), user.getKey(), 2, SubscriptionType.FOLLOW_CAM, SubscriptionAction.SUBSCRIBE).toBlocking().single();
        subscriptions.updateUserSubscription(user.getId(), user.getKey(), 3, SubscriptionType.FOLLOW_SHOW, SubscriptionAction.SUBSCRIBE).toBlocking().single();
        subscriptions.updateUserSubscription(user.getId(), user.getKey(), 4, SubscriptionType.FOLLOW_SHOW, SubscriptionAction.SUBSCRIBE).toBlocking().single();
        // The follows were made after sign-up, so the test logs in again and waits until the
        // manager holds two shows and cam 2.
        SessionManager.getSharedInstance().requestLogInUser(email, "secret1").toBlocking().lastOrDefault(null);
        final ContentSubscriptionManager following = ContentSubscriptionManager.getSharedInstance();
        waitUntil("the follows to load", () -> following.getShowsFollowing().size() == 2 && following.getCamsFollowing().contains(2));
        DashboardActivity dashboard = openDashboardTab(5);
        waitUntil("the following list", () -> rooted(dashboard, FollowingRootFragment.class) instanceof FollowingListFragment
                && visibleText(rooted(dashboard, FollowingRootFragment.class).getView()).contains("Lake Life"));
        // The list view is kept, and rows are looked up in it again on each pass.
        View list = rooted(dashboard, FollowingRootFragment.class).getView().findViewById(R.id.recyclerView);

        // The unfollows are still on their way when the second row is tapped
        CountDownLatch network = holdNewThreads();
        try {
            // Both rows are tapped one after the other with no wait between, while the first
            // unfollow is still held.
            for (String name : new String[] {"Eagle Nest Cam", "Backcountry Basics"}) {
                View row = rowWith(list, name);
                row.findViewById(R.id.btn_options).performClick();
                row.findViewById(R.id.btn_unfollow).performClick();
            }
            // Of the three rows, two were tapped, so exactly one must remain, and it must be Lake
            // Life.
            waitUntil("the rows to go", () -> ((ViewGroup) list).getChildCount() == 1);
            assertTrue(visibleText(list), visibleText(list).startsWith("Lake Life\n"));
        } finally {
            // Released in finally so the held unfollows can reach the back end.
            network.countDown();
            RxJavaHooks.reset();
        }
        // Only show 4 stays followed at the back end, and no cam does.
        waitUntil("the unfollows to be saved", () -> followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).equals(List.of(4))
                && followedAtBackEnd(SubscriptionType.FOLLOW_CAM).isEmpty());
    }

    /** The row of the list that shows the name. */
    private static View rowWith(View list, String name) {
        // Scans the direct children in order and returns the first whose visible text contains the
        // name, or null when none does; since it is a substring match, a name that appears inside
        // another row's text also matches.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleText(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
