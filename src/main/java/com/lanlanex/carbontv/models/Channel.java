/*
 * A channel model that keeps related shows and featured videos as lists of ids rather than
 * objects, adding each id only once. Related shows are resolved on demand through ContentManager's
 * shared instance, so the results depend on what that manager currently holds.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.items.ChannelInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;

import java.util.ArrayList;
import java.util.List;

public class Channel implements IdentificableItem{

    int id;
    String name;
    String description;

    List<Integer> showsIds;
    List<Integer> featuredVideosIds;

    ThumbImages images;

    public Channel(ChannelInfoItem channelInfoItem){
        this.id = channelInfoItem.id;
        this.name = channelInfoItem.name;
        this.description = channelInfoItem.description;

        this.showsIds = new ArrayList<>();
        this.featuredVideosIds = new ArrayList<>();

        this.images = new ThumbImages(channelInfoItem.images, channelInfoItem.thumbnail_url);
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

    public void addShows(List<Show> shows){
        for(Show s : shows) {
            // The int id is autoboxed, so contains compares by value. For example, adding shows
            // with ids [1, 2] and then [2, 3] yields [1, 2, 3].
            if (!this.showsIds.contains(s.getId())) {
                this.showsIds.add(s.getId());
            }
        }
    }

    public List<Show> getRelatedShows(){
        List<Show> shows = new ArrayList<>();
        for(Integer showId : this.showsIds){
            Show show = ContentManager.getSharedInstance().getShow(showId);
            // Ids the manager cannot resolve are skipped, so this list can be shorter than
            // getNumberOfRelatedShows.
            if(show != null){
                shows.add(show);
            }
        }

        return shows;
    }
    public int getNumberOfRelatedShows(){
        // Counts the stored ids, including any that getRelatedShows would skip.
        return this.showsIds.size();
    }

    public void addFeaturedVideosId(Integer featuredVideosId) {
        if(!this.featuredVideosIds.contains(featuredVideosId)) {
            this.featuredVideosIds.add(featuredVideosId);
        }
    }

    public List<Integer> getFeaturedVideosIds() {
        // Returns the live list, so changes made by callers bypass the duplicate check in
        // addFeaturedVideosId.
        return this.featuredVideosIds;
    }

    public int getNumberOfFeaturedVideos(){
        return this.featuredVideosIds.size();
    }

    public ThumbImages getImages() {
        return images;
    }
}
