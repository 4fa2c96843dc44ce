/*
 * Share-to-Facebook button for a show, cam or video. Each public configureContent overload pulls
 * the title, short URL, image and description from its model and passes them to the private
 * overload, which attaches a click listener. On tap, startFacebookSharing builds a link-share
 * payload and shows the Facebook share dialog from the activity.
 */
package com.lanlanex.carbontv.widgets.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.lanlanex.carbontv.managers.ShareManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.widgets.CustomFont.RobotoButton;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;

public class FacebookButton extends RobotoButton {

    public FacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startFacebookSharing(String theTitle, String theUrl, String theImageUrl, String theDescription,
                                      Activity activity, FacebookCallback<Sharer.Result> theCallback) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // Each field is set only when it is non-null, so a model without, say, a description still
        // shares a link with the remaining fields.
        if (theDescription != null) {
            builder.setContentDescription(theDescription);
        }
        if (theUrl != null) {
            builder.setContentUrl(Uri.parse(theUrl));
        }
        if (theImageUrl != null) {
            builder.setImageUrl(Uri.parse(theImageUrl));
        }
        if (theTitle != null) {
            builder.setContentTitle(theTitle);
        }
        ShareLinkContent content = builder.build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // A result callback is routed through the callback manager that ShareManager keeps for
        // this activity. Every public overload passes null, so none of them registers one.
        if (null != theCallback) {
            shareDialog.registerCallback(ShareManager.getSharedInstance()
                    .getFbCallbackManager(activity), theCallback);
        }
        shareDialog.show(content);
    }

    private void configureContent(final String theTitle, final String theUrl, final String theImageUrl,
                                  final String theDescription, Activity activity, final FacebookCallback<Sharer.Result> theCallback) {
        // The activity is held weakly so the click listener does not keep it alive after it is
        // gone.
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startFacebookSharing(theTitle, theUrl, theImageUrl, theDescription, weakActivity.get(), theCallback);
            }
        });
    }

    public void configureContent(Show show, Activity activity) {
        configureContent(show.getName(), show.getShortUrl(), show.getImages().getThumbnailWithLogoLargeUrl(), show.getDescription(), activity, null);
    }

    public void configureContent(Cam cam, Activity activity) {
        configureContent(cam.getName(), cam.getShortUrl(), cam.getImages().getThumbnailWithLogoLargeUrl(), cam.getDescription(), activity, null);
    }

    public void configureContent(Video video, Activity activity) {
        // A video is titled by its cam or show name, not its own name. It also uses the plain
        // thumbnail rather than the large with-logo image that shows and cams share.
        configureContent(video.isCamVideo() ? video.getCamName() : video.getShowName(),
                video.getShortUrl(), video.getImages().getThumbnailUrl(), video.getDescription(), activity, null);
    }
}
