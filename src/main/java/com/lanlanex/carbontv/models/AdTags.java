/*
 * Converts an ad response into plain ad tag strings: one optional pre-roll tag and an array of
 * mid-roll tags kept in response order.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.VideoAdsResponse;

public class AdTags {

    public String prerollAd;
    public String[] midrollAds;

    public AdTags(VideoAdsResponse videoAdsResponse){
        if(videoAdsResponse.preroll_ad != null){
            this.prerollAd = videoAdsResponse.preroll_ad.ad_tag;
        }
        // A missing section leaves its field null rather than empty, while an empty mid-roll array
        // gives an empty array. For example, three mid-roll entries give a midrollAds array of
        // length 3 with the tags at the same indexes.
        if(videoAdsResponse.midroll_ads != null){
            this.midrollAds = new String[videoAdsResponse.midroll_ads.length];
            for(int i= 0; i< this.midrollAds.length; i++){
                this.midrollAds[i] = videoAdsResponse.midroll_ads[i].ad_tag;
            }
        }
    }
}
