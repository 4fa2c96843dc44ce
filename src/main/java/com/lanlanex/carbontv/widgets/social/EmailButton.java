/*
 * Share-by-email button. configureContent stores the subject and body in a click listener, and on
 * tap it builds an ACTION_SEND intent and opens the system chooser from the given activity.
 */
package com.lanlanex.carbontv.widgets.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanlanex.carbontv.widgets.CustomFont.RobotoButton;

import java.lang.ref.WeakReference;

public class EmailButton extends RobotoButton {

    private static final String TAG = "EmailButton";

    public EmailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startEmailSharing(String subject, String message, Activity activity) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        try {
            // The chooser lists the apps that accept the send intent. If none can handle it, the
            // error is only logged and the user sees nothing.
            activity.startActivity(Intent.createChooser(emailIntent, ""));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Email activity not found", e);
        }
    }

    public void configureContent(String subject, String message, Activity activity) {
        // Only a weak reference is captured, so the listener attached to this view does not keep
        // the activity alive. get() yields null once the activity has been collected.
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(activity);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startEmailSharing(subject, message, weakActivity.get());
            }
        });
    }

}
