package com.lanlanex.carbontv.managers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager.SubscriptionStatus;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowDetailFragment;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Following shows and keeping a playlist through the app's buttons, checked at the back end.
 */
public class ContentSubscriptionManagerTest extends BackEndTestCase {

    @Test
    public void playlistButtonInThePlayerAddsAndRemovesTheVideo() {
        signUp();
        BackEndConnector connector = CarbonApp.getInstance().getBackEndConnector();
        // Video 1033 is fetched from the back end and saved in ContentManager before the player
        // starts, and PARAM_SHOW_ID carries the same id.
        ContentManager.getSharedInstance().saveVideoData(connector.getHomeConnector().retrieveVideo("1033").toBlocking().single().video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JWPlayerActivity.class);
        intent.putExtra("PARAM_SHOW_ID", 1033);
        JWPlayerActivity player = Robolectric.buildActivity(JWPlayerActivity.class, intent).setup().get();

        final Button playlist = (Button) player.findViewById(R.id.btn_playlist);
        // Matched with endsWith, so any text in front of the phrase on the label does not matter.
        waitUntil("the add button", () -> playlist.getText().toString().endsWith("Add to playlist"));
        playlist.performClick();
        waitUntil("the remove button", () -> playlist.getText().toString().endsWith("Remove from playlist"));
        // playlistAtBackEnd asks the back end afresh, so this checks what was stored there, not
        // what the app holds; the list prints as "[1033]".
        assertEquals("[1033]", playlistAtBackEnd().toString());

        playlist.performClick();
        waitUntil("the add button again", () -> playlist.getText().toString().endsWith("Add to playlist"));
        assertEquals("[]", playlistAtBackEnd().toString());
    }

    @Test
    public void followButtonOnTheShowHomeFollowsAndUnfollows() {
        signUp();
        ShowDetailFragment home = showHome(4);

        final Button follow = (Button) home.getView().findViewById(R.id.btn_follow);
        waitUntil("the follow button", () -> "Follow".equals(follow.getText().toString()));
        follow.performClick();
        waitUntil("the unfollow button", () -> "Unfollow".equals(follow.getText().toString()));
        assertEquals("[4]", followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).toString());

