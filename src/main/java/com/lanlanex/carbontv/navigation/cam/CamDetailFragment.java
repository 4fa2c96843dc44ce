/*
 * Shows the detail page for one cam: a cover image with a play button, the cam's name, a
 * collapsible description, follow and share buttons, and a child fragment of clips caught on
 * camera. newInstance puts the cam id and an auto-stream flag in the arguments bundle. onCreate
 * reads them back and looks the Cam up in the shared ContentManager, and onCreateView then builds
 * every view from that Cam, so the cam must already be cached. The hosting activity calls
 * configureScreenOrientation to lock or free scrolling. Each resume or visible hint rebinds the
 * follow and share buttons to the cam.
 */
package com.lanlanex.carbontv.navigation.cam;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.utils.view.ViewUtils;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;
import com.lanlanex.carbontv.widgets.social.FacebookButton;
import com.lanlanex.carbontv.widgets.social.SmsButton;
import com.lanlanex.carbontv.widgets.social.TwitterButton;

public class CamDetailFragment extends Fragment {

    /**
     * Tag for the child clips fragment, so a recreated view finds the existing child instead of
     * adding a second one.
     */
    String TAG_FRAGMENT_CAUGHT_ON_CAMERA = "fragment_caught_camera";
    /**
     * Tag passed to PicassoDownloader with the cover image request, grouping that load under one
     * name.
     */
    String IMAGES_TAG = "CAM_VIDEO_PLAYER";

    private FrameLayout layoutVideoCover;
    private ImageView imgCoverView;

    private ImageView btnWatchVideo;
    private String coverImage;

    Cam cam;
    private NestedScrollView showDetailScrollView;
    LinearLayout layoutSponsor;
    FollowButton btnFollow;
    FacebookButton btnFacebook;
    TwitterButton btnTwitter;
    SmsButton btnSms;

    CamCaughtViewMoreFragment caughtOnCameraFragment;

    boolean autoStream;
    /**
     * Whether the description is expanded; it flips only in the animation end callbacks, so it
     * keeps its old value while an animation is still running.
     */
    boolean descriptionVisible = false;

    public CamDetailFragment() {}

    /**
     * Fragment arguments are kept by Android when the fragment is re-created, unlike constructor
     * parameters; onCreate reads them back with defaults 0 and false.
     */
    public static CamDetailFragment newInstance(int camId, boolean autoStreamVideo) {
        CamDetailFragment fragment = new CamDetailFragment();

        Bundle args = new Bundle();
        args.putInt("PARAM_CAM_ID", camId);
        args.putBoolean("PARAM_AUTOSTREAM_ID", autoStreamVideo);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Lifecycle methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        int camId = args.getInt("PARAM_CAM_ID", 0);

        // The cam comes from the shared cache by id rather than being passed in; onCreateView
        // dereferences this field, so the id must resolve to a cached cam.
        this.cam = ContentManager.getSharedInstance().getCam(camId);
        autoStream = args.getBoolean("PARAM_AUTOSTREAM_ID", false); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cam_detail, container, false);

        // Reuses a child already restored under the tag, for example after a configuration change,
        // and creates and adds one only when none exists, so the clips list is attached once.
        this.caughtOnCameraFragment = (CamCaughtViewMoreFragment) getChildFragmentManager().findFragmentByTag(this.TAG_FRAGMENT_CAUGHT_ON_CAMERA);
        if (this.caughtOnCameraFragment == null) {
            this.caughtOnCameraFragment = CamCaughtViewMoreFragment.newInstance(this.cam.getId());
            getChildFragmentManager().beginTransaction().add(R.id.container_related_clips, this.caughtOnCameraFragment, this.TAG_FRAGMENT_CAUGHT_ON_CAMERA).commit();
        }

        this.showDetailScrollView = (NestedScrollView) view.findViewById(R.id.showDetailScrollView);

        layoutSponsor = (LinearLayout) view.findViewById(R.id.lay_sponsor);
        layoutSponsor.setVisibility(View.GONE);

