/*
 * Describes one video by naming, type, stream URL and format, embed code, images, ads and
 * duration. It links to its show, season and cam by id and name. Numeric fields stay 0 and
 * references stay null when unassigned.
 */
package com.lanlanex.carbontv.api.models.responses.items;

import com.lanlanex.carbontv.api.models.responses.VideoAdsResponse;

public class VideoInfoItem {
    public String description;
    public String thumbnail_url;
    public String type;
    public int number;
    public int cam_id;
    public String stream_url;
    public String stream_format;
    public String cam_name;
    public String short_url;
    public String name;
    public VideoAdsResponse ads;
    public String jw_id;
    public int season_id;
    public ImagesItem images;
    public int show_id;
    public String embed_code;
    public int duration;
    public int id;
    public String show_name;
    public int display_episode_number;
    public int season_number;
}
