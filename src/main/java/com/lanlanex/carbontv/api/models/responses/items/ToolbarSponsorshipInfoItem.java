/*
 * Holds the enabled flag, text and thumbnail for the toolbar sponsorship. A copy constructor and a
 * disabled default are provided.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class ToolbarSponsorshipInfoItem {
    public boolean enabled;
    public String text;
    public String thumbnail_url;

    /**
     * Copies enabled directly but text and thumbnail through getters; a null source throws
     * NullPointerException.
     */
    public ToolbarSponsorshipInfoItem(ToolbarSponsorshipInfoItem toolbarSponsorship) {
        enabled = toolbarSponsorship.enabled;
        text = toolbarSponsorship.getText();
        thumbnail_url = toolbarSponsorship.getThumbnail_url();
    }

    /**
     * The default is disabled, with empty text and an empty thumbnail rather than null.
     */
    public ToolbarSponsorshipInfoItem() {
        enabled = false;
        text = "";
        thumbnail_url = "";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }
}
