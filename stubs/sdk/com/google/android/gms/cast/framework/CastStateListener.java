// Stand-in for the Google Cast framework's CastStateListener (no cast device can be had here).
package com.google.android.gms.cast.framework;

public interface CastStateListener {

    void onCastStateChanged(int newState);
}
