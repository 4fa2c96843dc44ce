// Stand-in for the Facebook SDK's ShareLinkContent (a sharing service, not rebuilt here): keeps what
// its builder is given.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds the description, link, image URL and title its Builder collects, copied in at build(), so
 * later builder calls leave a built object unchanged.
 */
public class ShareLinkContent {

    private final String contentDescription;
    private final Uri contentUrl;
    private final Uri imageUrl;
    private final String contentTitle;

    private ShareLinkContent(Builder builder) {
        contentDescription = builder.contentDescription;
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
        contentTitle = builder.contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public static class Builder {
        private String contentDescription;
        private Uri contentUrl;
        private Uri imageUrl;
        private String contentTitle;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
