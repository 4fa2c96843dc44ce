/*
 * Share-by-text button. Each model overload composes a message from the share_watch string, the
 * item name, the share_on_carbon_tv string and the short URL, joined by single spaces. It passes
 * that message to configureContent(String, Activity), whose click listener opens a messaging app
 * with the text prefilled.
 */
package com.lanlanex.carbontv.widgets.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.widgets.CustomFont.RobotoButton;

import java.lang.ref.WeakReference;

public class SmsButton extends RobotoButton {

    public SmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureContent(final String message, Activity activity) {
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the SMS/MMS directory type is matched by messaging apps that
                // register for it, and sms_body is the extra they read as the draft text.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.putExtra("sms_body", message);
                smsIntent.setType("vnd.android-dir/mms-sms");

                try {
                    weakActivity.get().startActivity(smsIntent);
                } catch (ActivityNotFoundException ex) {
                    Utils.showDialog(weakActivity.get(), weakActivity.get().getString(R.string.problem_title),
                            weakActivity.get().getString(R.string.share_sms_error));
                }
            }
        });
    }

    public void configureContent(Show show, Activity activity) {
        String message = activity.getString(R.string.share_watch) + " " + show.getName()
                + " " + activity.getString(R.string.share_on_carbon_tv) + " " + show.getShortUrl();

        configureContent(message, activity);
    }

    public void configureContent(Cam cam, Activity activity) {
        String message = activity.getString(R.string.share_watch) + " " + cam.getName()
                + " " + activity.getString(R.string.share_on_carbon_tv) + " " + cam.getShortUrl();

        configureContent(message, activity);
    }

    public void configureContent(Video video, Activity activity) {
        // Unlike the Facebook and Twitter buttons, a video is named here by its own name rather
        // than by its cam or show name.
        String message = activity.getString(R.string.share_watch) + " " + video.getName()
                + " " + activity.getString(R.string.share_on_carbon_tv) + " " + video.getShortUrl();

        configureContent(message, activity);
    }
}
