/*
 * Shows one live cam: a player streaming the cam's HLS feed with an IMA preroll, the cam's title
 * and collapsible description, follow and share buttons, a toolbar sponsor image, two ad slots and
 * a fragment listing clips caught on that cam. onCreate reads the cam id from the launching
 * intent, looks the cam up in ContentManager and builds everything from it in order: clips
 * fragment, player, ads, toolbar, then cam info. The activity's lifecycle callbacks drive the
 * player view, and cast-state tracking runs from menu creation until onDestroy. Selecting a clip
 * stops the stream and opens JWPlayerActivity for that video.
 */
package com.lanlanex.carbontv.navigation.cam;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.items.AdUnitsInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ToolbarSponsorshipInfoItem;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.PlayerAnalyticsHelper;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.navigation.common.AdSizeType;
import com.lanlanex.carbontv.navigation.common.AdViewBuilder;
import com.lanlanex.carbontv.navigation.common.BaseMenuesActivity;
import com.lanlanex.carbontv.navigation.common.adapters.ViewMoreThumbListListener;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.utils.KeepScreenOnHandler;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.utils.view.ViewUtils;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;
import com.lanlanex.carbontv.widgets.social.FacebookButton;
import com.lanlanex.carbontv.widgets.social.SmsButton;
import com.lanlanex.carbontv.widgets.social.TwitterButton;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.MediaType;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As ViewMoreThumbListListener this activity receives a selected video id in onItemSelected and
 * passes it on to the full player.
 */
