/*
 * Robolectric tests of the channel screen, opened with a PARAM_CHANNELS_ID extra the way
 * openChannel builds it. They check the text of the featured and all pages, and what tapping their
 * rows starts. They also check that the slideshow keeps moving after a pause, a resume and a
 * recreation. Further tests count how often a new-thread scheduler is requested while offline, and
 * record which thread receives a downloaded page of shows. Each test waits for the pager's adapter
 * before it reads a page.
 */
package com.lanlanex.carbontv.navigation.channel;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ChannelTabbedActivityTest extends BackEndTestCase {

    @Test
    public void featuredTabShowsTheChannelsShowsAndVideos() {
        ChannelTabbedActivity channel = openChannel(1);
        View featured = page(channel, 0);
        // The newline after "Ridge Runners" matches a line that is exactly the show's name,
        // because "Ridge Runners S1 E3" also contains the name; both kinds of row must have loaded
        // before the page is read.
        waitUntil("the channel's shows and featured videos", () -> visibleText(featured).contains("Ridge Runners\n")
                && visibleText(featured).contains("Ridge Runners S1 E3"));
        String text = visibleText(featured);
        assertTrue(text, text.contains("FEATURED PLAYLIST"));
        // Deep Water Diaries shows up on channel 2's page in the next test, so finding it here
        // would mean another channel's content leaked onto channel 1.
        assertFalse(text, text.contains("Deep Water Diaries"));

        tap(featured, "Ridge Runners S1 E2");
        // The video's id, 1002, is passed to the player under the PARAM_SHOW_ID key, the same key
        // the show page uses for a show id.
        assertStarted(channel, JWPlayerActivity.class, "PARAM_SHOW_ID", 1002);

        // The first tap stops the automatic sliding, the next one opens the show
        tap(featured, "Ridge Runners");
        tap(featured, "Ridge Runners");
        assertStarted(channel, ShowTabbedActivity.class, "PARAM_SHOW_ID", 1);
    }

    @Test
    public void allTabListsTheChannelsVideos() {
        ChannelTabbedActivity channel = openChannel(2);
        View featured = page(channel, 0);
        waitUntil("the featured videos", () -> visibleText(featured).contains("Deep Water Diaries Episode 3"));
        featured.findViewById(R.id.btn_see_more).performClick();
        // The see-more button moves the pager to index 1, the all tab, rather than starting
        // another screen.
        assertEquals(1, ((ViewPager) channel.findViewById(R.id.viewpager)).getCurrentItem());

        View all = page(channel, 1);
        waitUntil("the channel's videos", () -> visibleText(all).contains("Deep Water Diaries Episode 4"));
        tap(all, "Deep Water Diaries Episode 4");
        assertStarted(channel, JWPlayerActivity.class, "PARAM_SHOW_ID", 1015);
    }

    @Test
    public void slideshowGoesOnAfterAPauseAndARecreation() {
        // The controller is kept, rather than going through openChannel, because the test needs it
        // to pause, resume and recreate the activity.
        ActivityController<ChannelTabbedActivity> controller = Robolectric.buildActivity(ChannelTabbedActivity.class,
                new Intent().putExtra("PARAM_CHANNELS_ID", 1)).setup();
        waitUntil("the channel's tabs", () -> ((ViewPager) controller.get().findViewById(R.id.viewpager)).getAdapter() != null);
        View featured = page(controller.get(), 0);
        waitUntil("the channel's shows", () -> visibleText(featured).contains("Ridge Runners\n"));

        // The slide index is read only after the resume, so the wait below passes only if the
        // slideshow advances after the pause.
        controller.pause().resume();
        ViewPager slides = (ViewPager) featured.findViewById(R.id.slideShowPager);
        int shown = slides.getCurrentItem();
        waitUntil("the next slide", () -> slides.getCurrentItem() != shown);

        controller.recreate();
        View recreated = page(controller.get(), 0);
        // Exactly one child in each container after the recreation means the slideshow and the
        // featured videos were not added a second time from saved state.
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.container_slide_shows)).getChildCount());
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.container_featured_videos)).getChildCount());
    }

    @Test
    public void slideshowOfflineWaitsForTheNextSlideToAskAgain() throws Exception {
        // The channel is known, as after the channels list, but none of its shows
        DownloaderManager.getChannelDownloader().downloadChannel(3).toBlocking().single();
        // The hook counts each request for a new-thread scheduler and returns the scheduler
        // unchanged, so the app behaves as it would without the hook.
        AtomicInteger threads = new AtomicInteger();
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> {
            threads.incrementAndGet();
            return scheduler;
        });
        offline();
        ChannelTabbedActivity channel;
        try {
            channel = openChannel(3);
            long end = System.currentTimeMillis() + 2000;
            waitUntil("two seconds offline", () -> System.currentTimeMillis() > end);
            // Fewer than 20 schedulers in two seconds means the offline retries are spaced out
            // rather than repeated in a tight loop.
            assertTrue(threads.get() + " new threads", threads.get() < 20);
        } finally {
            // Resetting the hooks and going back online in finally keeps a failed assertion from
            // leaving later tests offline or counted.
            RxJavaHooks.reset();
            online();
        }
        View featured = page(channel, 0);
        // Once back online, the shows still appear without reopening the screen, so the retrying
        // has not stopped.
        waitUntil("the channel's shows", () -> visibleText(featured).contains("Ridge Runners\n"));
    }

    @Test
    public void pageOfShowsReachesTheChannelOnTheMainThreadOnly() {
        // The channel is downloaded first, blocking, so the page of shows has a channel to reach.
        DownloaderManager.getChannelDownloader().downloadChannel(1).toBlocking().single();
        AtomicReference<Thread> addedOn = new AtomicReference<>();
        DownloaderManager.getChannelDownloader().downloadChannelShows(1, 0).subscribe(shows -> addedOn.set(Thread.currentThread()));
        waitUntil("the page of shows", () -> addedOn.get() != null);
        // assertSame compares thread identity: the callback must run on the main looper's thread,
        // not just on any thread.
        assertSame(Looper.getMainLooper().getThread(), addedOn.get());
    }

    /** Starts the channel screen as showChannelsActivity does and waits for its tabs. */
    private static ChannelTabbedActivity openChannel(int channelId) {
        Intent intent = new Intent().putExtra("PARAM_CHANNELS_ID", channelId);
        ChannelTabbedActivity channel = Robolectric.buildActivity(ChannelTabbedActivity.class, intent).setup().get();
        // The tests read pages only after this returns, so the pager's adapter has to be set by
        // then.
        waitUntil("the channel's tabs", () -> ((ViewPager) channel.findViewById(R.id.viewpager)).getAdapter() != null);
        return channel;
    }
}
