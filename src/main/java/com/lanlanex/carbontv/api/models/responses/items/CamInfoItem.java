/*
 * Describes one cam by ids, stream and embed URLs, names and images. Ad data comes both as a
 * single tag string and as structured preroll and midroll tags.
 */
package com.lanlanex.carbontv.api.models.responses.items;

import com.lanlanex.carbontv.api.models.responses.VideoAdsResponse;

public class CamInfoItem {
    public VideoAdsResponse ads;
    public int id;
    public String kaltura_id;
    public String embed_url;
    public String ad_tag;
    public String thumbnail_url;
    public String jw_id;
    public String short_url;
    public String description;
    public String stream_url;
    public String name;
    public String url_name;
    public ImagesItem images;
}