public class CamActivity extends BaseMenuesActivity
        implements ViewMoreThumbListListener
{
    /**
     * Either restored by the FragmentManager after recreation or created in onCreate, and found
     * again through TAG_FRAGMENT_CAUGHT_ON_CAMERA.
     */
    CamCaughtViewMoreFragment caughtOnCameraFragment;

    /**
     * Logs the screen with the cam's name, then starts this activity with only the id as an extra.
     * The cam is read from ContentManager here, so ContentManager must already know it before this
     * call.
     */
    public static void showCamActivity(Context context, int camId)
    {
        Cam cam = ContentManager.getSharedInstance().getCam(camId);
        AnalyticsHelper.getSharedInstance(context).logScreen("cam: " + cam.getName());
        Intent intent = new Intent(context, CamActivity.class);
        intent.putExtra(PARAM_CAM_ID, camId);
        context.startActivity(intent);
    }

    /**
     * Intent extra key for the cam id; onCreate reads it back with a default of 0.
     */
    private static final String PARAM_CAM_ID = "PARAM_CAM_ID";

    private Cam cam;

    private Toolbar toolbar;
    private NestedScrollView showDetailScrollView;
    private LinearLayout layoutSponsor;

    private FollowButton btnFollow;
    private FacebookButton btnFacebook;
    private TwitterButton btnTwitter;
    private SmsButton btnSms;

    String TAG_FRAGMENT_CAUGHT_ON_CAMERA = "fragment_caught_camera";

    /**
     * True while the description is expanded. It changes only in onAnimationEnd, so it reflects
     * the finished state rather than an animation in progress.
     */
    boolean descriptionVisible = false;
    PlayerAnalyticsHelper playerAnalyticsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);

        Bundle extras = getIntent().getExtras();
        // A missing extra yields id 0, which is then looked up like any other id.
        int camId = extras.getInt(PARAM_CAM_ID, 0);
        cam = ContentManager.getSharedInstance().getCam(camId);
        playerAnalyticsHelper = new PlayerAnalyticsHelper(getApplicationContext(), cam.getName(), cam.getContentId(), -1);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // After a configuration change the FragmentManager restores the fragment under this tag.
        // Adding a new one only when the lookup misses keeps a second copy from stacking up in
        // container_related_clips.
        caughtOnCameraFragment = (CamCaughtViewMoreFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT_CAUGHT_ON_CAMERA);
        if (caughtOnCameraFragment == null){
            caughtOnCameraFragment = CamCaughtViewMoreFragment.newInstance(cam.getId());
            fragmentManager.beginTransaction().
                    add(R.id.container_related_clips, caughtOnCameraFragment, TAG_FRAGMENT_CAUGHT_ON_CAMERA).
                    commit();
        }

        playerView = (JWPlayerView) findViewById(R.id.cam_player);

        MediaSource.Builder mediaSourceBuilder = new MediaSource.Builder();
        mediaSourceBuilder.type(MediaType.HLS);
        // String.replace removes every "?DVR" occurrence, so "live.m3u8?DVR" becomes "live.m3u8"
        // before the URL is given to the player as an HLS source.
        mediaSourceBuilder.file(cam.getStreamUrl().replace("?DVR", ""));
        MediaSource mediaSource = mediaSourceBuilder.build();

        List<MediaSource> sources = new ArrayList<>();
        sources.add(mediaSource);

        // A one-item playlist holding the cam stream, with its large thumbnail as the poster
        // image, its description, its name and its JW media id.
        PlaylistItem playlistItem =
                new PlaylistItem.Builder()
                        .sources(sources)
                        .image(cam.getImages().getThumbnailLargeUrl())
                        .description(cam.getDescription())
                        .title(cam.getName())
                        .mediaId(cam.getJwId())
                        .build();
        List<PlaylistItem> playlist = new ArrayList<>();
        playlist.add(playlistItem);

        PlayerConfig.Builder playerConfigBuilder = new PlayerConfig.Builder();
        playerConfigBuilder.playlist(playlist);

        List<AdBreak> adBreaks = new ArrayList<>();
        // A single break at offset "pre" plays the cam's IMA ad tag before the stream starts.
        AdBreak adBreak = new AdBreak("pre", AdSource.IMA, cam.getAdTag());
        adBreaks.add(adBreak);
        playerConfigBuilder.advertising(new ImaAdvertising(adBreaks));

        PlayerConfig playerConfig = playerConfigBuilder.build();

        new KeepScreenOnHandler(playerView, getWindow());
        // The finished config is passed to setup before play() is called, and the analytics
        // listener is attached before play() so it is in place when the first frame arrives.
        playerView.setup(playerConfig);
        playerView.addOnFirstFrameListener(playerAnalyticsHelper);
        playerView.play();

        showDetailScrollView = (NestedScrollView) findViewById(R.id.showDetailScrollView);

        layoutSponsor = (LinearLayout) findViewById(R.id.lay_sponsor);
        // Hidden from the start, and nothing in this class shows it again; the toolbar sponsor
        // that setSponsor handles is a separate view.
        layoutSponsor.setVisibility(View.GONE);

        // Both ad containers and the adsViews map must exist before setAdUnit runs, because it
        // reads all three.
        layoutAd = (RelativeLayout) findViewById(R.id.layout_adContent);
        layoutAdRectangle = (RelativeLayout) findViewById(R.id.layout_adContent_rectangle);
        adsViews = new HashMap<>();
        setAdUnit();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSponsor and the action bar calls below need the toolbar installed first, since
        // getSupportActionBar returns it only after setSupportActionBar.
        setSupportActionBar(toolbar);

        //Sponsorship
        setSponsor(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title is left empty; the cam name is shown in lbl_title by configureCamInfo instead.
        getSupportActionBar().setTitle("");

        configureCamInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sandwich, menu);
        // Wires the Cast button into the media_route_menu_item of the menu that was just inflated.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
                R.id.media_route_menu_item);

        // Cast state changes are forwarded to player analytics until the activity is destroyed.
        playerAnalyticsHelper.startTrackingCastState();

        return true;
    }

    /**
     * Each lifecycle callback runs the superclass method first, then forwards to the matching
     * JWPlayerView method.
     */
    @Override
    protected void onStart() {
        super.onStart();
        playerView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused explicitly before the player's own onPause, so the stream stops when
        // the activity leaves the foreground.
        playerView.pause();
        playerView.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.onDestroy();
        // Ends the cast-state tracking that began in onCreateOptionsMenu.
        playerAnalyticsHelper.stopTrackingCastState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The home/up arrow behaves like the back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills in the title and description, sets up the collapse toggle and binds the follow and
     * share buttons to the cam. With no cam it returns early and leaves these views as they were
     * inflated.
     */
    private void configureCamInfo()
    {
        if (cam == null)
            return;

        TextView lblTitle = (TextView) findViewById(R.id.lbl_title);
        lblTitle.setText(cam.getName());

        final TextView lblDescription = (TextView) findViewById(R.id.lbl_description);
        lblDescription.setText(cam.getDescription());

        // originalHeight is the description's full height as computed by Utils, and
        // minimizedHeight is the collapsed height taken from resources.
        final int originalHeight = Utils.getTextViewHeight(lblDescription);
        final int minimizedHeight = getResources().getDimensionPixelOffset(R.dimen.show_description_height);

        final Button btnShowDescription = (Button) findViewById(R.id.btn_description);
        btnShowDescription.setText(getResources().getText(R.string.action_read_description));

        // When the collapsed height is larger than the full text height, the text already fits, so
        // the toggle is hidden and the label keeps its natural height. Equal heights still show
        // the toggle.
        if (minimizedHeight > originalHeight)
        {
            btnShowDescription.setVisibility(View.GONE);
        }
        else
        {
            // Example: with a collapsed height of 120px and a full height of 300px, the label
            // starts at 120. A tap animates it from 120 to 300 over 200 ms and relabels the button
            // to hide; the next tap animates from 300 back to 120.
            btnShowDescription.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (descriptionVisible)
                    {
                        //minimize description
                        ViewUtils.animateViewHeight(lblDescription,
                                originalHeight, minimizedHeight,
                                200,
                                new Animator.AnimatorListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animator animation)
                                    {
                                        // The button stays disabled while the animation runs, so a
                                        // second tap cannot start an overlapping animation;
                                        // onAnimationEnd enables it again.
                                        btnShowDescription.setEnabled(false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        descriptionVisible = false;
                                        btnShowDescription.setEnabled(true);
                                        btnShowDescription.setText(getResources().getText(R.string.action_read_description));
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation)
                                    {

                                    }
                                });
                    }
                    else
                    {
                        //show description
                        ViewUtils.animateViewHeight(lblDescription,
                                minimizedHeight, originalHeight,
                                200,
                                new Animator.AnimatorListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animator animation)
                                    {
                                        btnShowDescription.setEnabled(false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        descriptionVisible = true;
                                        btnShowDescription.setEnabled(true);
                                        btnShowDescription.setText(getResources().getText(R.string.action_hide_description));
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation)
                                    {

                                    }
                                });
                    }
                }
            });

            // Collapses the label up front. The params are cast to LinearLayout params, so
            // lbl_description must sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lblDescription.getLayoutParams();
            layoutParams.height = minimizedHeight;
            lblDescription.setLayoutParams(layoutParams);
        }

        btnFollow = (FollowButton) findViewById(R.id.btn_follow);

        btnFacebook = (FacebookButton) findViewById(R.id.btn_facebook_share);
        btnTwitter  = (TwitterButton) findViewById(R.id.btn_twitter_tweet);
        btnSms	    = (SmsButton) findViewById(R.id.btn_sms_send);

        // The follow button takes the cam in its following-content form, while each share button
        // takes the cam and this activity.
        btnFollow.configureContent(cam.asFollowingContent());
        btnFacebook.configureContent(cam, this);
        btnTwitter.configureContent(cam, this);
        btnSms.configureContent(cam, this);
    }

    /**
     * Shows the toolbar's sponsor image when sponsorship is enabled. The local layoutSponsor is
     * the toolbar's R.id.layoutSponsor; it shadows the field, which holds a different view.
     */
    private void setSponsor(final Toolbar toolbar)
    {
        final LinearLayout layoutSponsor = (LinearLayout)toolbar.findViewById(R.id.layoutSponsor);
        final ImageView sponsorImage = (ImageView)toolbar.findViewById(R.id.ivSponsor);

        ToolbarSponsorshipInfoItem toolbarSponsorshipInfoItem = ContentManager.getSharedInstance().getToolbarSponsorshipInfoItem();

        if (toolbarSponsorshipInfoItem.enabled){
            // The image is resized to 60x40. The container becomes visible only after Picasso
            // reports a successful load, so a failed load leaves its visibility as the layout set
            // it.
            Picasso.with(this).load(toolbarSponsorshipInfoItem.thumbnail_url).resize(60, 40).into(sponsorImage, new Callback.EmptyCallback() {
                @Override public void onSuccess() {
                    layoutSponsor.setVisibility(View.VISIBLE);
                }
            });
        }else{
            layoutSponsor.setVisibility(View.GONE);
        }
    }

    /**
     * Ad views keyed by ad unit id, so a unit id that is already present reuses its view instead
     * of building another.
     */
    HashMap<String,  PublisherAdView> adsViews;
    RelativeLayout layoutAd;
    RelativeLayout layoutAdRectangle;

    boolean autoStream;
    JWPlayerView playerView;
    FrameLayout playerFragmentContainer;

    /**
     * Builds or reuses a 320x50 banner and a 300x250 rectangle from ContentManager's ad unit ids
     * and places them in layoutAd and layoutAdRectangle. onCreate creates adsViews just before
     * calling this, so on that path both lookups miss and both views are built.
     */
    private void setAdUnit()
    {
        AdUnitsInfoItem adUnits = ContentManager.getSharedInstance().getAdUnits();
        PublisherAdView adView = adsViews.get(adUnits.getTop_320x50());
        AdSizeType adSizeType = AdSizeType.BANNER;
        Log.d("ad_above_toolbar", "Ad id ="+adUnits.getTop_320x50());
        if (adView==null)
        {
            adView = AdViewBuilder.buildAdView(this, adUnits.getTop_320x50(), adSizeType);
            adsViews.put(adUnits.getTop_320x50(), adView);
        }

        PublisherAdView adViewRectangle = adsViews.get(adUnits.getPlayer_300x250());
        AdSizeType adSizeTypeRectangle = AdSizeType.MEDIUM_RECTANGLE;
        Log.d("ad_bottom_rectangle", "Ad id ="+adUnits.getPlayer_300x250());
        if (adViewRectangle==null)
        {
            adViewRectangle = AdViewBuilder.buildAdView(this, adUnits.getPlayer_300x250(), adSizeTypeRectangle);
            adsViews.put(adUnits.getPlayer_300x250(), adViewRectangle);
        }

        AdViewBuilder.addAdViewInContainer(adViewRectangle, adSizeTypeRectangle,layoutAdRectangle, this);
        AdViewBuilder.addAdViewInContainer(adView, adSizeType,layoutAd, this);
    }

    @Override
    public void onItemSelected(int videoId)
    {
        // Stopping first keeps the cam stream from playing on behind the player that opens next.
        playerView.stop();

        JWPlayerActivity.showPlayerActivity(this, videoId);
    }

    @Override
    public void onViewAllContentSelected()
    {

    }
}
