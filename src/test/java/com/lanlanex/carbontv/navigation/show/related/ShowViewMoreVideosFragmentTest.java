/*
 * Checks that closing the player before its show has loaded leaves no episodes requested for show
 * 4. Video 1032 is fetched synchronously and saved to ContentManager. The player then runs from
 * create to destroy while new threads are held by a latch. After the release, the test lets two
 * seconds pass and accepts show 4 either uncached or with no recent episode ids.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.content.Intent;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertTrue;

import rx.plugins.RxJavaHooks;

public class ShowViewMoreVideosFragmentTest extends BackEndTestCase {

    @Test
    public void playerClosedBeforeItsShowLoadsAsksForNoMoreEpisodes() {
        ContentManager.getSharedInstance().saveVideoData(CarbonApp.getInstance().getBackEndConnector()
                .getHomeConnector().retrieveVideo("1032").toBlocking().single().video);
        // Every download waits until the player is closed, so its show arrives after that
        CountDownLatch closed = holdNewThreads();
        try {
            // The whole lifecycle, up to destroy, runs while downloads are held.
            Robolectric.buildActivity(JWPlayerActivity.class, new Intent().putExtra("PARAM_SHOW_ID", 1032)).setup().pause().stop().destroy();
        } finally {
            closed.countDown();
            RxJavaHooks.reset();
        }
        // A deadline two seconds ahead makes waitUntil keep going that long, so late downloads
        // have time to land.
        long end = System.currentTimeMillis() + 2000;
        waitUntil("the show's download and what follows it", () -> System.currentTimeMillis() > end);
        Show show = ContentManager.getSharedInstance().getShow(4);
        assertTrue(show == null || show.getRecentVideos().getVideosIds(VideoType.SHOW_EPISODE).isEmpty());
    }
}
