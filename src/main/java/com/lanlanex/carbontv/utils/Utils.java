package com.lanlanex.carbontv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanlanex.carbontv.api.models.responses.MessageResponse;
import com.lanlanex.carbontv.models.Sponsor;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * Small helpers shared by the screens: dialogs, measures, formatting, preferences and the
 * sponsor impression report.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final String PREFERENCES_NAME = "appPreferences";

    public interface DialogCallback {
        void onOkPressed();
    }

    public static void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, null);
    }

    /**
     * Shows a dialog with an OK button. The callback, when given, runs when OK is pressed.
     */
    public static void showDialog(Context context, String title, String message, final DialogCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onOkPressed();
                        }
                    }
                })
                .show();
    }

    /**
     * Shows the back end's message from the error body, or the error's own text when the body
     * holds none (a network error has no body).
     */
    public static void showDialogFromRetrofitError(Context context, String title, RetrofitError error) {
        String message = null;
        try {
            MessageResponse body = (MessageResponse) error.getBodyAs(MessageResponse.class);
            if (body != null) {
                message = body.message;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Error body is not a message", e);
        }
        if (message == null) {
            message = error.getMessage();
        }
        showDialog(context, title, message);
    }

    /**
     * Only logs that the host does not implement the listener the fragment needs.
     */
    public static void logFragmentOnAttachError(Class<?> fragmentClass, Class<?> listenerClass) {
        Log.e(TAG, "The host of " + fragmentClass.getSimpleName() + " must implement " + listenerClass.getSimpleName());
    }

    /**
     * Full height of the text view's current text, measured at the screen width, so it can be
     * read before the view is laid out.
     */
    public static int getTextViewHeight(TextView textView) {
        int width = textView.getResources().getDisplayMetrics().widthPixels;
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Size of the display area the app can use, without the navigation bar.
     */
    public static Point getAppUsableScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String calculateFormattedDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * Requests the sponsor's impression pixel on OkHttp's worker thread. The answer is not read.
     */
    public static void sendSponsorShownToServer(Sponsor sponsor) {
        final String url = sponsor.getImpressionPixel();
        if (url == null || url.isEmpty()) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.w(TAG, "Impression not sent: " + url, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                response.body().close();
            }
        });
    }

    public static void setPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when none is stored.
     */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
