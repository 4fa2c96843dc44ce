/*
 * Lists ad tags: one preroll tag and an array of midroll tags.
 */
package com.lanlanex.carbontv.api.models.responses;

public class VideoAdsResponse {
    public AdTag preroll_ad;
    public AdTag[] midroll_ads;

    public class AdTag {
        public String ad_tag;
    }
}
