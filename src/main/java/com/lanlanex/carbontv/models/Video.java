/*
 * Builds a playable video from either a video-info item or a showcase item. The two constructors
 * differ in what they fill. The video-info path copies the cam id and name, leaves seasonId at 0,
 * creates images only when the payload has them and always leaves channelId at INVALID_ID. The
 * showcase path sets seasonId, leaves the cam fields empty, always creates images and takes the
 * channel from the first listed channel. Type checks compare against the parsed VideoType, and
 * isStream always reports false.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.ShowcaseResponse;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;

public class Video implements IdentificableItem, PlayableContent {

    int id;
    String jwId;
    VideoType type;
    String embedCode;
    String name;
    String description;
    int showId;
    String showName;
    int displayEpisodeNumber;
    int duration;
    int number;
    String shortUrl;
    int seasonId;
    int seasonNumber;
    ThumbImages images;
    AdTags adTags;
    int camId;
    String camName;
    int channelId;
    String streamUrl;
    String streamFormat;

    public Video(VideoInfoItem videoInfoItem) {
        this.id = videoInfoItem.id;
        this.jwId = videoInfoItem.jw_id;
        this.type = VideoType.parse(videoInfoItem.type);
        this.embedCode = videoInfoItem.embed_code;
        this.name = videoInfoItem.name;
        this.description = videoInfoItem.description;
        this.showId = videoInfoItem.show_id;
        this.showName = videoInfoItem.show_name;
        this.camId = videoInfoItem.cam_id;
        this.camName = videoInfoItem.cam_name;
        this.displayEpisodeNumber = videoInfoItem.display_episode_number;
        this.duration = videoInfoItem.duration;
        this.number = videoInfoItem.number;
        this.shortUrl = videoInfoItem.short_url;
        this.seasonNumber = videoInfoItem.season_number;
        // adTags stays null when the payload has no ads, so getAdTags can return null.
        if (videoInfoItem.ads != null) {
            adTags = new AdTags(videoInfoItem.ads);
        }
        // On this path, images can remain null, so callers of getImages must expect null.
        if (videoInfoItem.images != null) {
            this.images = new ThumbImages(videoInfoItem.images, videoInfoItem.thumbnail_url);
        }
        // No channel is read from this payload. Only setChannelId can change it afterwards.
        channelId = INVALID_ID;
        streamUrl = videoInfoItem.stream_url;
        streamFormat = videoInfoItem.stream_format;
    }

    public Video(ShowcaseResponse.ShowCaseInfoItem showcaseInfoItem) {
        channelId = INVALID_ID;
        this.id = showcaseInfoItem.id;
        this.jwId = showcaseInfoItem.jw_id;
        this.type = VideoType.parse(showcaseInfoItem.type);
        this.embedCode = showcaseInfoItem.embed_code;
        this.name = showcaseInfoItem.name;
        this.description = showcaseInfoItem.description;
        this.showId = showcaseInfoItem.show_id;
        this.showName = showcaseInfoItem.show_name;
        this.displayEpisodeNumber = showcaseInfoItem.display_episode_number;
        this.duration = showcaseInfoItem.duration;
        this.number = showcaseInfoItem.number;
        this.shortUrl = showcaseInfoItem.short_url;
        this.seasonId = showcaseInfoItem.season_id;
        this.seasonNumber = showcaseInfoItem.season_number;
        if (showcaseInfoItem.ads != null) {
            adTags = new AdTags(showcaseInfoItem.ads);
        }
        // Always created here, falling back to thumbnail_url, so getImages is non-null for
        // showcase videos.
        this.images = new ThumbImages(showcaseInfoItem.images, showcaseInfoItem.thumbnail_url);
        // Only the first listed channel counts. A null or empty array gives INVALID_ID.
        if (showcaseInfoItem.channels != null && showcaseInfoItem.channels.length > 0) {
            channelId = showcaseInfoItem.channels[0].id;
        } else {
            channelId = INVALID_ID;
        }
        streamUrl = showcaseInfoItem.stream_url;
        streamFormat = showcaseInfoItem.stream_format;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getJwId() {
        return jwId;
    }

    public VideoType getType() {
        return type;
    }

    public String getEmbedCode() {
        return embedCode;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCamId() {
        return camId;
    }

    public String getCamName() {
        return camName;
    }

    public int getShowId() {
        return showId;
    }

    public String getShowName() {
        return showName;
    }

    /**
     * Uses the show id when it is non-zero, otherwise the cam id. For example, showId 0 and camId
     * 42 give 42.
     */
    public int getContainerId() {
        return showId != 0 ? showId : camId;
    }

    public int getDisplayEpisodeNumber() {
        return displayEpisodeNumber;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public int getNumber() {
        return number;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public int getDisplaySeason() {
        return getSeasonNumber();
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    @Override
    public AdTags getAdTags() {
        return adTags;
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

    public ThumbImages getImages() {
        return this.images;
    }

    /**
     * The content id for playback is the embed code, not the numeric id.
     */
    @Override
    public String getContentId() {
        return embedCode;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getStreamFormat() {
        return streamFormat;
    }

    /**
     * type is never null, because VideoType.parse returns UNKNOWN for null or unmatched input.
     */
    public boolean isCamVideo() {
        return type.equals(VideoType.CAM_CLIP);
    }

    public boolean isShowEpisodeVideo() {
        return type.equals(VideoType.SHOW_EPISODE);
    }

    public boolean isShowClipVideo() {
        return type.equals(VideoType.SHOW_CLIP);
    }

    public boolean isSeasonEpisodeVideo() {
        return type.equals(VideoType.SEASON_EPISODE);
    }

    public boolean isSeasonClipVideo() {
        return type.equals(VideoType.SEASON_CLIP);
    }

    public boolean isTrailerVideo() {
        return type.equals(VideoType.TRAILER);
    }

    /**
     * A missing season number stays 0, which counts as no season.
     */
    public boolean hasSeason() {
        return seasonNumber > 0;
    }

    /**
     * Returns false even when the payload carried a stream URL.
     */
    @Override
    public boolean isStream() {
        return false;
    }

}
