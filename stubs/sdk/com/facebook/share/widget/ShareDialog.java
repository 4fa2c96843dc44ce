// Stand-in for the Facebook SDK's ShareDialog (a sharing service, not rebuilt here). show() hands
// the link on through an Android share intent (ACTION_SEND, text/plain: the title as subject, the
// description and link as text), started for result; that result, handed to the CallbackManager,
// reaches the registered callback: RESULT_CANCELED is a cancel, anything else a success.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final int REQUEST_CODE = 0xFB1;

    private final Activity activity;

    /**
     * A null activity (one that is gone) makes show() do nothing.
     */
    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        if (activity == null) {
            return;
        }
        String text = content.getContentDescription() == null ? "" : content.getContentDescription() + " ";
        if (content.getContentUrl() != null) {
            text += content.getContentUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra(Intent.EXTRA_TEXT, text.trim());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
