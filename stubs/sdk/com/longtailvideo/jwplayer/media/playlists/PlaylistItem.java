// Stand-in for JW Player's PlaylistItem (the player SDK is not available here): keeps what its
// builder is given.
package com.longtailvideo.jwplayer.media.playlists;

import java.util.List;

/**
 * Keeps the image, description, media id and sources it is built with but, unlike JW Player's
 * PlaylistItem, gives no getters for them, only for the title and the file.
 */
public class PlaylistItem {

    private final String file;
    private final List<MediaSource> sources;
    private final String image;
    private final String description;
    private final String title;
    private final String mediaId;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        sources = builder.sources;
        image = builder.image;
        description = builder.description;
        title = builder.title;
        mediaId = builder.mediaId;
    }

    /**
     * The item's own file, or else the first source's file; null when it has neither.
     */
    public String getFile() {
        if (file == null && sources != null && !sources.isEmpty()) {
            return sources.get(0).getFile();
        }
        return file;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String file;
        private List<MediaSource> sources;
        private String image;
        private String description;
        private String title;
        private String mediaId;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder sources(List<MediaSource> sources) {
            this.sources = sources;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
