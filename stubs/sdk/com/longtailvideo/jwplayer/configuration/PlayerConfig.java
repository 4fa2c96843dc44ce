// Stand-in for JW Player's PlayerConfig (the player SDK is not available here): keeps the playlist
// and advertising it is given.
package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Keeps the advertising it is built with but, unlike JW Player's PlayerConfig, gives no getter for
 * it.
 */
public class PlayerConfig {

    private final List<PlaylistItem> playlist;
    private final ImaAdvertising advertising;

    private PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        advertising = builder.advertising;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public static class Builder {
        private List<PlaylistItem> playlist;
        private ImaAdvertising advertising;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder advertising(ImaAdvertising advertising) {
            this.advertising = advertising;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
