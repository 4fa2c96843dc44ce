/*
 * Plays a single video by id with the JW Player view, optionally with an IMA pre-roll ad. Around
 * the player it shows a video info fragment, a related-videos fragment, two banner ad slots, a
 * sponsor logo in the toolbar and a Cast button. onCreate looks the video up in ContentManager and
 * builds a one-item playlist and ad config. It also registers the analytics helper as a player
 * listener and adds the fragments. The activity lifecycle callbacks are forwarded to the player
 * view. Cast state tracking starts once the options menu is created and stops in onDestroy.
 * Picking another video or a "see more" target starts the new screen and finishes this one.
 */
package com.lanlanex.carbontv.navigation.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.items.AdUnitsInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ToolbarSponsorshipInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.PlayerAnalyticsHelper;
import com.lanlanex.carbontv.models.AdTags;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.cam.CamCaughtViewMoreFragment;
import com.lanlanex.carbontv.navigation.cam.CamTabbedActivity;
import com.lanlanex.carbontv.navigation.common.AdSizeType;
import com.lanlanex.carbontv.navigation.common.AdViewBuilder;
import com.lanlanex.carbontv.navigation.common.BaseMenuesActivity;
import com.lanlanex.carbontv.navigation.common.adapters.ViewMoreThumbListListener;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.lanlanex.carbontv.navigation.show.related.ShowViewMoreVideosFragment;
import com.lanlanex.carbontv.utils.KeepScreenOnHandler;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class JWPlayerActivity extends BaseMenuesActivity implements ShowViewMoreVideosFragment.RecentVideosListener, ViewMoreThumbListListener {
    JWPlayerView playerView;
    Fragment viewMoreVideosFragment;
    VideoInfoFragment videoInfoFragment;
    PlayerAnalyticsHelper playerAnalyticsHelper;

    Toolbar toolbar;

    Video video;

    RelativeLayout layoutAd;
    RelativeLayout layoutAdRectangle;
    /**
     * Ad views keyed by ad unit id, so a slot whose unit already has a view reuses it instead of
     * building a new one.
     */
    HashMap<String, PublisherAdView> adsViews;

    /**
     * Fragment tags let onCreate find fragments the FragmentManager restored after recreation, so
     * they are not added a second time.
     */
    String TAG_FRAGMENT_INFO = "video_info";
    String TAG_FRAGMENT_RECENTS = "video_recents";
    /**
     * Bundle key under which the playback position is saved and later read back for seeking.
     */
    String SAVE_CURRENT_TIME = "video_current_time";

    /**
     * Starts the player for a video id. The id travels under the "PARAM_SHOW_ID" extra, the same
     * key onCreate reads it back from.
     */
    public static void showPlayerActivity(Context context, int videoId){
        Intent playerIntent = new Intent(context, JWPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_SHOW_ID", videoId);
        playerIntent.putExtras(bundle);
        context.startActivity(playerIntent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jwplayer);

        final Bundle bundle = getIntent().getExtras();
        // Reads the id written by showPlayerActivity and resolves the full Video from
        // ContentManager; everything below depends on this video.
        int videoId = bundle.getInt("PARAM_SHOW_ID");
        video = ContentManager.getSharedInstance().getVideo(videoId);

        // Created before the player is configured because it is registered as a player listener
        // further down and used by the menu and onDestroy.
        playerAnalyticsHelper = new PlayerAnalyticsHelper(this.getApplicationContext(), video.getName(), video.getContentId(),video.getDuration());

        layoutAd = (RelativeLayout) findViewById(R.id.layout_adContent);
        layoutAdRectangle = (RelativeLayout) findViewById(R.id.layout_adContent_rectangle);
        adsViews = new HashMap<>();
        // Needs layoutAd, layoutAdRectangle and adsViews set first, since it places the built ad
        // views into those containers.
        setAdUnit();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar so the sponsor views are looked up inside the toolbar
        // that is now the action bar.
        setSponsor(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title is blanked, leaving the toolbar to the up button, sponsor logo and menu.
        getSupportActionBar().setTitle("");

        // Initialize the player
        playerView = (JWPlayerView) findViewById(R.id.vod_player);

        // Build the playlist
        PlaylistItem playlistItem = new PlaylistItem.Builder()
                .file(video.getStreamUrl())
                .image(video.getImages().getThumbnailLargeUrl())
                .description(video.getDescription())
                .title(video.getName())
                .mediaId(video.getJwId())
                .build();
        // The playlist has exactly one item, the current video.
        ArrayList<PlaylistItem> playlistContent = new ArrayList<>();
        playlistContent.add(playlistItem);

        PlayerConfig.Builder configBuilder = new PlayerConfig.Builder();
        configBuilder.playlist(playlistContent);


        //Set ads info
        AdTags adTags = video.getAdTags();

        // Without ad tags the config has no advertising, and playback starts with the content
        // itself.
        if (adTags != null) {
            ArrayList<AdBreak> adList = new ArrayList<>();

            String serverTag = adTags.prerollAd;
            // Replaces the "__item-mediaid__" placeholder in the pre-roll tag with this video's JW
            // media id. For example, a tag containing "vid=__item-mediaid__" becomes "vid="
            // followed by getJwId().
            serverTag = serverTag.replace("__item-mediaid__", video.getJwId());
            // A single break at position "pre", served through IMA, so the ad plays before the
            // content.
            AdBreak adBreak = new AdBreak("pre", AdSource.IMA, serverTag);
            adList.add(adBreak);

            configBuilder.advertising(new ImaAdvertising(adList));
        }

        //Setup playerview
        PlayerConfig playerConfig = configBuilder.build();
        // Setup must happen before the listeners are added and before play() is called at the end
        // of onCreate.
        playerView.setup(playerConfig);

        //Configure analytics
        playerView.addOnFirstFrameListener(playerAnalyticsHelper);
        // The same helper receives first-frame, time and complete events, which are the three
        // points it gets from playback.
        playerView.addOnTimeListener(playerAnalyticsHelper);
        playerView.addOnCompleteListener(playerAnalyticsHelper);

        videoInfoFragment = (VideoInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_INFO);
        // Only a fresh start creates and adds the info fragment. After recreation, the restored
        // instance is reused.
        if (videoInfoFragment == null) {
            videoInfoFragment = VideoInfoFragment.newInstance(video.getId(), true, true);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.video_info_container, videoInfoFragment, TAG_FRAGMENT_INFO);
            ft.commit();
        }

        viewMoreVideosFragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_RECENTS);
        if (viewMoreVideosFragment == null) {
            // Cam videos get the cam "view more" list keyed by cam id. All others get the show
            // list keyed by show id and video type.
            if (video.isCamVideo())
                viewMoreVideosFragment = CamCaughtViewMoreFragment.newInstance(video.getCamId());
            else
                viewMoreVideosFragment = ShowViewMoreVideosFragment.newInstance(video.getShowId(), video.getType());

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.related_videos_container, viewMoreVideosFragment, TAG_FRAGMENT_RECENTS);
            ft.commit();
        }

        // Ties keeping the screen on to this player view and the activity's window. The instance
        // is not kept in a field.
        new KeepScreenOnHandler(playerView, getWindow());
        // Playback starts as soon as the activity is created. On recreation,
        // onRestoreInstanceState later seeks to the saved position.
        playerView.play();
    }

    private void setSponsor(Toolbar toolbar) {
        final LinearLayout layoutSponsor = (LinearLayout)toolbar.findViewById(R.id.layoutSponsor);
        final ImageView sponsorImage = (ImageView) toolbar.findViewById(R.id.ivSponsor);
        final ToolbarSponsorshipInfoItem toolbarSponsorshipInfoItem = ContentManager.getSharedInstance().getToolbarSponsorshipInfoItem();

        // When sponsorship is enabled, the layout becomes visible only in onSuccess, after the
        // 60x40 image has loaded. If the load fails, the layout keeps whatever visibility it
        // already had.
        if(toolbarSponsorshipInfoItem.enabled) {
            Picasso.with(this)
                    .load(toolbarSponsorshipInfoItem.thumbnail_url)
                    .resize(60, 40)
                    .into(sponsorImage, new com.squareup.picasso.Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            layoutSponsor.setVisibility(View.VISIBLE);
                        }
                    });
        }
        else
        {
            // Sponsorship disabled hides the whole sponsor block, image included.
            layoutSponsor.setVisibility(View.GONE);
        }
    }

    private void setAdUnit() {
        AdUnitsInfoItem adUnitsInfoItem = ContentManager.getSharedInstance().getAdUnits();
        //Top
        PublisherAdView ad_top320x50 = adsViews.get(adUnitsInfoItem.getTop_320x50());
        AdSizeType adSizeType = AdSizeType.BANNER;

        Log.d("ad_above_toolbar", "Ad id =" + adUnitsInfoItem.getTop_320x50());

        //if ad is not cached, build it.
        if(ad_top320x50 == null) {
            ad_top320x50 = AdViewBuilder.buildAdView(this, adUnitsInfoItem.getTop_320x50(), adSizeType);
            adsViews.put(adUnitsInfoItem.getTop_320x50(),ad_top320x50);
        }

        //Rectangle
        PublisherAdView ad_rectangle300x250 = adsViews.get(adUnitsInfoItem.getPlayer_300x250());
        AdSizeType adSizeTypeRectangle = AdSizeType.MEDIUM_RECTANGLE;
        Log.d("ad_bottom_rectangle", "Ad id =" + adUnitsInfoItem.getPlayer_300x250());

        //if ad is not cached, build it.
        if(ad_rectangle300x250 == null) {
            ad_rectangle300x250 = AdViewBuilder.buildAdView(this, adUnitsInfoItem.getPlayer_300x250(), adSizeTypeRectangle);
            adsViews.put(adUnitsInfoItem.getPlayer_300x250(),ad_rectangle300x250);
        }

        //Place ad units in their containers
        AdViewBuilder.addAdViewInContainer(ad_rectangle300x250, adSizeTypeRectangle, layoutAdRectangle, this);
        AdViewBuilder.addAdViewInContainer(ad_top320x50, adSizeType, layoutAd, this);
    }

    // Handles config changes
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
    }

    // Forward lifecycle events to the player
    @Override
    protected void onStart(){
        super.onStart();
        playerView.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Playback is paused explicitly before the view's own onPause, so leaving the screen stops
        // the video.
        playerView.pause();
        playerView.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        playerView.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        playerView.onDestroy();
        // Pairs with startTrackingCastState in onCreateOptionsMenu, so the analytics helper stops
        // following Cast state once the activity is gone.
        playerAnalyticsHelper.stopTrackingCastState();
    }

    // Save current playback position
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Stores the position only when the player view exists. Otherwise nothing is saved under
        // SAVE_CURRENT_TIME.
        if (playerView != null) {
            outState.putDouble(SAVE_CURRENT_TIME, playerView.getPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Playback goes on from the saved position
        playerView.seek(savedInstanceState.getDouble(SAVE_CURRENT_TIME));
    }

    @Override
    public void onBackPressed() {
        // The base activity gets the first chance to handle back through consumeMenuBack. Default
        // back handling runs only when that returns false.
        if(!consumeMenuBack())
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sandwich, menu);

        // Cast button
        CastButtonFactory.setUpMediaRouteButton(this.getApplicationContext(), menu, R.id.media_route_menu_item);
        // Cast state changes are forwarded to player analytics until the activity is destroyed.
        playerAnalyticsHelper.startTrackingCastState();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar up arrow is routed through onBackPressed so it behaves exactly like
                // the back key, including menu consumption.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemSelected(int videoId) {
        // Opens the chosen video in a new player and finishes this one, so back from the new
        // player does not return here.
        showPlayerActivity(this, videoId);
        finish();
    }

    @Override
    public void onSeeMoreVideosSelected(int categoryId, VideoType categoryType) {
        // Opens this video's show at the chosen category type, then closes the player.
        ShowTabbedActivity.showShowActivity(this, video.getShowId(), categoryType);
        finish();
    }

    @Override
    public void onViewAllContentSelected() {
        // Opens this video's cam page, passing false where the live-feed button in
        // VideoInfoFragment passes true, then closes the player.
        CamTabbedActivity.showCamActivity(this, video.getCamId(), false);
        finish();
    }
}
