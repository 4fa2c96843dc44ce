// Stand-in for the Google Cast framework's CastContext (no cast device can be had here). The shared
// instance is built from the OptionsProvider that the manifest names in the application meta-data
// "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME". No device is ever found, so
// the state that stands is "no devices available" (1), and each state listener hears it once when
// added; it keeps the listeners until they are removed.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

    private static final String OPTIONS_PROVIDER_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static final int NO_DEVICES_AVAILABLE = 1;

    private static CastContext sharedInstance;

    private final CastOptions castOptions;
    private final List<SessionProvider> additionalSessionProviders;
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    private CastContext(CastOptions castOptions, List<SessionProvider> additionalSessionProviders) {
        this.castOptions = castOptions;
        this.additionalSessionProviders = additionalSessionProviders;
    }

    /**
     * @throws IllegalStateException when the manifest names no usable OptionsProvider.
     */
    public static CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            Context appContext = context.getApplicationContext();
            OptionsProvider provider;
            try {
                ApplicationInfo info = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                provider = (OptionsProvider) Class.forName(info.metaData.getString(OPTIONS_PROVIDER_KEY))
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("No OptionsProvider in the manifest meta-data "
                        + OPTIONS_PROVIDER_KEY, e);
            }
            sharedInstance = new CastContext(provider.getCastOptions(appContext),
                    provider.getAdditionalSessionProviders(appContext));
        }
        return sharedInstance;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
        listener.onCastStateChanged(NO_DEVICES_AVAILABLE);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }
}
