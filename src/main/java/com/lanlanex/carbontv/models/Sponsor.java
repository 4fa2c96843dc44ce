/*
 * Copies a server sponsorship into a sponsor model and logs the image size and URL on creation.
 */
package com.lanlanex.carbontv.models;

import android.util.Log;

import com.lanlanex.carbontv.api.models.responses.items.SponsorshipItem;

public class Sponsor {

    String impressionPixel;
    String clickThroughUrl;
    String imageUrl;
    int resolution;

    public Sponsor(SponsorshipItem serverSponsor) {
        this.impressionPixel = serverSponsor.impression_pixel;
        this.clickThroughUrl = serverSponsor.clickthrough_url;
        // serverSponsor.images must be non-null, or this line throws NullPointerException.
        this.imageUrl = serverSponsor.images.sponsorship_image_url;
        this.resolution = serverSponsor.images.sponsorship_image_resolution;
        Log.d("Sponsor", "Size:" + resolution + " xURL:" + imageUrl);
    }

    /**
     * The impression pixel string also serves as the sponsor's identifier.
     */
    public String getId() {
        return impressionPixel;
    }

    public String getImpressionPixel() {
        return impressionPixel;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getResolution() {
        return resolution;
    }
}