        follow.performClick();
        waitUntil("the follow button again", () -> "Follow".equals(follow.getText().toString()));
        assertEquals("[]", followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).toString());
    }

    @Test
    public void followWhileLoggedOutLogsInThenFollows() {
        // No signUp here, so there is no session and tapping Follow must send the user to log in
        // instead of following.
        ShowDetailFragment home = showHome(5);
        final Button follow = (Button) home.getView().findViewById(R.id.btn_follow);
        waitUntil("the follow button", () -> "Follow".equals(follow.getText().toString()));
        follow.performClick();

        // peekNextStartedActivity leaves the intent queued, so startNext below can still take it
        // with getNextStartedActivity.
        Intent next = Shadows.shadowOf(home.getActivity()).peekNextStartedActivity();
        assertEquals(NeedToLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("follow_show", next.getStringExtra("CONTENT_SUBS_TYPE_ID"));
        assertEquals(5, next.getIntExtra("ITEM_ID", 0));
        NeedToLoginActivity login = startNext(home.getActivity(), NeedToLoginActivity.class);
        submit(login, R.id.btn_login, "demo@example.com", "demo1234");
        // The follow is saved only after the login finishes, so the back end is polled rather than
        // checked once.
        waitUntil("the follow to be saved", () -> followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).contains(5));
    }

    @Test
    public void followButtonShowsTheSavedStateAgainWhenTheRequestFails() throws Exception {
        signUp();
        ShowDetailFragment home = showHome(4);
        final ContentSubscriptionManager manager = ContentSubscriptionManager.getSharedInstance();
        final Button follow = (Button) home.getView().findViewById(R.id.btn_follow);
        waitUntil("the follow button", () -> "Follow".equals(follow.getText().toString()));
        // Going offline before the tap makes the follow request fail.
        offline();
        try {
            follow.performClick();
            // First the manager's state must drop back to not following, then the button must be
            // enabled again and read Follow.
            waitUntil("the follow to fail", () -> !manager.isFollowingContent(4, SubscriptionType.FOLLOW_SHOW));
            waitUntil("the follow button again", () -> follow.isEnabled() && "Follow".equals(follow.getText().toString()));
            online();
            follow.performClick();
            waitUntil("the unfollow button", () -> follow.isEnabled() && "Unfollow".equals(follow.getText().toString()));
            // The same check in the other direction: a failed unfollow leaves the manager still
            // following show 4.
            offline();
            follow.performClick();
            waitUntil("the unfollow to fail", () -> manager.isFollowingContent(4, SubscriptionType.FOLLOW_SHOW));
            waitUntil("the unfollow button again", () -> follow.isEnabled() && "Unfollow".equals(follow.getText().toString()));
        } finally {
            online();
        }
        // Only the follow made while online reached the back end, so it holds show 4 exactly once.
        assertEquals("[4]", followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).toString());
    }

    @Test
    public void followThatEndsAfterLogOutStillCompletes() {
        signUp();
        TestSubscriber<SubscriptionStatus> follow = new TestSubscriber<>();
        // The follow request's new-thread work stays parked until release opens.
        CountDownLatch release = holdNewThreads();
        try {
            ContentSubscriptionManager.getSharedInstance().addShowToFollowing(4, RuntimeEnvironment.getApplication()).subscribe(follow);
        } finally {
            // Resetting the hooks right after subscribing limits the hold to work that picked up a
            // new-thread scheduler during this call, so later back-end requests run freely.
            RxJavaHooks.reset();
        }
        // The session closes while the follow is still parked, so the follow ends with no user
        // logged in.
        SessionManager.getSharedInstance().closeSession();
        release.countDown();
        follow.awaitTerminalEvent(10, TimeUnit.SECONDS);
        follow.assertCompleted();
    }

    @Test
    public void unfollowThatFailsAfterAnotherLogInLeavesTheNewUserAlone() throws Exception {
        signUp();
        ContentSubscriptionManager manager = ContentSubscriptionManager.getSharedInstance();
        // Blocks until the follow finishes; lastOrDefault(null) lets the stream end without
        // emitting.
        manager.addShowToFollowing(4, RuntimeEnvironment.getApplication()).toBlocking().lastOrDefault(null);
        TestSubscriber<SubscriptionStatus> unfollow = new TestSubscriber<>();
        CountDownLatch release = holdNewThreads();
        try {
            manager.removeShowFromFollowing(4).subscribe(unfollow);
        } finally {
            RxJavaHooks.reset();
        }
        // Log out, register a second user and go offline, so the released unfollow fails while
        // another user is logged in.
        SessionManager.getSharedInstance().closeSession();
        signUp();
        offline();
        try {
            release.countDown();
            unfollow.awaitTerminalEvent(10, TimeUnit.SECONDS);
        } finally {
            online();
        }
        // The failed unfollow must not put show 4 back as followed for the new user, who never
        // followed it.
        assertFalse(manager.isFollowingContent(4, SubscriptionType.FOLLOW_SHOW));
    }

    @Test
    public void unfollowWhileTheFollowIsPendingUnfollows() {
        signUp();
        ContentSubscriptionManager manager = ContentSubscriptionManager.getSharedInstance();
        TestSubscriber<SubscriptionStatus> follow = new TestSubscriber<>();
        TestSubscriber<SubscriptionStatus> unfollow = new TestSubscriber<>();
        // The follow request reaches the back end; its answer is held.
        CountDownLatch release = holdNewThreads(1);
        try {
            manager.addShowToFollowing(4, RuntimeEnvironment.getApplication()).subscribe(follow);
        } finally {
            RxJavaHooks.reset();
        }
        try {
            // The unfollow is started only once the held follow has been stored at the back end,
            // while its answer is still pending.
            waitUntil("the follow at the back end", () -> followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).contains(4));
            manager.removeShowFromFollowing(4).subscribe(unfollow);
            unfollow.awaitTerminalEvent(10, TimeUnit.SECONDS);
        } finally {
            // Opened in finally so the follow is not left parked if the wait above throws.
            release.countDown();
        }
        follow.awaitTerminalEvent(10, TimeUnit.SECONDS);
        // The unfollow emits REMOVING then REMOVED; the follow's late answer must not undo it at
        // the back end or in the manager.
        assertEquals(Arrays.asList(SubscriptionStatus.REMOVING, SubscriptionStatus.REMOVED), unfollow.getOnNextEvents());
        assertEquals("[]", followedAtBackEnd(SubscriptionType.FOLLOW_SHOW).toString());
        assertFalse(manager.isFollowingContent(4, SubscriptionType.FOLLOW_SHOW));
    }

    /** Registers a new user through the app's session, which opens the session. */
    private static void signUp() {
        // System.nanoTime in the address gives each call its own account.
        String email = "subscriptions-" + System.nanoTime() + "@example.com";
        // Blocks until the sign-up stream ends; lastOrDefault(null) also accepts a stream with no
        // items.
        SessionManager.getSharedInstance().requestSignInUser(email, "secret1", null, null, true).toBlocking().lastOrDefault(null);
    }

    /** Opens the show screen as a show tile does, and returns its home tab once it shows. */
    private static ShowDetailFragment showHome(int showId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTabbedActivity.class);
        intent.putExtra("PARAM_SHOW_ID", showId);
        final ShowTabbedActivity show = Robolectric.buildActivity(ShowTabbedActivity.class, intent).setup().get();
        // A one-element array, because the lambda below cannot assign a local variable.
        final ShowDetailFragment[] home = new ShowDetailFragment[1];
        waitUntil("the show home", () -> {
            for (Fragment tab : show.getSupportFragmentManager().getFragments()) {
                // A tab counts only once its view exists, since callers look up btn_follow inside
                // that view.
                if (tab instanceof ShowDetailFragment && tab.getView() != null) {
                    home[0] = (ShowDetailFragment) tab;
                }
            }
            return home[0] != null;
        });
        return home[0];
    }
}
