/*
 * Opens ShowTabbedActivity for a show id through openShow and checks each pager page, plus the
 * carbon score, sharing and lifecycle cases. As the tests use them, page index 0 is home, 1
 * episodes, 2 clips and 3 related shows. Playback is checked by taking the next started intent,
 * which must target JWPlayerActivity and carry the video id in its PARAM_SHOW_ID extra. Login
 * state lives in the SessionManager singleton and so carries across tests. Tests that depend on it
 * call logOut or logIn first.
 */
package com.lanlanex.carbontv.navigation.show;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.related.AssignCarbonScoreActivity;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CountDownLatch;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowTabbedActivityTest extends BackEndTestCase {

    @Test
    public void homeTabShowsTheShowAndPlaysItsVideos() {
        // Logged out, the home tab shows the show's own score, 8.4 here.
        logOut();
        ShowTabbedActivity show = openShow(1);
        View home = page(show, 0);

        waitUntil("the show's recent episodes and clips", () -> visibleText(home).contains("Ridge Runners S2 E3")
                && visibleText(home).contains("Ridge Runners S2 Clip 2"));
        String text = visibleText(home);
        assertTrue(text, text.contains("Ridge Runners\n"));
        assertEquals("8.4", ((TextView) home.findViewById(R.id.tvCarbonScore)).getText().toString());
        // Home lists only recent items, so a first-season episode must not appear.
        assertFalse(text, text.contains("Ridge Runners S1 E1"));

        waitUntil("the trailer's Watch button", () -> home.findViewById(R.id.img_watch_video).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.img_watch_video).performClick();
        // The trailer's Watch button plays video 1011, and a recent episode row plays its own id,
        // 1007.
        assertEquals(1011, startedPlayerVideo(show));

        tap(home, "Ridge Runners S2 E2");
        assertEquals(1007, startedPlayerVideo(show));
    }

    @Test
    public void episodesTabOpensTheLastSeason() {
        ShowTabbedActivity show = openShow(1);
        View episodes = page(show, 1);

        waitUntil("season 2's episodes", () -> visibleText(episodes).contains("Ridge Runners S2 E1"));
        String text = visibleText(episodes);
        assertTrue(text, text.contains("Season 1\n") && text.contains("Season 2\n"));
        // The tab opens on the last season, season 2; season 1's episodes appear only after its
        // header is tapped.
        assertFalse(text, text.contains("Ridge Runners S1 E1"));

        tap(episodes, "Season 1");
        waitUntil("season 1's episodes", () -> visibleText(episodes).contains("Ridge Runners S1 E1"));
        tap(episodes, "Ridge Runners S1 E2");
        assertEquals(1002, startedPlayerVideo(show));
    }

    @Test
    public void episodesTabWithoutSeasonsListsPages() {
        ShowTabbedActivity show = openShow(2);
        View episodes = page(show, 1);

        waitUntil("the show's episodes", () -> visibleText(episodes).contains("Deep Water Diaries Episode 1\n"));
        // Show 2 has no seasons, so the tab lists episodes with no season headers.
        assertFalse(visibleText(episodes), visibleText(episodes).contains("Season"));
        tap(episodes, "Deep Water Diaries Episode 3");
        assertEquals(1014, startedPlayerVideo(show));
    }

    @Test
    public void seeMoreClipsOpensTheClipsTab() {
        ShowTabbedActivity show = openShow(2);
        View home = page(show, 0);
        waitUntil("the recent clips", () -> visibleText(home).contains("Deep Water Diaries Clip 3"));

        View clipsSection = home.findViewById(R.id.container_related_clips);
        clipsSection.findViewById(R.id.btn_see_more).performClick();
        ViewPager pager = (ViewPager) show.findViewById(R.id.viewpager);
        // See more in the clips section switches the pager to index 2, the clips tab, which lists
        // clips and no episodes.
        assertEquals(2, pager.getCurrentItem());

        View clips = page(show, 2);
        waitUntil("the show's clips", () -> visibleText(clips).contains("Deep Water Diaries Clip 1"));
        String text = visibleText(clips);
        assertFalse(text, text.contains("Episode"));
    }

    @Test
    public void youMightAlsoLikeOpensAnotherShow() {
        ShowTabbedActivity show = openShow(1);
        View ymal = page(show, 3);
        waitUntil("related shows", () -> visibleText(ymal).contains("Backcountry Basics"));
        String text = visibleText(ymal);
        assertTrue(text, text.contains("Wild Kitchen"));
        // Show 1's related shows include some shows and leave others out. Tapping one starts
        // ShowTabbedActivity again with that show's id, 5 for Wild Kitchen.
        assertFalse(text, text.contains("Lake Life"));

        tap(ymal, "Wild Kitchen");
        Intent next = shadowOf(show).getNextStartedActivity();
        assertEquals(ShowTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("PARAM_SHOW_ID", 0));
    }

    @Test
    public void carbonScoreNeedsLoginAndIsAssigned() {
        logOut();
        ShowTabbedActivity loggedOut = openShow(3);
        View home = page(loggedOut, 0);
        // Logged out, the label reads Show score and a tap on the score opens NeedToLoginActivity
        // instead of the score picker.
        assertEquals("Show score", ((TextView) home.findViewById(R.id.lblCarbonScore)).getText().toString());
        home.findViewById(R.id.lay_carbon_score).performClick();
        startNext(loggedOut, NeedToLoginActivity.class);

        logIn();
        ShowTabbedActivity show = openShow(3);
        View home2 = page(show, 0);
        TextView score = (TextView) home2.findViewById(R.id.tvCarbonScore);
        TextView label = (TextView) home2.findViewById(R.id.lblCarbonScore);
        waitUntil("the show's score", () -> "6.5".equals(score.getText().toString()));
        home2.findViewById(R.id.lay_carbon_score).performClick();

        // Logged in, the tap starts an activity for result. Robolectric does not run started
        // activities, so the test builds AssignCarbonScoreActivity from that exact intent and
        // feeds its result back by hand.
        ShadowActivity.IntentForResult request = shadowOf(show).getNextStartedActivityForResult();
        AssignCarbonScoreActivity assign = Robolectric.buildActivity(AssignCarbonScoreActivity.class, request.intent).setup().get();
        waitUntil("the score list", () -> visibleText(assign.getWindow().getDecorView()).contains("7"));
        tap(assign.getWindow().getDecorView(), "7");
        waitUntil("the score to be posted", assign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(assign).getResultCode());
        shadowOf(show).receiveResult(request.intent, shadowOf(assign).getResultCode(), shadowOf(assign).getResultIntent());
        // The returned result updates the screen at once to 7.0 with the label Your score. A fresh
        // screen then shows the back end's value, 7, without a decimal.
        assertEquals("7.0", score.getText().toString());
        assertEquals("Your score", label.getText().toString());

        View again = page(openShow(3), 0);
        TextView fromServer = (TextView) again.findViewById(R.id.tvCarbonScore);
        waitUntil("the user's score from the back end", () -> "7".equals(fromServer.getText().toString()));
        assertEquals("Your score", ((TextView) again.findViewById(R.id.lblCarbonScore)).getText().toString());
    }

    @Test
    public void shareButtonsHandTheShowOn() {
        ShowTabbedActivity show = openShow(1);
        View home = page(show, 0);

        home.findViewById(R.id.btn_facebook_share).performClick();
        Intent facebook = shadowOf(show).getNextStartedActivity();
        // Each share button starts its own intent. Two use ACTION_SEND, one with a subject and one
        // with hashtag text, and one uses ACTION_VIEW with an sms_body extra; all three carry the
        // show's link.
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals("Ridge Runners", facebook.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Ridge Runners, a show on Fieldline Network. http://localhost/s/ridge-runners",
                facebook.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.btn_twitter_tweet).performClick();
        Intent twitter = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("Watching now ridgerunners on our app http://localhost/s/ridge-runners #ridgerunners",
                twitter.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.btn_sms_send).performClick();
        Intent sms = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("Watch Ridge Runners on our app http://localhost/s/ridge-runners", sms.getStringExtra("sms_body"));
    }

    @Test
    public void homeOfAShowNotCachedComesUp() {
        ShowTabbedActivity show = openShow(1);
        // Show 99 is not cached, yet the fragment must still reach resumed and leave the score
        // text empty.
        ShowDetailFragment home = ShowDetailFragment.newInstance(99);
        show.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        assertTrue(home.isResumed());
        assertEquals("", ((TextView) home.getView().findViewById(R.id.tvCarbonScore)).getText().toString());
    }

    @Test
    public void loadsPausedOnTheShowScreenFinishAfterItResumes() {
        logIn();
        // Opens show 1 once before new threads are held.
        openShow(1);
        // Every download waits until the screen has been paused and resumed
        CountDownLatch resumed = holdNewThreads();
        ActivityController<ShowTabbedActivity> controller;
        try {
            controller = Robolectric.buildActivity(ShowTabbedActivity.class, new Intent().putExtra("PARAM_SHOW_ID", 1)).setup();
            View seasons = page(controller.get(), 2);
            waitUntil("the seasons", () -> textView(seasons, "Season 1") != null);
            tap(seasons, "Season 1");
            // Pause and resume happen while downloads are still held, so their results arrive only
            // after the screen is back.
            controller.pause().resume();
        } finally {
            // The latch is released in finally so held threads go on even if setup fails, and
            // RxJavaHooks.reset clears any hooks for later tests.
            resumed.countDown();
            RxJavaHooks.reset();
        }
        View home = page(controller.get(), 0);
        View clips = page(controller.get(), 2);
        waitUntil("the score and season 1's clips", () -> "8.4".equals(((TextView) home.findViewById(R.id.tvCarbonScore)).getText().toString())
                && visibleText(clips).contains("Ridge Runners S1 Clip 1"));
    }

    /** Starts the show screen as showShowActivity does and waits for its tabs. */
    private static ShowTabbedActivity openShow(int showId) {
        Intent intent = new Intent().putExtra("PARAM_SHOW_ID", showId);
        ShowTabbedActivity show = Robolectric.buildActivity(ShowTabbedActivity.class, intent).setup().get();
        // The wait ends once the pager has an adapter, so callers can ask for pages right away.
        waitUntil("the show's tabs", () -> ((ViewPager) show.findViewById(R.id.viewpager)).getAdapter() != null);
        return show;
    }

    /**
     * Consumes the next started intent and asserts that it targets JWPlayerActivity. Returns its
     * PARAM_SHOW_ID extra, the video id, or 0 if it is absent.
     */
    private static int startedPlayerVideo(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(JWPlayerActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("PARAM_SHOW_ID", 0);
    }

    private static void logOut() {
        // Closes the session only if one is open, so it can be called in any state.
        if (SessionManager.getSharedInstance().isSessionOpened()) {
            SessionManager.getSharedInstance().closeSession();
        }
    }

    /** Logs the demo user in as LoginActivity does. */
    private static void logIn() {
        // subscribe() fires the login without waiting; the wait on isSessionOpened is what makes
        // logIn return only once the session is open.
        SessionManager.getSharedInstance().requestLogInUser("demo@example.com", "demo1234").subscribe();
        waitUntil("the log in", () -> SessionManager.getSharedInstance().isSessionOpened());
    }
}
