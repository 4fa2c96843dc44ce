/*
 * Holds only a description and a thumbnail URL, with no id or name.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class CamAsChannelInfoItem {
    public String description;
    public String thumbnail_url;
}
