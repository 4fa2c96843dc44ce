// Stand-in for JW Player's MediaSource (the player SDK is not available here): one stream file and
// its type.
package com.longtailvideo.jwplayer.media.playlists;

public class MediaSource {

    private final MediaType type;
    private final String file;

    private MediaSource(Builder builder) {
        type = builder.type;
        file = builder.file;
    }

    public String getFile() {
        return file;
    }

    public static class Builder {
        private MediaType type;
        private String file;

        public Builder type(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public MediaSource build() {
            return new MediaSource(this);
        }
    }
}
