/*
 * Holds the image URLs for a show or video. Every getter other than getThumbnailUrl falls back to
 * the thumbnail URL when its own URL is null. The thumbnail itself comes from the images item when
 * that item has one, and otherwise from the separate thumbnail_url argument.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.items.ImagesItem;

public class ThumbImages {

    String logoUrl;
    String thumbnailUrl;
    String thumbnailLargeUrl;
    String thumbnailWithLogoLargeUrl;
    String thumbnailWithLogoUrl;
    String headerWithLogoUrl;

    public ThumbImages(ImagesItem imagesItem, String thumbnail_url) {
        if (imagesItem != null) {
            this.logoUrl = imagesItem.logo_url;
            this.thumbnailUrl = imagesItem.thumbnail_url;
            this.thumbnailLargeUrl = imagesItem.thumbnail_large_url;
            this.thumbnailWithLogoLargeUrl = imagesItem.thumbnail_with_logo_large_url;
            this.thumbnailWithLogoUrl = imagesItem.thumbnail_with_logo_url;
            this.headerWithLogoUrl = imagesItem.header_with_logo_url;
            // Only the thumbnail falls back to the argument. The other URLs stay null and are
            // resolved through the getters instead.
            if (thumbnailUrl == null) {
                thumbnailUrl = thumbnail_url;
            }
        } else {
            // With no images item, the thumbnail is the only URL set, so every getter returns it.
            this.thumbnailUrl = thumbnail_url;
        }

    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLogoUrl() {
        // For example, with logoUrl null and thumbnailUrl "a", this returns "a". If both are null,
        // it returns null.
        return logoUrl == null ? getThumbnailUrl() : logoUrl;
    }

    public String getThumbnailLargeUrl() {
        return thumbnailLargeUrl == null ? getThumbnailUrl() : thumbnailLargeUrl;
    }

    public String getThumbnailWithLogoUrl() {
        return thumbnailWithLogoUrl == null ? getThumbnailUrl() : thumbnailWithLogoUrl;
    }

    public String getThumbnailWithLogoLargeUrl() {
        return thumbnailWithLogoLargeUrl == null ? getThumbnailUrl() : thumbnailWithLogoLargeUrl;
    }

    public String getHeaderWithLogoUrl() {
        return headerWithLogoUrl == null ? getThumbnailUrl() : headerWithLogoUrl;
    }
}
