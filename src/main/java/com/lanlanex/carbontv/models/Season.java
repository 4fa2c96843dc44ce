/*
 * A season model holding the episode and clip counts reported by the server, and choosing between
 * them by video type.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.items.SeasonInfoItem;

public class Season extends VideosContainer implements IdentificableItem {

    int id;
    int number;
    int episodeCount;
    int clipCount;

    public Season(SeasonInfoItem seasonInfoItem){
        this.id = seasonInfoItem.id;
        this.number = seasonInfoItem.number;
        this.episodeCount = seasonInfoItem.episode_count;
        this.clipCount = seasonInfoItem.clip_count;
    }

    @Override
    public int getId(){
        return id;
    }

    public int getNumber(){
        return number;
    }

    public int getNumberOfVideos(VideoType type){
        // Returns a reported count, not the number of videos held: clip-category types get
        // clipCount and every other type gets episodeCount.
        return (type.isClipCategory()) ? clipCount : episodeCount;
    }
}
