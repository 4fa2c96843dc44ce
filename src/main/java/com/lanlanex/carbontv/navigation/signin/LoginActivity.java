/*
 * Runs a sign-in screen whose background is a looping splash video over a static image, with terms
 * and privacy labels that open TermsActivity and an action that enters DashboardActivity without
 * signing in. Each onStart calls showSplashVideo. It plays the stored video file if it exists and
 * ContentManager reports no update is needed. Otherwise it starts a single download tracked in
 * videoProgressSubscription, and when that completes it calls showSplashVideo again to play the
 * new file. A playback error deletes the stored video and brings the image back, and onDestroy
 * cancels any download still running.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;

import java.io.File;
import java.io.IOException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseLoginActivity {
    private VideoView videoViewBack;
    private ImageView imageViewBack;
    private TextView lblStartWatching;
    private ImageButton btnStartWatching;
    private View viewStartWatching;

    /**
     * These are assigned only after super.onCreate returns, so updateSelectedTab checks them for
     * null before using them.
     */
    TextView lblTerms;
    TextView lblPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageViewBack = (ImageView) findViewById(R.id.image_view_back);
        videoViewBack = (VideoView) findViewById(R.id.video_view_back);

        lblTerms = (TextView) findViewById(R.id.lbl_terms_and_conditions);
        lblPolicy = (TextView) findViewById(R.id.lbl_privacy_policy);

        // Both labels open TermsActivity with a title and a web address extra; the two handlers
        // differ only in those two values.
        lblTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                intent.putExtra("ACTIVITY_TITLE", getString(R.string.option_terms_conditions));
                intent.putExtra("PARAM_WEB_URL_ID", "https://www.media-app.example/terms-mobile");

                startActivity(intent);
            }
        });
        lblPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                intent.putExtra("ACTIVITY_TITLE", getString(R.string.option_privacy_policy));
                intent.putExtra("PARAM_WEB_URL_ID", "https://www.media-app.example/privacy-mobile");

                startActivity(intent);
            }
        });

        // Each label's text is wrapped so one substring can be recoloured; the spans are applied
        // to these copies and then set back on the labels at the end.
        Spannable spans = new SpannableString(lblTerms.getText());
        Spannable spansPolicy = new SpannableString(lblPolicy.getText());

        String highlightedTermsString = getString(R.string.login_joining_terms_conditions_highlight);
        String highlightedPolicyString = getString(R.string.login_view_privacy_highlight);
        // Apply the color span
        int startSpan = lblTerms.getText().toString().indexOf(highlightedTermsString);
        // The span covers [start, start + length); for example, a highlight of length 5 found at
        // index 10 colours characters 10 to 14.
        int endSpan = startSpan+highlightedTermsString.length();
        spans.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_500)),
                startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startSpan = lblPolicy.getText().toString().indexOf(highlightedPolicyString);
        endSpan = startSpan+highlightedPolicyString.length();
        spansPolicy.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_500)),
                startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        lblTerms.setText(spans);
        lblPolicy.setText(spansPolicy);

        lblStartWatching = (TextView) findViewById(R.id.lbl_start_watching);
        btnStartWatching = (ImageButton) findViewById(R.id.btn_start_watching);
        viewStartWatching = findViewById(R.id.start_watching_action);

        // The click disables the row and both of its child controls, so a second tap cannot launch
        // the dashboard again while this screen is finishing.
        viewStartWatching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWatchingWithoutLogin();
                viewStartWatching.setClickable(false);
                lblStartWatching.setEnabled(false);
                btnStartWatching.setEnabled(false);
            }
        });
    }

    /**
     * This runs every time the screen becomes visible, so playback restarts after returning, or a
     * download is retried if the file is still missing.
     */
    @Override
    protected void onStart(){
        super.onStart();
        showSplashVideo(true);
    }

    /**
     * The transition is overridden immediately after startActivity, and finish() removes the login
     * screen so Back does not return to it.
     */
    private void startWatchingWithoutLogin() {
        startActivity(new Intent(this, DashboardActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.top_border_move_up);
        finish();
    }

    /**
     * This is non-null only while a splash download is running, which keeps showSplashVideo from
     * starting a second download; the subscriber callbacks and onDestroy clear it.
     */
    Subscription videoProgressSubscription;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops onCompleted from calling showSplashVideo on a destroyed activity.
        if (videoProgressSubscription != null){
            videoProgressSubscription.unsubscribe();
            videoProgressSubscription = null;
        }
    }

    @Override
    public void loginSuccess() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    private void showSplashVideo(final boolean animateFade){
        boolean canLoadVideo = false;
        // If the path lookup throws, canLoadVideo stays false and control falls through to the
        // download branch.
        try {
            canLoadVideo = new File(ContentManager.getSharedInstance().getStoredSplashVideoPath()).exists();
        } catch (IOException e) {}

        // Both checks must pass to play: the file must exist and no update may be pending;
        // otherwise a fresh copy is requested.
        if (canLoadVideo && !ContentManager.getSharedInstance().needsUpdateSplashVideo()){
            try {
                String filePath = ContentManager.getSharedInstance().getStoredSplashVideoPath();
                videoViewBack.setVideoPath(filePath);
                videoViewBack.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Looping keeps the video running as a background for as long as the
                        // screen is shown.
                        mediaPlayer.setLooping(true);

                        // The static image fades out over 2000 ms when animateFade is set,
                        // otherwise it is hidden at once; both calls in this class pass true.
                        if (animateFade){
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageViewBack, "alpha", 1f, 0f)
                                    .setDuration(2000);
                            objectAnimator.start();
                        }
                        else{
                            ObjectAnimator objectAnimator =  ObjectAnimator.ofFloat(imageViewBack, "alpha", 1f, 0f)
                                    .setDuration(0);
                            objectAnimator.start();
                        }
                    }
                });
                // The corrupted file is deleted so the next showSplashVideo takes the download
                // branch, and the image fades back in over 200 ms. Returning true tells VideoView
                // the error is handled, so it runs no error handling of its own.
                videoViewBack.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        videoViewBack.stopPlayback();
                        mediaPlayer.release();
                        DownloaderManager.getAppDownloader().deleteCorruptedSplashVideo();

                        ObjectAnimator objectAnimator =  ObjectAnimator.ofFloat(imageViewBack, "alpha", 0f, 1f)
                                .setDuration(200);
                        objectAnimator.start();
                        return true;
                    }
                });
                videoViewBack.setOnClickListener(null);
                videoViewBack.start();
            } catch (IOException e) {
                e.printStackTrace();
                videoViewBack.stopPlayback();
            }
        }else{
            final String url = ContentManager.getSharedInstance().getSplashVideoURL(this);
            // With no download running and a non-empty URL, the download starts; otherwise nothing
            // happens and the static image stays.
            if (videoProgressSubscription == null && url != null && !url.isEmpty()) {
                // The download runs on a new thread, and its callbacks come back on the main
                // thread because they touch views.
                videoProgressSubscription = DownloaderManager.getAppDownloader().downloadSplashVideo(url)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {

                            @Override
                            public void onCompleted() {
                                // The field is still non-null during this nested call, so if the
                                // file still cannot be played, that call does not start another
                                // download.
                                showSplashVideo(true);
                                videoProgressSubscription = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Clearing the field lets the next onStart retry the download.
                                videoProgressSubscription = null;
                            }

                            // Progress values are ignored; only completion matters.
                            @Override
                            public void onNext(String s) {
                            }
                        });
            }
        }
    }

    @Override
    protected void updateSelectedTab(int tabId) {
        super.updateSelectedTab(tabId);

        // The terms and policy labels are visible only while the sign-up tab is selected, and
        // hidden for any other tab.
        int visibility = View.INVISIBLE;
        if (tabId==R.id.loginSignUpRadioButton)
            visibility = View.VISIBLE;

        if (lblTerms!=null)
            lblTerms.setVisibility(visibility);
        if (lblPolicy!=null)
            lblPolicy.setVisibility(visibility);
    }

    @Override
    protected int getScreenLayoutResource() {
        return R.layout.activity_login;
    }
}
