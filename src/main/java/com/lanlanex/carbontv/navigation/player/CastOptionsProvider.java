/*
 * Configures the Google Cast framework for the app: it points Cast at a fixed receiver application
 * ID and adds a media notification. The notification has three actions and opens the player
 * activity when tapped.
 */
package com.lanlanex.carbontv.navigation.player;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    /**
     * Receiver application ID passed to the Cast framework in getCastOptions.
     */
    private static final String DEFAULT_APPLICATION_ID = "CC1AD845";

    @Override
    public CastOptions getCastOptions(Context context) {
        // The order of this list matters, because the compact-view indices below refer to
        // positions in it (0 = skip next, 1 = toggle playback, 2 = stop casting).
        List<String> buttonActions = Arrays.asList(MediaIntentReceiver.ACTION_SKIP_NEXT,
                MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                MediaIntentReceiver.ACTION_STOP_CASTING);
        // Indices into buttonActions for the compact notification. With {1, 2}, the compact
        // notification shows toggle playback and stop casting, and skip next appears only in the
        // expanded one.
        int[] compatButtonActionsIndices = new int[] {1, 2};
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .setTargetActivityClassName(JWPlayerActivity.class.getName())
                .build();
        // Media options carry the notification options, and the options builder below attaches
        // them to the Cast options.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(DEFAULT_APPLICATION_ID)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No extra session providers are supplied beyond the Cast session itself.
        return null;
    }
}
