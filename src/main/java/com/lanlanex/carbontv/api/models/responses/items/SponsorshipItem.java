/*
 * Holds a sponsorship's click-through URL, impression pixel and image data.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class SponsorshipItem {
    public String clickthrough_url;
    public String impression_pixel;
    public SponsorshipImagesItem images;

    // The impression pixel doubles as the sponsorship's identifier.
    public String getId() {
        return impression_pixel;
    }

    /**
     * A non-static inner class, so Java code must create it through a SponsorshipItem instance.
     */
    public class SponsorshipImagesItem{
        public int sponsorship_image_resolution;
        public String sponsorship_image_url;
    }
}
