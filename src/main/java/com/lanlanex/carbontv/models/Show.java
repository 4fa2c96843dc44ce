/*
 * Turns a show record from the server, either a show-info item or a showcase item, into a model
 * with metadata, images, seasons and lists of related and recent video ids. Both public
 * constructors first call the private one, which builds the seasons. If the server sent seasons,
 * they are sorted by number and no related-videos container is made. If it sent none, seasons
 * stays null and an empty related-videos container is made instead. The show also serves as a
 * Followable, and asFollowingContent returns a view that reads its fields when called.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.ShowcaseResponse;
import com.lanlanex.carbontv.api.models.responses.items.SeasonInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.navigation.home.following.FollowingContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Show implements IdentificableItem, Followable {

    /**
     * Set only by setShouldOverrideOnCache. Neither constructor reads it from the payload, so it
     * starts false.
     */
    private boolean overrideOnCache;
    int id;
    String name;
    String urlName;
    String twitterUsername;
    String description;
    String rating;
    String trailerEmbedCode;
    String hashtags;
    String shortUrl;
    String carbon_score;
    boolean ads_enabled;
    boolean carbon_score_sponsorship_enabled;
    int channelId;

    ThumbImages images;

    String sponsorId;

    /**
     * No constructor sets this, so it stays INVALID_ID until setVideoTrailerId is called.
     */
    int trailerId = INVALID_ID;

    /**
     * This is null when the server sent no seasons. Otherwise it holds at least one season, sorted
     * by ascending number.
     */
    List<Season> seasons;
    /**
     * This is non-null only when seasons is null, because the private constructor fills exactly
     * one of the two.
     */
    VideosContainer relatedVideos;
    VideosContainer recentVideos;

    /**
     * Also sets channelId to INVALID_ID before the public constructors copy their fields. Only the
     * showcase constructor can replace it.
     */
    private Show(SeasonInfoItem[] serverSeasons) {
        channelId = INVALID_ID;
        if (serverSeasons != null && serverSeasons.length > 0) {
            seasons = new ArrayList<>();
            for (SeasonInfoItem season : serverSeasons) {
                this.seasons.add(new Season(season));
            }
            // Sorts ascending by season number. For example, server order 3, 1, 2 becomes 1, 2, 3.
            // Collections.sort is stable, so seasons with equal numbers keep the server's order.
            Collections.sort(seasons, new Comparator<Season>() {
                @Override
                public int compare(Season itemA, Season itemB) {
                    // Compares the values directly instead of subtracting them, so very large or
                    // very negative numbers cannot overflow the result.
                    return (itemA.number < itemB.number ? -1 :
                            (itemA.number > itemB.number ? 1 : 0));
                }
            });
        } else {
            relatedVideos = new VideosContainer();
        }
        // Created in both branches, so getRecentVideos never returns null.
        recentVideos = new VideosContainer();
    }

    public Show(ShowInfoItem showInfoItem) {
        // The chained call runs first, so seasons and the video containers exist before any other
        // field is copied. A null item throws NullPointerException here.
        this(showInfoItem.seasons);
        this.id = showInfoItem.id;
        this.name = showInfoItem.name;
        this.urlName = showInfoItem.url_name;
        this.twitterUsername = showInfoItem.twitter_username;
        this.description = showInfoItem.description;
        this.rating = showInfoItem.rating;
        this.trailerEmbedCode = showInfoItem.trailer_embed_code;
        this.hashtags = showInfoItem.hashtags;
        this.shortUrl = showInfoItem.short_url;
        this.carbon_score = showInfoItem.carbon_score;
        this.ads_enabled = showInfoItem.ads_enabled;
        this.carbon_score_sponsorship_enabled = showInfoItem.carbon_score_sponsorship_enabled;

        // The separate thumbnail_url is the fallback thumbnail when the images item is absent or
        // has no thumbnail of its own.
        this.images = new ThumbImages(showInfoItem.images, showInfoItem.thumbnail_url);
        // Without a sponsorship, sponsorId stays null. On this path channelId keeps INVALID_ID.
        if (showInfoItem.sponsorship != null) {
            this.sponsorId = showInfoItem.sponsorship.getId();
        }
    }

    public Show(ShowcaseResponse.ShowCaseInfoItem showCaseInfoItem) {
        this(showCaseInfoItem.seasons);
        this.id = showCaseInfoItem.id;
        this.name = showCaseInfoItem.name;
        this.urlName = showCaseInfoItem.url_name;
        this.twitterUsername = showCaseInfoItem.twitter_username;
        this.description = showCaseInfoItem.description;
        this.rating = showCaseInfoItem.rating;
        this.trailerEmbedCode = showCaseInfoItem.trailer_embed_code;
        this.hashtags = showCaseInfoItem.hashtags;
        this.shortUrl = showCaseInfoItem.short_url;
        this.carbon_score = showCaseInfoItem.carbon_score;
        this.ads_enabled = showCaseInfoItem.ads_enabled;
        this.carbon_score_sponsorship_enabled = showCaseInfoItem.carbon_score_sponsorship_enabled;
        // Only the first listed channel is used. A null or empty array leaves channelId at
        // INVALID_ID.
        if (showCaseInfoItem.channels != null && showCaseInfoItem.channels.length > 0) {
            channelId = showCaseInfoItem.channels[0].id;
        }
        this.images = new ThumbImages(showCaseInfoItem.images, showCaseInfoItem.thumbnail_url);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public FollowableType getFollowType() {
        return FollowableType.SHOW;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUrlName() {
        return urlName;
    }

    /**
     * Falls back to the show name when no Twitter username is set or it is empty.
     */
    public String getTwitterUsername() {
        if (twitterUsername != null && !twitterUsername.isEmpty()) {
            return twitterUsername;
        }
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public String getTrailerEmbedCode() {
        return trailerEmbedCode;
    }

    public String getHashtags() {
        return hashtags;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getCarbon_score() {
        return carbon_score;
    }

    public boolean getAds_enabled() {
        return ads_enabled;
    }

    public boolean getCarbon_score_sponsorship_enabled() {
        return carbon_score_sponsorship_enabled;
    }

    /**
     * True also means the list is non-empty, since the private constructor creates it only when
     * there is at least one season.
     */
    public boolean hasSeasons() {
        return seasons != null;
    }

    /**
     * Call only when hasSeasons() is true: for a show without seasons, seasons is null and this
     * loop throws NullPointerException. Returns the first season whose id matches, or null if none
     * does.
     */
    public Season getSeasonById(int id) {
        for (Season season : seasons) {
            if (season.id == id) {
                return season;
            }
        }
        return null;
    }

    /**
     * Has the same precondition as getSeasonById. Because the list is sorted, the match returned
     * is the first season with that number in sorted order.
     */
    public Season getSeasonByNumber(int number) {
        for (Season season : seasons) {
            if (season.number == number) {
                return season;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so callers that change it change this show's seasons.
     */
    public List<Season> getSeasons() {
        return seasons;
    }

    public VideosContainer getRelatedVideos() {
        return relatedVideos;
    }

    public VideosContainer getRecentVideos() {
        return recentVideos;
    }

    public int getVideoTrailerId() {
        return trailerId;
    }

    public void setVideoTrailerId(int id) {
        trailerId = id;
    }

    public boolean belongsToAChannel() {
        return channelId != INVALID_ID;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public FollowingContent asFollowingContent() {
        // The anonymous view reads the show's fields on each call, so later changes to the show
        // appear in it. images is set by both constructors, so getThumbUrl can reach it.
        return new FollowingContent() {
            @Override
            public int getId() {
                return Show.this.id;
            }

            @Override
            public SubscriptionType getType() {
                return SubscriptionType.FOLLOW_SHOW;
            }

            @Override
            public String getThumbUrl() {
                return Show.this.images.getThumbnailUrl();
            }

            @Override
            public String getTitle() {
                return Show.this.getName();
            }

            @Override
            public String getDescription() {
                return Show.this.description;
            }

        };
    }

    public ThumbImages getImages() {
        return this.images;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public boolean shouldOverrideOnCache() {
        return overrideOnCache;
    }

    public void setShouldOverrideOnCache(boolean value) {
        this.overrideOnCache = value;
    }

}
