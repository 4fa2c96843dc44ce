/*
 * A network model holding related show ids and an optional featured selection of one show id plus
 * several video ids. Shows are added only once and are resolved on demand through ContentManager's
 * shared instance, which skips ids it cannot find. featured stays null until setFeaturedContent is
 * called, and each call replaces the previous selection.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.items.NetworkInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;

import java.util.ArrayList;
import java.util.List;

public class Network implements IdentificableItem {

    int id;
    String name;
    String description;

    List<Integer> showsIds;

    Featured featured;

    ThumbImages images;

    public Network(NetworkInfoItem networkInfoItem){
        this.id = networkInfoItem.id;
        this.name = networkInfoItem.name;
        this.description = networkInfoItem.description;

        this.showsIds = new ArrayList<>();

        this.images = new ThumbImages(networkInfoItem.images, networkInfoItem.thumbnail_url);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setFeaturedContent(int showId, List<Integer> videosIds){
        // The given list is stored as is rather than copied, so later changes the caller makes to
        // it show through getVideosIds.
        this.featured = new Featured(showId, videosIds);
    }

    public void addShows(List<Show> shows){
        for(Show s : shows) {
            if (!this.showsIds.contains(s.getId())) {
                this.showsIds.add(s.getId());
            }
        }
    }

    public List<Show> getRelatedShows(){
        List<Show> shows = new ArrayList<>();
        for(Integer showId : this.showsIds){
            // Lookups that return null are skipped, so this list can be shorter than
            // getNumberOfRelatedShows.
            Show show = ContentManager.getSharedInstance().getShow(showId);
            if(show != null){
                shows.add(show);
            }
        }

        return shows;
    }

    public int getNumberOfRelatedShows(){
        return this.showsIds.size();
    }

    public Featured getFeaturedContent() {
        return featured;
    }

    public ThumbImages getImages() {
        return images;
    }

    /**
     * An inner class with a private constructor, so only Network can create instances.
     */
    public class Featured {

        int showId;
        List<Integer> videosIds;

        private Featured(int showId, List<Integer> videosIds){
            this.showId = showId;
            this.videosIds = videosIds;
        }

        public int getShowId() {
            return showId;
        }

        public int getVideoId(int i){
            // List.get throws IndexOutOfBoundsException for an i outside 0 to size minus 1.
            return this.videosIds.get(i);
        }

        public List<Integer> getVideosIds(){
            return videosIds;
        }
    }
}
