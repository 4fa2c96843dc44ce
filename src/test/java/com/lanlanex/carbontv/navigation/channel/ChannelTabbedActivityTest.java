package com.lanlanex.carbontv.navigation.channel;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChannelTabbedActivityTest extends BackEndTestCase {

    @Test
    public void featuredTabShowsTheChannelsShowsAndVideos() {
        ChannelTabbedActivity channel = openChannel(1);
        View featured = page(channel, 0);
        waitUntil("the channel's shows and featured videos", () -> visibleText(featured).contains("Ridge Runners\n")
                && visibleText(featured).contains("Ridge Runners S1 E3"));
        String text = visibleText(featured);
        assertTrue(text, text.contains("FEATURED PLAYLIST"));
        assertFalse(text, text.contains("Deep Water Diaries"));

        tap(featured, "Ridge Runners S1 E2");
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
        assertEquals(1, ((ViewPager) channel.findViewById(R.id.viewpager)).getCurrentItem());

        View all = page(channel, 1);
        waitUntil("the channel's videos", () -> visibleText(all).contains("Deep Water Diaries Episode 4"));
        tap(all, "Deep Water Diaries Episode 4");
        assertStarted(channel, JWPlayerActivity.class, "PARAM_SHOW_ID", 1015);
    }

    /** Starts the channel screen as showChannelsActivity does and waits for its tabs. */
    private static ChannelTabbedActivity openChannel(int channelId) {
        Intent intent = new Intent().putExtra("PARAM_CHANNELS_ID", channelId);
        ChannelTabbedActivity channel = Robolectric.buildActivity(ChannelTabbedActivity.class, intent).setup().get();
        waitUntil("the channel's tabs", () -> ((ViewPager) channel.findViewById(R.id.viewpager)).getAdapter() != null);
        return channel;
    }
}
