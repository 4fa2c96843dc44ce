/*
 * Describes a channel by id, name, description, thumbnail and image set.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class ChannelInfoItem {
    public int id;
    public String thumbnail_url;
    public String description;
    public String name;
    public ImagesItem images;

    /**
     * The only constructor requires id, name, description and thumbnail, and it leaves images
     * null.
     */
    public ChannelInfoItem(int id, String name, String description, String thumbnail_url){
        this.id = id;
        this.name = name;
        this.description = description;
        this.thumbnail_url = thumbnail_url;
    }
}
