/*
 * Checks the live cam screen: reached from the cover on the cam's tabs, it plays the live stream,
 * logs the first play and stops the stream when a related clip is picked. It also checks that the
 * follow button stores cam 2 at the back end, that the SMS button opens a view intent with the
 * share text, and that the Chromecast state reaches analytics just once however often the menu is
 * rebuilt.
 */
package com.lanlanex.carbontv.navigation.cam;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.lanlanex.carbontv.BackEndTestCase;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CamActivityTest extends BackEndTestCase {

    @Test
    public void coverPlaysTheLiveStreamUntilAClipIsPicked() {
        Intent intent = new Intent().putExtra("PARAM_CAM_ID", 1).putExtra("PARAM_AUTOSTREAM_ID", false);
        CamTabbedActivity tabs = Robolectric.buildActivity(CamTabbedActivity.class, intent).setup().get();
        waitUntil("the cam's tabs", () -> ((ViewPager) tabs.findViewById(R.id.viewpager)).getAdapter() != null);
        // The home tab's fragment is found under the tag FragmentPagerAdapter gives position 0, as
        // page() does.
        tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView()
                .findViewById(R.id.img_watch_video).performClick();
        CamActivity live = startNext(tabs, CamActivity.class);

        JWPlayerView player = (JWPlayerView) live.findViewById(R.id.cam_player);
        // The player's configuration is read from its config field by reflection, to see which
        // playlist file it was given.
        PlayerConfig config = ReflectionHelpers.getField(player, "config");
        // The back end's stream ends in ?DVR, which the player must not get
        assertEquals("http://localhost/media/cams/1/live.m3u8", config.getPlaylist().get(0).getFile());
        assertEquals("Elk Meadow Cam", ((TextView) live.findViewById(R.id.lbl_title)).getText().toString());

        // Waits both for the player to move past position 1 and for the related clips to load.
        waitUntil("the stream to play and its clips", () -> player.getPosition() >= 1
                && visibleText(live.findViewById(R.id.container_related_clips)).contains("Elk Meadow Cam Clip 1"));
        // The whole log is passed as the message, so a failure shows every hit that was logged.
        assertTrue(analyticsLog(), analyticsLog().contains("action=firstPlay, label=Elk Meadow Cam|cam-1}"));

        tap(live.findViewById(R.id.container_related_clips), "Elk Meadow Cam Clip 1");
        Intent clip = shadowOf(live).getNextStartedActivity();
        assertEquals(JWPlayerActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(1043, clip.getIntExtra("PARAM_SHOW_ID", 0));
        // The live stream is stopped, back at its start
        assertEquals(0, player.getPosition(), 0);
    }

    @Test
    public void followAndShareButtonsActOnTheCam() {
        // Joining through the login screen opens a session for a new user, which the follow needs.
        enter(R.id.btn_join, "cam-follower@example.com", "follow123");
        // Cam 2 is downloaded first, blocking until it is done, before its screen opens.
        DownloaderManager.getCamDownloader().downloadCam(2).toBlocking().single();
        CamActivity live = Robolectric.buildActivity(CamActivity.class, new Intent().putExtra("PARAM_CAM_ID", 2)).setup().get();

        Button follow = (Button) live.findViewById(R.id.btn_follow);
        waitUntil("the follow button", () -> "Follow".equals(follow.getText().toString()));
        follow.performClick();
        waitUntil("the unfollow button", () -> "Unfollow".equals(follow.getText().toString()));
        assertEquals("[2]", followedAtBackEnd(SubscriptionType.FOLLOW_CAM).toString());

        live.findViewById(R.id.btn_sms_send).performClick();
        Intent sms = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("Watch Eagle Nest Cam on our app http://localhost/s/eagle-nest-cam", sms.getStringExtra("sms_body"));
    }

    @Test
    public void castStateIsReportedOnceHoweverOftenTheMenuIsBuilt() {
        DownloaderManager.getCamDownloader().downloadCam(1).toBlocking().single();
        CamActivity live = Robolectric.buildActivity(CamActivity.class, new Intent().putExtra("PARAM_CAM_ID", 1)).setup().get();
        // The menu is rebuilt twice, each time followed by an idle main looper so the rebuild
        // actually runs.
        live.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        live.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();

        // split with limit -1 keeps trailing empty pieces, so n matches give n+1 pieces; one match
        // at the very end gives 2 pieces, hence 1.
        assertEquals(1, analyticsLog().split("category=Chromecast", -1).length - 1);
    }
}
