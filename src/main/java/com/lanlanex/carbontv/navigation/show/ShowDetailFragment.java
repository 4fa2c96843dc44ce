/*
 * Shows one show's detail screen: title, a collapsible description, a carbon score, a sponsor
 * image, an optional ad, a trailer cover with a watch button, and two child lists of episodes and
 * clips. onCreate looks the show up in ContentManager by the id stored by newInstance.
 * onCreateView then binds views and fills them, in an order where each step's views are bound
 * before it uses them. The score and the trailer can each arrive through an RxJava request whose
 * subscription is kept in a field, and onDestroy cancels it. The follow and share buttons are
 * configured whenever the fragment resumes or becomes visible.
 */
package com.lanlanex.carbontv.navigation.show;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.CarbonScoreRespose;
import com.lanlanex.carbontv.api.models.responses.items.AdUnitsInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.CarbonScoreSponsorshipInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.common.AdSizeType;
import com.lanlanex.carbontv.navigation.common.AdViewBuilder;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.related.AssignCarbonScoreActivity;
import com.lanlanex.carbontv.navigation.show.related.ShowViewMoreVideosFragment;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.utils.view.ViewUtils;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;
import com.lanlanex.carbontv.widgets.social.FacebookButton;
import com.lanlanex.carbontv.widgets.social.SmsButton;
import com.lanlanex.carbontv.widgets.social.TwitterButton;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShowDetailFragment extends Fragment{
    /**
     * Set in onCreate and null when ContentManager returns no show for the id, so most view setup
     * below checks it first.
     */
    Show show;
    /**
     * True while the description is expanded; it changes only when an animation ends, so it
     * matches the height the label has come to rest at.
     */
    boolean descriptionVisible = false;

    Button btnShowDescription;
    TextView lblDescription;
    ImageView imgvSponsor;
    LinearLayout layoutSponsor, layoutCarbonScore;
    TextView tvCarbonScore,lblCarbonScore;

    FollowButton btnFollow;
    FacebookButton btnFacebook;
    TwitterButton btnTwitter;
    SmsButton btnSms;

    Subscription getCarbonScoreSubscription;
    /**
     * Non-null only while a trailer download started by setTrailerVideo is still running; the
     * subscriber clears it when it completes or fails.
     */
    Subscription subscriptionWatchTrailer;

    /**
     * These tags let the create methods find child fragments that the child FragmentManager
     * already holds.
     */
    String FRAGMENT_TAG_RECENT_EPISODES = "fragment_recent_episodes";
    String FRAGMENT_TAG_RECENT_CLIPS = "fragment_recent_clips";

    ShowViewMoreVideosFragment recentEpisodesFragment;
    ShowViewMoreVideosFragment recentClipsFragment;

    /**
     * Matched in onActivityResult to pick out the result of AssignCarbonScoreActivity.
     */
    private int REQUEST_CODE_ASSIGN_CARBON_SCORE = 101;
    /**
     * Sent to AssignCarbonScoreActivity as its starting value; replaced by the server's user score
     * in getCarbonScore or by the returned score in onActivityResult, and "1" until either
     * happens.
     */
    private String userAssignedCarbonScore = "1";

    private FrameLayout layoutVideoCover;
    private ImageView imgCoverView;
    private ImageView btnWatchVideo;
    private String coverImage;
    /**
     * Tag passed to PicassoDownloader for the cover image load.
     */
    String IMAGES_TAG = "VIDEO_PLAYER";
    private View showDescriptionContainer;
    Video trailer;
    /**
     * Created only in onCreateView when the show has ads enabled, and null otherwise; setAdUnit
     * reads it, so it must be set first.
     */
    HashMap<String, PublisherAdView> adsViews;
    RelativeLayout layoutAdRectangle;

    /**
     * Returns a new instance of the fragment with the parameter
     * present in the Bundle for the identifier.
     *
     * @param show_id the identifier to show.
     * @return ShowDetailFragment
     */
    public static ShowDetailFragment newInstance(int show_id) {
        ShowDetailFragment fragment = new ShowDetailFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_SHOW_ID", show_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same key that newInstance writes; 0 is used if the argument is missing.
        int showDetailID = getArguments().getInt("PARAM_SHOW_ID", 0);

        show = ContentManager.getSharedInstance().getShow(showDetailID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate and return the layout
        View v = inflater.inflate(R.layout.fragment_show_detail, container, false);

        // The child lists are created from the show id in the arguments, so they are added even
        // when no show was found.
        createRecentEpisodesFragment();
        createRecentClipsFragment();

        // Bound before configureShowInfo because it shows or hides the sponsor image, sets a click
        // listener on the score layout and writes both score labels.
        layoutSponsor = (LinearLayout) v.findViewById(R.id.lay_sponsor);
        imgvSponsor = (ImageView) v.findViewById(R.id.img_sponsor);
        layoutCarbonScore = (LinearLayout) v.findViewById(R.id.lay_carbon_score);
        tvCarbonScore = (TextView) v.findViewById(R.id.tvCarbonScore);
        lblCarbonScore = (TextView) v.findViewById(R.id.lblCarbonScore);

        configureShowInfo(v);

        // The ad container and the view cache are set here, just before setAdUnit, which needs
        // both.
        if (show != null && show.getAds_enabled()) {
            layoutAdRectangle = (RelativeLayout) v.findViewById(R.id.layout_adContent_rectangle);
            adsViews = new HashMap<String, PublisherAdView>();

            setAdUnit();
        }

        // btnWatchVideo must be bound before setTrailerVideo, which sets its listener and makes it
        // visible.
        layoutVideoCover = (FrameLayout) v.findViewById(R.id.layout_cover_container);
        imgCoverView = (ImageView) v.findViewById(R.id.img_thumbnail);
        btnWatchVideo = (ImageView) v.findViewById(R.id.img_watch_video);

        // The trailer is looked up only when the show has an embed code; if ContentManager has no
        // video for the trailer id, setTrailerVideo receives null and downloads it.
        if (show != null && show.getTrailerEmbedCode() != null){
            setTrailerVideo(ContentManager.getSharedInstance().getVideo(show.getVideoTrailerId()));
        }
        // With no show the cover URL is null and showVideoCover leaves the cover layout as the
        // layout file set it.
        coverImage = show != null ? show.getImages().getHeaderWithLogoUrl() : null;
        showVideoCover();
        return v;
    }

    private void createRecentEpisodesFragment() {
        // Looked up by tag first because the child manager may already hold this fragment; adding
        // another would put a second list in the same container.
        recentEpisodesFragment = (ShowViewMoreVideosFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECENT_EPISODES);
        if (null == recentEpisodesFragment) {
            recentEpisodesFragment = ShowViewMoreVideosFragment.newInstance(getArguments().getInt("PARAM_SHOW_ID", 0), VideoType.SHOW_EPISODE);

            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_related_episodes, recentEpisodesFragment, FRAGMENT_TAG_RECENT_EPISODES)
                    .commit();
        }
    }

    private void createRecentClipsFragment() {
        recentClipsFragment = (ShowViewMoreVideosFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECENT_CLIPS);
        if (null == recentClipsFragment) {
            recentClipsFragment = ShowViewMoreVideosFragment.newInstance(getArguments().getInt("PARAM_SHOW_ID", 0), VideoType.SHOW_CLIP);

            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_related_clips, recentClipsFragment, FRAGMENT_TAG_RECENT_CLIPS)
                    .commit();
        }
    }

    private void setAdUnit() {
        AdUnitsInfoItem units = ContentManager.getSharedInstance().getAdUnits();

        // Ad views are cached by the 300x250 unit id; a view is built and stored only on a cache
        // miss, and it is added to the rectangle container in both cases.
        PublisherAdView existingView = adsViews.get(units.getShow_300x250());
        AdSizeType sizeType = AdSizeType.MEDIUM_RECTANGLE;

        if (null == existingView) {
            existingView = AdViewBuilder.buildAdView(getActivity(), units.getShow_300x250(), sizeType);
            adsViews.put(units.getShow_300x250(), existingView);
        }

        AdViewBuilder.addAdViewInContainer(existingView, sizeType, layoutAdRectangle, getActivity());
    }

    private void configureShowInfo(View v) {
        if (null == show) {
            return;
        }

        // A signed-in user sees their own score, fetched asynchronously; otherwise the show's
        // public score appears with the show label.
        if(SessionManager.getSharedInstance().isSessionOpened()){
            getCarbonScore();
        } else {
            setCarbonScore(show.getCarbon_score(), getString(R.string.show_carbon_score));
        }

        TextView lblTitle = (TextView) v.findViewById(R.id.lbl_title);
        lblTitle.setText(show.getName());

        lblDescription = (TextView) v.findViewById(R.id.lbl_description);
        lblDescription.setText(show.getDescription());

        // These two heights are the endpoints of the expand and collapse animations: the label's
        // full measured height and the collapsed height from resources.
        final int originalHeight =  Utils.getTextViewHeight(lblDescription);
        final int minimizedHeight = getResources().getDimensionPixelOffset(R.dimen.show_description_height);

        showDescriptionContainer = v.findViewById(R.id.showDescriptionContainer);

        btnShowDescription = (Button) v.findViewById(R.id.btn_description);
        btnShowDescription.setText(getContext().getResources().getText(R.string.action_read_description));

        CarbonScoreSponsorshipInfoItem cs = ContentManager.getSharedInstance().getCarbonScoreSponsorshipInfoItem();
        // The sponsor image needs sponsorship enabled both globally and for this show, and the
        // show's score string, parsed as a float, must reach the threshold. For example, with a
        // threshold of 4, "4.2" shows the image and "3.9" hides it.
        if (cs.enabled && show.getCarbon_score_sponsorship_enabled() && Float.valueOf(show.getCarbon_score()) >= cs.threshold) {
            imgvSponsor.setVisibility(View.VISIBLE);
            PicassoDownloader.getSharedInstance().loadImageWithTag(cs.getThumbnail_url(), "SPONSOR_IMAGE", imgvSponsor);
        } else {
            imgvSponsor.setVisibility(View.GONE);
        }

        // If the collapsed height is larger than the full text, there is nothing to expand, so the
        // whole description container is hidden. Equal heights take the else branch.
        if (minimizedHeight > originalHeight) {
            showDescriptionContainer.setVisibility(View.GONE);
        } else {

            btnShowDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanded text collapses from originalHeight to minimizedHeight; collapsed
                    // text expands the other way, with the same value 200 passed to
                    // animateViewHeight.
                    if (descriptionVisible){
                        ViewUtils.animateViewHeight(lblDescription, originalHeight, minimizedHeight, 200, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The button is disabled while the animation runs, so a second tap
                                // cannot start another animation before descriptionVisible is
                                // updated.
                                btnShowDescription.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                descriptionVisible = false;
                                btnShowDescription.setEnabled(true);
                                btnShowDescription.setText(getContext().getResources().getText(R.string.action_read_description));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {}

                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        });
                    }else{
                        ViewUtils.animateViewHeight(lblDescription, minimizedHeight, originalHeight, 200, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                btnShowDescription.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                descriptionVisible = true;
                                btnShowDescription.setEnabled(true);
                                btnShowDescription.setText(getContext().getResources().getText(R.string.action_hide_description));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation){}

                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        });
                    }
                }
            });

            // The label starts at the collapsed height, which matches descriptionVisible being
            // false and the "read" button text.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblDescription.getLayoutParams();
            params.height = minimizedHeight;
            lblDescription.setLayoutParams(params);
        }

        layoutCarbonScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is checked again at click time, so a user who signed in after the
                // view was built goes straight to scoring.
                if (SessionManager.getSharedInstance().isSessionOpened()) {
                    Intent openAssignCarbonScoreActivity = new Intent(getActivity(), AssignCarbonScoreActivity.class);
                    // The show id and the current user score go to the assign screen, and its
                    // result comes back through onActivityResult under
                    // REQUEST_CODE_ASSIGN_CARBON_SCORE.
                    openAssignCarbonScoreActivity.putExtra("ShowId", show.getId());
                    openAssignCarbonScoreActivity.putExtra("CarbonScore", userAssignedCarbonScore);
                    startActivityForResult(openAssignCarbonScoreActivity, REQUEST_CODE_ASSIGN_CARBON_SCORE);
                } else {
                    Intent openLoginActivity = new Intent(getActivity(), NeedToLoginActivity.class);
                    startActivity(openLoginActivity);
                }
            }
        });

        // These buttons are only bound here; onFragmentResumed gives them their content each time
        // the fragment resumes or becomes visible.
        btnFollow = (FollowButton) v.findViewById(R.id.btn_follow);
        btnFacebook = (FacebookButton) v.findViewById(R.id.btn_facebook_share);
        btnTwitter = (TwitterButton) v.findViewById(R.id.btn_twitter_tweet);
        btnSms = (SmsButton) v.findViewById(R.id.btn_sms_send);
    }

    private void getCarbonScore() {

        // Only one score request runs at a time. The field is cleared on completion, on error and
        // in onDestroy, which allows a later retry.
        if (null != getCarbonScoreSubscription) {

            return;
        }

        // The request runs on a new thread, and results are delivered on the main thread because
        // the callbacks update views.
        getCarbonScoreSubscription = DownloaderManager.getShowDownloader().getCarbonScore(show.getId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarbonScoreRespose>() {
                    @Override
                    public void onCompleted() {

                        getCarbonScoreSubscription = null;
                    }

                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onError(Throwable e) {

                        getCarbonScoreSubscription = null;
                        // On failure the show's public score and label are shown instead of the
                        // user's.
                        setCarbonScore(show.getCarbon_score(), getString(R.string.show_carbon_score));
                    }

                    @Override
                    public void onNext(CarbonScoreRespose carbonScoreRespose) {
                        // The user's score is kept so that the assign screen opens with it.
                        userAssignedCarbonScore = carbonScoreRespose.getCarbon_score();
                        setCarbonScore(userAssignedCarbonScore, getString(R.string.your_carbon_score));
                    }
                });
    }

    protected void showVideoCover() {
        // The view is null before onCreateView, and the URL is null when there is no show; both
        // are needed before loading.
        if (imgCoverView != null && coverImage != null){
            PicassoDownloader.getSharedInstance().loadImageWithTag(coverImage, IMAGES_TAG, imgCoverView);
            layoutVideoCover.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment becomes visible, the buttons are configured only if it is already
        // resumed; otherwise onResume will do it later, after the views are bound.
        if (isVisibleToUser) {

            if (isResumed()) {
                onFragmentResumed();
            }
        } else {
            onFragmentPaused();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Runs the same pause hook that setUserVisibleHint calls when the fragment is hidden.
        onFragmentPaused();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Configures the buttons each time the fragment resumes, matching the visible case in
        // setUserVisibleHint.
        onFragmentResumed();
    }

    /**
     * The trailer download and score request start with the view and are not reissued on resume,
     * so they run on through a pause and are cancelled in onDestroy.
     */
    private void onFragmentPaused() {
    }

    private void onFragmentResumed() {

        // Without a show, configureShowInfo bound no buttons.
        if (null == show) {
            return;
        }

        // The follow button takes the show's following-content form, while the share buttons take
        // the show itself and the host activity.
        btnFollow.configureContent(show.asFollowingContent());
        btnFacebook.configureContent(show, getActivity());
        btnTwitter.configureContent(show, getActivity());
        btnSms.configureContent(show, getActivity());
    }

    private void setTrailerVideo(Video trailer){
        if (trailer == null) {
            // With no trailer on hand, it is downloaded by show id, and onNext calls this method
            // again with the downloaded video.
            subscriptionWatchTrailer = DownloaderManager.getShowDownloader().downloadTrailer(show.getId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Video>() {
                    @Override
                    public void onCompleted() {
                        subscriptionWatchTrailer = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriptionWatchTrailer = null;
                    }

                    @Override
                    public void onNext(Video video) {
                        setTrailerVideo(video);
                    }
                });
        }else{
            // The click opens the player with this trailer's id, and the button is shown only once
            // a trailer is known.
            this.trailer = trailer;
            btnWatchVideo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    JWPlayerActivity.showPlayerActivity(getContext(), trailer.getId());
                }
            });
            btnWatchVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This cancels any in-flight trailer download and score request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != subscriptionWatchTrailer) {

            subscriptionWatchTrailer.unsubscribe();
            subscriptionWatchTrailer = null;
        }

        if (null != getCarbonScoreSubscription) {

            getCarbonScoreSubscription.unsubscribe();
            getCarbonScoreSubscription = null;
        }
    }

    private void setCarbonScore(final String carbonScore, final String lblScore) {

        // The label tells whether the value is the user's own score or the show's score; the two
        // are always set together.
        lblCarbonScore.setText(lblScore);
        tvCarbonScore.setText(carbonScore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the assign screen that carries data is handled; any other request
        // code or result leaves the score unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ASSIGN_CARBON_SCORE && data != null) {

            // The returned score is an int extra that is turned into a float string: a returned 4
            // becomes "4.0", and a missing key reads as 0, which becomes "0.0".
            userAssignedCarbonScore = String.valueOf((float) data.getExtras().getInt("CarbonScore"));

            setCarbonScore(userAssignedCarbonScore, getString(R.string.your_carbon_score));
        }
    }
}
