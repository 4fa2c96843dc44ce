// Stand-in for the Google Cast framework's OptionsProvider (no cast device can be had here): the
// app's provider, named in the manifest, that CastContext builds its options from.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {

    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
