/*
 * Groups startup settings: a startup video URL plus sections for ad units, carbon-score
 * sponsorship, cams shown as a channel, and toolbar sponsorship. Each section is its own item
 * type, and any field stays null unless assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.AdUnitsInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.CamAsChannelInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.CarbonScoreSponsorshipInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ToolbarSponsorshipInfoItem;

public class AppInitResponse {
    public String startup_video_url;
    public AdUnitsInfoItem ad_units;
    public CarbonScoreSponsorshipInfoItem carbon_score_sponsorship;
    public CamAsChannelInfoItem cams_as_channel;
    public ToolbarSponsorshipInfoItem toolbar_sponsorship;
}
