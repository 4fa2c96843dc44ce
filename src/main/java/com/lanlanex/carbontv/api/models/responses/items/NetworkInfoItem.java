/*
 * Has the same fields as ChannelInfoItem, but with Java's default no-argument constructor.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class NetworkInfoItem {
    public int id;
    public String thumbnail_url;
    public String description;
    public String name;
    public ImagesItem images;
}
