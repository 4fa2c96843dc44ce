/*
 * Shows the details of one video under the player: title, season line, owning show or cam with a
 * follow button, share buttons, an optional add-to-playlist button, a sponsor image and a
 * collapsible description. The video id and two display flags come in through newInstance
 * arguments, and the video is resolved from ContentManager in onCreate. onCreateView binds the
 * views and calls configureVideoInfo. That in turn calls configureFollowInfo, which fills the
 * follow, sponsor and description parts. When the show or cam is not available locally, it
 * downloads it on a background thread and runs again on the main thread. The description is
 * measured once at full height and then collapsed, and the stored height drives the animated
 * toggle.
 */
package com.lanlanex.carbontv.navigation.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Followable;
import com.lanlanex.carbontv.models.FollowableType;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Sponsor;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.cam.CamTabbedActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.utils.view.ViewUtils;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;
import com.lanlanex.carbontv.widgets.Subscriptions.PlaylistButton;
import com.lanlanex.carbontv.widgets.social.FacebookButton;
import com.lanlanex.carbontv.widgets.social.SmsButton;
import com.lanlanex.carbontv.widgets.social.TwitterButton;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoInfoFragment extends Fragment {
    TextView lblVideoName;
    TextView lblVideoDescription;
    TextView lblVideoSmallInfo;
    TextView lblFollowableName;
    RelativeLayout layoutVideoDescription;
    ImageButton btnViewVideoDescription;
    ImageView imgvSponsor;
    Button btnLiveFeed;
    FollowButton btnFollow;
    PlaylistButton btnAddToPlaylist;
    FacebookButton btnFacebook;
    TwitterButton btnTwitter;
    SmsButton btnSms;

    Video video;

    /**
     * Holds the pending show or cam download. It is cleared when the download finishes or fails
     * and unsubscribed in onPause.
     */
    Subscription rxGetFollowableSubscription;
    boolean showAddToPlaylistBtn;
    boolean showVideoSponsor;
    /**
     * Natural height of the expanded description, measured in configureDescription and used as the
     * target height when toggling.
     */
    int descriptionHeight;

    public VideoInfoFragment() {
    }

    /**
     * The argument keys here must match the ones read in onCreate. "PARAM_SHOW_ID" holds the video
     * id.
     */
    public static VideoInfoFragment newInstance(int videoId, boolean showAddToPlaylistBtn, boolean showVideoSponsor){
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_SHOW_ID", videoId);
        bundle.putBoolean("PARAM_ADD_TO_PLAYLIST_ID", showAddToPlaylistBtn);
        bundle.putBoolean("PARAM_SHOW_SPONSOR_ID", showVideoSponsor);

        VideoInfoFragment videoInfoFragment = new VideoInfoFragment();
        videoInfoFragment.setArguments(bundle);
        return videoInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to -1 when no id argument is present, and the lookup result is stored as is.
        // onCreateView checks it for null.
        int videoId = getArguments().getInt("PARAM_SHOW_ID", -1);
        video = ContentManager.getSharedInstance().getVideo(videoId);
        showAddToPlaylistBtn = getArguments().getBoolean("PARAM_ADD_TO_PLAYLIST_ID");
        showVideoSponsor = getArguments().getBoolean("PARAM_SHOW_SPONSOR_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fg_view = inflater.inflate(R.layout.fragment_video_playing_info, container, false);
        layoutVideoDescription = (RelativeLayout) fg_view.findViewById(R.id.layout_current_video_info);
        lblVideoName = (TextView) fg_view.findViewById(R.id.lbl_video_title);
        btnViewVideoDescription = (ImageButton) fg_view.findViewById(R.id.btn_expand_video_description);
        btnViewVideoDescription.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleVideoDescription();
                    }
                }
        );

        imgvSponsor = (ImageView) fg_view.findViewById(R.id.img_sponsor);
        // Hidden until configureSponsor finds a sponsor and sponsor display is enabled.
        imgvSponsor.setVisibility(ImageView.GONE);

        btnAddToPlaylist = (PlaylistButton) fg_view.findViewById(R.id.btn_playlist);
        lblVideoDescription = (TextView) fg_view.findViewById(R.id.lbl_video_description);
        lblVideoSmallInfo = (TextView) fg_view.findViewById(R.id.lbl_video_small_info);
        lblFollowableName = (TextView) fg_view.findViewById(R.id.lbl_show_title);
        btnFollow = (FollowButton) fg_view.findViewById(R.id.btn_follow);
        btnFacebook = (FacebookButton) fg_view.findViewById(R.id.btn_facebook_share);
        btnTwitter = (TwitterButton) fg_view.findViewById(R.id.btn_twitter_tweet);
        btnSms = (SmsButton) fg_view.findViewById(R.id.btn_sms_send);
        btnLiveFeed = (Button) fg_view.findViewById(R.id.btn_live_feed);

        // With no video, the views stay in their layout defaults and nothing is configured.
        if (video != null){
            if (video.isCamVideo()) {
                // Only cam videos get the live-feed button, which opens the cam page with true.
                btnLiveFeed.setVisibility(Button.VISIBLE);
                btnLiveFeed.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CamTabbedActivity.showCamActivity(getActivity(), video.getCamId(), true);
                    }
                });
            }

            configureVideoInfo(video);
        }

        return fg_view;
    }

    @Override
    public void onPause(){
        super.onPause();
        if(rxGetFollowableSubscription != null) {
            rxGetFollowableSubscription.unsubscribe();
            rxGetFollowableSubscription = null;
        }
    }

    public void configureVideoInfo(Video nVideo){
        // Returns early until onCreateView has bound the views, since every step below writes to
        // them.
        if (nVideo == null || lblVideoName == null)
            return;

        // Replaces the current video, so later clicks and lookups in this fragment use the new
        // one.
        video = nVideo;
        lblVideoName.setText(video.getName());

        if (video.isSeasonEpisodeVideo() || video.isSeasonClipVideo())
            lblVideoSmallInfo.setText(getString(R.string.season) + " " + video.getDisplaySeason());
        else
            lblVideoSmallInfo.setText("");

        // The video's container id and its type, parsed as a FollowableType, select the show or
        // cam shown and followed.
        configureFollowInfo(video.getContainerId(), FollowableType.parse(video.getType()));

        if (showAddToPlaylistBtn) {
            btnAddToPlaylist.setVisibility(View.VISIBLE);
            btnAddToPlaylist.configureContent(video.getId());
        } else {
            btnAddToPlaylist.setVisibility(View.GONE);
        }
    }

    private void configureSponsor(Show show) {
        // When sponsor display is off, the image stays hidden and no sponsor is looked up or
        // reported.
        if (!showVideoSponsor) {
            imgvSponsor.setVisibility(ImageView.GONE);
            return;
        }
        final Sponsor sponsor = ContentManager.getSharedInstance().getSponsor(show.getSponsorId());

        if (sponsor != null) {
            imgvSponsor.setVisibility(ImageView.VISIBLE);
            // The image is loaded with the "SPONSOR_IMAGE" tag.
            PicassoDownloader.getSharedInstance().loadImageWithTag(sponsor.getImageUrl(), "SPONSOR_IMAGE", imgvSponsor);

            imgvSponsor.setOnClickListener(new ImageView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the sponsor URL in a viewer only when the URL is non-empty.
                    // An empty URL makes the tap do nothing.
                    if (!sponsor.getClickThroughUrl().isEmpty()){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getClickThroughUrl()));
                        startActivity(intent);
                    }
                }
            });
            // Reports the sponsor as shown each time a show with a sponsor is configured.
            Utils.sendSponsorShownToServer(sponsor);
        }
        else {
            imgvSponsor.setVisibility(ImageView.GONE);
        }
    }

    private void configureFollowInfo(int containerId, FollowableType followType){
        // The first pass uses the locally known followable. The follow and share buttons are
        // configured only when it is found.
        Followable followable = ContentManager.getSharedInstance().getFollowable(containerId, followType);
        if (followable != null) {
            btnFollow.setVisibility(Button.VISIBLE);
            btnFollow.configureContent(followable.asFollowingContent());
            btnFacebook.configureContent(video, getActivity());
            btnTwitter.configureContent(video, getActivity());
            btnSms.configureContent(video, getActivity());
            lblFollowableName.setText(followable.getName());
        } else {
            // While nothing is found, the name is cleared and the follow button hidden, and the
            // share buttons are left unconfigured.
            lblFollowableName.setText("");
            btnFollow.setVisibility(Button.GONE);

            Observable<? extends Followable> observable;
            if (followType == FollowableType.CAM)
                observable = DownloaderManager.getCamDownloader().downloadCam(containerId);
            else
                observable = DownloaderManager.getShowDownloader().downloadShow(containerId);

            // The download runs on a new thread and the result is delivered on the main thread,
            // since onNext touches views.
            rxGetFollowableSubscription = observable
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Followable>() {
                        @Override
                        public void onCompleted() {
                            // Cleared on completion and on error so onPause does not unsubscribe a
                            // finished download.
                            rxGetFollowableSubscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            rxGetFollowableSubscription = null;
                        }

                        @Override
                        public void onNext(Followable downloadedFollowable) {
                            // Reruns this method with the downloaded item's id and type, so the
                            // local lookup and the view setup happen again.
                            configureFollowInfo(downloadedFollowable.getId(), downloadedFollowable.getFollowType());
                        }
                    });
        }
        // A show id of 0 means the video has no show. It then gets no name click and no sponsor,
        // and its description comes from the video itself.
        if (video.getShowId() != 0) {
            // The click handler is attached only when a name is displayed. If the followable was
            // missing, the name is still empty at this point, and the listener is added on the
            // rerun after the download.
            if (lblFollowableName.getText().length() > 0) {
                lblFollowableName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowTabbedActivity.showShowActivity(getActivity(), video.getShowId());
                    }
                });
            }

            Show theVideoShow = ContentManager.getSharedInstance().getShow(video.getShowId());
            // Called even when the show lookup returns null, in which case configureDescription
            // falls back to the video's description.
            configureDescription(theVideoShow);
            if (theVideoShow != null){
                configureSponsor(theVideoShow);
            }
        } else {
            configureDescription(null);
        }
    }

    private void configureDescription(Show theVideoShow) {
        // Prefers the show's description and uses the video's own only when no show is given.
        String videoDescription = theVideoShow == null?video.getDescription():theVideoShow.getDescription();

        //Show description expanded to make it render and obtain its natural height. After that, collapse it.
        lblVideoDescription.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = lblVideoDescription.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lblVideoDescription.setLayoutParams(params);
        lblVideoDescription.setText(videoDescription);

        lblVideoDescription.invalidate();
        ViewUtils.measureView(lblVideoDescription, true, new ViewUtils.ViewMeasurer() {
            @Override
            public void onViewMeasured(int width, int height) {
                // The measured height is stored before collapsing so toggleVideoDescription can
                // expand the view back to its full size.
                descriptionHeight = height;

                //Collapses description
                ViewGroup.LayoutParams params = lblVideoDescription.getLayoutParams();
                // The collapsed state is height 0 plus GONE, which is what isDescriptionVisible
                // reads as hidden.
                params.height = 0;
                lblVideoDescription.setLayoutParams(params);
                lblVideoDescription.setVisibility(View.GONE);
            }
        });
    }

    void toggleVideoDescription() {
        // The icon is chosen from the state before toggling. A visible description is about to
        // collapse and gets caret_down, and a hidden one gets caret_up.
        btnViewVideoDescription.setImageDrawable(ContextCompat.getDrawable(getContext(),
                isDescriptionVisible()?R.drawable.caret_down:R.drawable.caret_up));
        ViewUtils.toggleViewAnimated(lblVideoDescription, descriptionHeight);
    }

    boolean isDescriptionVisible(){
        // VISIBLE is treated as expanded, and any other visibility counts as collapsed.
        return (lblVideoDescription.getVisibility() == View.VISIBLE);
    }

}
