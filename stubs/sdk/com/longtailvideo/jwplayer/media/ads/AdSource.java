// Stand-in for JW Player's AdSource (the player SDK is not available here).
package com.longtailvideo.jwplayer.media.ads;

public enum AdSource {
    IMA
}
