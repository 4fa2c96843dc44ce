/*
 * Holds showcase sections plus one sponsorship block. Each section has an optional header and a
 * list of entries, and each entry can describe either a show or a video. Both nested classes are
 * non-static inner classes.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.ChannelInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ImagesItem;
import com.lanlanex.carbontv.api.models.responses.items.SeasonInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.SponsorshipItem;

public class ShowcaseResponse {
    public ShowCaseInfo[] showcase;
    public SponsorshipItem sponsorship;

    /**
     * Java code can create this only through an enclosing ShowcaseResponse instance.
     */
    public class ShowCaseInfo{
        public ShowCaseInfoItem[] items;
        public String header_label;
        /**
         * The header flag is an int, not a boolean, so callers must compare it against a number.
         */
        public int has_header;
    }

    /**
     * Carries show-level fields such as seasons and twitter_username beside video-level fields
     * such as duration and stream_url, so one type fits either kind of entry. The type and
     * content_type strings tell them apart. Numeric fields stay 0 and references stay null when
     * unset.
     */
    public class ShowCaseInfoItem{
        public int duration;
        public int season_id;
        public ChannelInfoItem[] channels;
        public String url_name;
        public String name;
        public String embed_code;
        public String thumbnail_url;
        public String trailer_embed_code;
        public String short_url;
        public String rating;
        public String content_id;
        public boolean ads_enabled;
        public int number;
        public VideoAdsResponse ads;
        public int id;
        public String show_name;
        public String twitter_username;
        public int display_episode_number;
        public String carbon_score;
        public SeasonInfoItem[] seasons;
        public boolean carbon_score_sponsorship_enabled;
        public String jw_id;
        public String stream_format;
        public String description;
        public String ad_unit;
        public String type;
        public String hashtags;
        public int season_number;
        public String stream_url;
        public String content_type;
        public ImagesItem images;
        public int show_id;
    }
}
