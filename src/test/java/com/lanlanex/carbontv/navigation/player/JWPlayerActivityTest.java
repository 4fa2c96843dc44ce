/*
 * Plays videos in the player activity under Robolectric against the test back end and checks its
 * info panel, the analytics events it logs, its related-videos panel and the next player it
 * starts. Analytics are read back from ShadowLog under the tag Analytics. analytics() keeps only
 * video events and cuts each to the part from action= on. Two tests load a video into
 * ContentManager straight from the back end before building the player with its id. One of them
 * also holds new-thread work until the activity is set up.
 */
package com.lanlanex.carbontv.navigation.player;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JWPlayerActivityTest extends BackEndTestCase {

    @Test
    public void playsTheVideoAndReportsHowFarItWasWatched() {
        // The stream's length, as the player reads it from the stream it is given
        ShadowMediaMetadataRetriever.addMetadata("http://localhost/media/videos/1008/master.m3u8",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        // Show 1's screen is opened and the player is reached by tapping one of its recent
        // episodes.
        ShowTabbedActivity show = Robolectric.buildActivity(ShowTabbedActivity.class,
                new Intent().putExtra("PARAM_SHOW_ID", 1)).setup().get();
        waitUntil("the show's recent episodes", () -> visibleText(show.getWindow().getDecorView()).contains("Ridge Runners S2 E3"));
        tap(show.getWindow().getDecorView(), "Ridge Runners S2 E3");
        // startNext starts the player that the tap asked for.
        JWPlayerActivity player = startNext(show, JWPlayerActivity.class);

        View info = player.findViewById(R.id.video_info_container);
        assertEquals("Ridge Runners S2 E3", ((TextView) info.findViewById(R.id.lbl_video_title)).getText().toString());
        // The small info line gives the episode's season.
        assertEquals("Season 2", ((TextView) info.findViewById(R.id.lbl_video_small_info)).getText().toString());
        assertEquals("Ridge Runners", ((TextView) info.findViewById(R.id.lbl_show_title)).getText().toString());

        // Each check moves the main looper's clock 30 s on before reading the log, so the wait
        // keeps advancing time until playerPlayEnd is logged.
        waitUntil("the end of the video", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return analytics().contains("playerPlayEnd");
        });
        // Every video event carries the same label: the title, a bar and embed- with the video id
        // 1008.
        String label = ", label=Ridge Runners S2 E3|embed-1008}\n";
        // The five events must appear once each and in this order, from first play through the
        // three quartiles to the end.
        assertEquals("action=firstPlay" + label + "action=firstQuartile" + label + "action=secondQuartile" + label
                + "action=thirdQuartile" + label + "action=playerPlayEnd" + label, analytics());

        View related = player.findViewById(R.id.related_videos_container);
        waitUntil("the related episodes", () -> visibleText(related).contains("Ridge Runners S2 E2"));
        tap(related, "Ridge Runners S2 E2");
        // getNextStartedActivity takes the next started intent off the queue.
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(JWPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The related episode is started in a new player with its video id, 1007, under
        // PARAM_SHOW_ID.
        assertEquals(1007, next.getIntExtra("PARAM_SHOW_ID", 0));
        // The current player finishes when it starts the next one.
        assertTrue(player.isFinishing());
    }

    @Test
    public void castStateIsReportedOnceHoweverOftenTheMenuIsBuilt() {
        // Video 1008 is fetched from the back end and saved in ContentManager, so the player can
        // be built from its id alone.
        ContentManager.getSharedInstance().saveVideoData(CarbonApp.getInstance().getBackEndConnector()
                .getHomeConnector().retrieveVideo("1008").toBlocking().single().video);
        JWPlayerActivity player = Robolectric.buildActivity(JWPlayerActivity.class, new Intent().putExtra("PARAM_SHOW_ID", 1008)).setup().get();
        // The menu is rebuilt twice, with the main looper run after each, to check that the cast
        // report does not repeat.
        player.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        player.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();

        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences:
        // a log of "x category=Chromecast y" gives 2 pieces, so 1.
        assertEquals(1, analyticsLog().split("category=Chromecast", -1).length - 1);
    }

    @Test
    public void camClipOpenedBeforeItsCamIsLoadedShowsTheCamsClips() {
        // Cam clip 1044 is saved in ContentManager so the player can open it from its id.
        ContentManager.getSharedInstance().saveVideoData(CarbonApp.getInstance().getBackEndConnector()
                .getHomeConnector().retrieveVideo("1044").toBlocking().single().video);
        // Every download waits until the player has started, so the cam can't be loaded before the player asks for it
        CountDownLatch started = holdNewThreads();
        JWPlayerActivity player;
        try {
            // Built while downloads are held, so the cam is not yet loaded when the player sets
            // up.
            player = Robolectric.buildActivity(JWPlayerActivity.class, new Intent().putExtra("PARAM_SHOW_ID", 1044)).setup().get();
        } finally {
            // Released in finally so the held downloads run even if building the player throws.
            started.countDown();
            RxJavaHooks.reset();
        }
        // The title comes from the saved video data, so it is shown before any download finishes.
        assertEquals("Elk Meadow Cam Clip 2", ((TextView) player.findViewById(R.id.lbl_video_title)).getText().toString());

        View related = player.findViewById(R.id.related_videos_container);
        // Once the cam loads, the related panel starts with the CAUGHT ON CAMERA heading and lists
        // the cam's other clip.
        waitUntil("the cam's clips", () -> visibleText(related).startsWith("CAUGHT ON CAMERA\n"));
        assertTrue(visibleText(related), visibleText(related).contains("Elk Meadow Cam Clip 1\n"));
    }

    /** The video events sent to analytics, one a line, from the action on. */
    private static String analytics() {
        // Joins each matching log message, one a line, in the order ShadowLog holds them.
        StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains("category=video")) {
                // Only messages with category=video are kept, each cut to begin at action= so the
                // text before it is dropped.
                hits.append(item.msg.substring(item.msg.indexOf("action="))).append('\n');
            }
        }
        return hits.toString();
    }
}
