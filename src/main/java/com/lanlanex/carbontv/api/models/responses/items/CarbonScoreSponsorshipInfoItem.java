/*
 * Holds the enabled flag, numeric threshold and thumbnail for the carbon-score sponsorship. A copy
 * constructor and a disabled default are provided.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class CarbonScoreSponsorshipInfoItem {
    public boolean enabled;
    public int threshold;
    public String thumbnail_url;

    /**
     * Copies enabled directly but threshold and thumbnail through getters; a null source throws
     * NullPointerException.
     */
    public CarbonScoreSponsorshipInfoItem(CarbonScoreSponsorshipInfoItem carbonScoreSponsorship) {
        enabled = carbonScoreSponsorship.enabled;
        threshold = carbonScoreSponsorship.getThreshold();
        thumbnail_url = carbonScoreSponsorship.getThumbnail_url();
    }

    /**
     * The default is disabled, with threshold zero and an empty thumbnail rather than null.
     */
    public CarbonScoreSponsorshipInfoItem() {
        enabled = false;
        threshold = 0;
        thumbnail_url = "";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }
}