        layoutVideoCover = (FrameLayout) view.findViewById(R.id.layout_cover_container);
        imgCoverView = (ImageView) view.findViewById(R.id.img_thumbnail);
        btnWatchVideo = (ImageView) view.findViewById(R.id.img_watch_video);
        // Tapping the play icon hands only the cam id to CamActivity.showCamActivity; this
        // fragment starts no playback itself.
        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CamActivity.showCamActivity(getContext(), cam.getId());
            }
        });

        // configureCamInfo also looks up the follow and share buttons that onFragmentResumed
        // configures, so it has to run before the fragment resumes.
        configureCamInfo(view);

        this.coverImage = this.cam.getImages().getHeaderWithLogoUrl();
        showVideoCover();

        return view;
    }

    /**
     * Loads the cover and shows its container only when both the image view and the URL exist;
     * with a null URL the container keeps the visibility set in the layout.
     */
    protected void showVideoCover() {
        if (this.imgCoverView != null && this.coverImage != null) {
            PicassoDownloader.getSharedInstance().loadImageWithTag(this.coverImage, this.IMAGES_TAG, this.imgCoverView);
            this.layoutVideoCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portrait removes the touch listener so the scroll view scrolls again; landscape first
     * scrolls to the top, then consumes every touch so the page stays there.
     */
    public void configureScreenOrientation(int orientation){
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.showDetailScrollView.setOnTouchListener(null);
        } else {
            if(this.showDetailScrollView == null) return;

            this.showDetailScrollView.fullScroll(View.FOCUS_UP);
            // Block scrolling while in landscape
            this.showDetailScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true marks each touch as handled, so the scroll view never gets it
                    // and cannot be scrolled.
                    return true;
                }
            });

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();
            display.getSize(outPoint);
        }
    }

    /**
     * Without a cam this returns early, and the follow and share button fields stay unset.
     */
    private void configureCamInfo(View view) {
        if(this.cam == null) return;

        TextView lblName = (TextView) view.findViewById(R.id.lbl_title);
        lblName.setText(this.cam.getName());

        final TextView lblDescription = (TextView) view.findViewById(R.id.lbl_description);
        lblDescription.setText(this.cam.getDescription());

        // Full height of the laid-out description, measured before it is clamped below. This
        // height and the collapsed height from resources are the two ends of the expand and
        // collapse animations.
        final int originalHeight = Utils.getTextViewHeight(lblDescription);
        final int minimizedHeight = getResources().getDimensionPixelOffset(R.dimen.show_description_height);

        final Button btnShowDescription = (Button) view.findViewById(R.id.btn_description);
        btnShowDescription.setText(getContext().getResources().getText(R.string.action_read_description));

        // A description shorter than the collapsed height has nothing to reveal, so the toggle is
        // hidden and the text keeps its natural height. For example, 80 px of text against a 120
        // px collapsed height hides the button; equal heights still show it.
        if(minimizedHeight > originalHeight) {
            btnShowDescription.setVisibility(View.GONE);

        } else {

            btnShowDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each click animates between the two stored heights over 200 ms and disables
                    // the button until the animation ends, so a second tap cannot start an
                    // overlapping animation.
                    if (descriptionVisible) {
                        ViewUtils.animateViewHeight(lblDescription, originalHeight, minimizedHeight, 200, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                btnShowDescription.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Collapsed state and the "read" label are set only once the
                                // collapse animation has finished.
                                descriptionVisible = false;
                                btnShowDescription.setEnabled(true);
                                btnShowDescription.setText(getContext().getResources().getText(R.string.action_read_description));
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) { }

                            @Override
                            public void onAnimationRepeat(Animator animator) { }
                        });

                    } else {

                        ViewUtils.animateViewHeight(lblDescription, minimizedHeight, originalHeight, 200, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                btnShowDescription.setEnabled(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                descriptionVisible = true;
                                btnShowDescription.setEnabled(true);
                                btnShowDescription.setText(getContext().getResources().getText(R.string.action_hide_description));
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) { }

                            @Override
                            public void onAnimationRepeat(Animator animator) { }
                        });
                    }
                }
            });

            // The description starts collapsed at the minimized height; the cast requires its
            // parent to be a LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lblDescription.getLayoutParams();
            linearParams.height = minimizedHeight;
            lblDescription.setLayoutParams(linearParams);
        }

        // Kept in fields because onFragmentResumed reconfigures these buttons each time the page
        // becomes active.
        btnFollow = (FollowButton) view.findViewById(R.id.btn_follow);
        btnFacebook = (FacebookButton) view.findViewById(R.id.btn_facebook_share);
        btnTwitter = (TwitterButton) view.findViewById(R.id.btn_twitter_tweet);
        btnSms = (SmsButton) view.findViewById(R.id.btn_sms_send);
    }

    /**
     * Becoming visible runs the resume work only if the fragment is already resumed; otherwise
     * onResume runs it later. Becoming hidden runs the pause hook.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (this.isResumed()) { onFragmentResumed(); }
        } else { onFragmentPaused();  }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResumed();
    }

    /**
     * Binds the current cam to the follow button and the three share buttons. It runs on every
     * resume and every visible hint, so the buttons are rebound each time.
     */
    private void onFragmentResumed() {

        btnFollow.configureContent(this.cam.asFollowingContent());

        btnFacebook.configureContent(this.cam, getActivity());

        btnTwitter.configureContent(this.cam, getActivity());
        btnSms.configureContent(this.cam, getActivity());
    }

    private void onFragmentPaused() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
