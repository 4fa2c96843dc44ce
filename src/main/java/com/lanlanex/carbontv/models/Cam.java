/*
 * Model for a cam built from a server item. It acts as playable content reporting a stream with no
 * fixed duration, as a followable item, and, through an adapter view, as an entry in the following
 * list.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.items.CamInfoItem;
import com.lanlanex.carbontv.navigation.home.following.FollowingContent;

import java.util.ArrayList;
import java.util.List;

public class Cam implements IdentificableItem, PlayableContent, Followable {

    int id;
    String kalturaId;
    String jwId;
    String name;
    String urlName;
    String description;
    String embedUrl;
    String shortUrl;
    String streamUrl;
    String adTag;

    AdTags adTags;

    ThumbImages images;

    List<Integer> recentClipsIds;

    public Cam(CamInfoItem cam){
        this.id = cam.id;
        this.kalturaId = cam.kaltura_id;
        this.jwId = cam.jw_id;
        this.name = cam.name;
        this.urlName = cam.url_name;
        this.description = cam.description;
        this.embedUrl = cam.embed_url;
        this.shortUrl = cam.short_url;
        this.streamUrl = cam.stream_url;
        this.adTag = cam.ad_tag;

        // adTags stays null when the item has no ads, so callers of getAdTags must handle null.
        if(cam.ads != null)
            this.adTags = new AdTags(cam.ads);

        // Starts empty. getRecentClipsIds returns this same list, so callers fill it in place.
        this.recentClipsIds = new ArrayList<>();

        this.images = new ThumbImages(cam.images, cam.thumbnail_url);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getKalturaId() {
        return kalturaId;
    }

    public String getJwId() {
        return jwId;
    }

    @Override
    public FollowableType getFollowType() {
        return FollowableType.CAM;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUrlName() {
        return urlName;
    }

    public String getDescription() {
        return description;
    }

    public String getEmbedUrl() {
        return embedUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getAdTag() {
        return adTag;
    }

    public ThumbImages getImages() {
        return images;
    }

    public List<Integer> getRecentClipsIds() {
        return recentClipsIds;
    }

    @Override
    public FollowingContent asFollowingContent() {
        // The anonymous adapter reads the Cam's fields on each call rather than copying them, so
        // later changes show through.
        return new FollowingContent() {
            @Override
            public int getId() {
                return Cam.this.id;
            }

            @Override
            public SubscriptionType getType() {
                return SubscriptionType.FOLLOW_CAM;
            }

            @Override
            public String getThumbUrl() {
                return Cam.this.images.getThumbnailUrl();
            }

            @Override
            public String getTitle() {
                return Cam.this.getName();
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
    }

    @Override
    public String getContentId() {
        // Prefers the Kaltura id and falls back to the embed URL only when kalturaId is null; an
        // empty kalturaId string is still returned.
        return kalturaId == null ? embedUrl : kalturaId;
    }

    @Override
    public int getDuration() {
        // -1 marks that there is no fixed duration, consistent with isStream returning true.
        return -1;
    }

    @Override
    public boolean isStream() {
        return true;
    }

    @Override
    public AdTags getAdTags() {
        return adTags;
    }
}
