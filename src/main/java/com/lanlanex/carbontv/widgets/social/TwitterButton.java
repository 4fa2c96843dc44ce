/*
 * Share-to-Twitter button. The model overloads compose the tweet text, and
 * configureContent(String, Activity) binds it to a click listener that opens the Twitter SDK tweet
 * composer prefilled with that text.
 */
package com.lanlanex.carbontv.widgets.social;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.widgets.CustomFont.RobotoButton;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.lang.ref.WeakReference;

public class TwitterButton extends RobotoButton {

    public TwitterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTwitterSharing(String message, Activity activity) {
        // The weak reference yields null once the activity is collected, and a tap then does
        // nothing.
        if (activity == null) {
            return;
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                .text(message);
        builder.show();
    }

    public void configureContent(final String message, Activity activity) {
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwitterSharing(message, weakActivity.get());
            }
        });
    }

    public void configureContent(Show show, Activity activity) {
        // Shows mention their Twitter username instead of their name and end with their hashtags.
        // Cams and videos carry no hashtags.
        String message = activity.getString(R.string.share_watching_now) + " " + show.getTwitterUsername()
                + " " + activity.getString(R.string.share_on_carbon_tv) + " " + show.getShortUrl() + " "
                + show.getHashtags();

        configureContent(message, activity);
    }

    public void configureContent(Cam cam, Activity activity) {
        String message = activity.getString(R.string.share_watching_now) + " " + cam.getName()
                + " " + activity.getString(R.string.share_on_carbon_tv) + " " + cam.getShortUrl();

        configureContent(message, activity);
    }

    public void configureContent(Video video, Activity activity) {
        String name = video.isCamVideo() ? video.getCamName() : video.getShowName();
        // Adds a possessive so the text reads like "<name>'s clip". An empty name stays empty,
        // leaving only the type word after the watching-now text.
        if (!name.isEmpty()) {
            name += "'s";
        }

        // Cam videos and both clip kinds are called clips, season and show episodes are called
        // episodes, and anything else falls back to the generic video word. The clip test runs
        // first, so a video matching both tests is called a clip.
        String type = video.isCamVideo() || video.isSeasonClipVideo() || video.isShowClipVideo()
                ? activity.getString(R.string.share_video_clip) : video.isSeasonEpisodeVideo() || video.isShowEpisodeVideo()
                ? activity.getString(R.string.share_video_episode) : activity.getString(R.string.share_video_video);

        String message = activity.getString(R.string.share_watching_now) + " " + name + " " + type
                + " " + activity.getString(R.string.share_on_carbon_tv) + " " + video.getShortUrl();

        configureContent(message, activity);
    }
}
