// Stand-in for the Google Cast framework's SessionProvider (no cast device can be had here).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
