// Stand-in for JW Player's MediaType (the player SDK is not available here).
package com.longtailvideo.jwplayer.media.playlists;

public enum MediaType {
    HLS
}
