/*
 * Describes one show by names, images, seasons, carbon score, ad and sponsorship flags, and an
 * optional sponsorship block.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class ShowInfoItem {
    public String url_name;
    public String name;
    public String thumbnail_url;
    public ImagesItem images;
    public int id;
    public String hashtags;
    public String rating;
    public SeasonInfoItem[] seasons;
    /**
     * Kept as a String, matching CarbonScoreRespose.
     */
    public String carbon_score;
    public String trailer_embed_code;
    public String description;
    public boolean carbon_score_sponsorship_enabled;
    public String short_url;
    public boolean ads_enabled;
    public String twitter_username;
    public SponsorshipItem sponsorship;
}
