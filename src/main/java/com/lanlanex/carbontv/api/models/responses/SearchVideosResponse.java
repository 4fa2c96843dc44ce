/*
 * One page of video results, with current count, limit, offset and overall total.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;

public class SearchVideosResponse {
    public int current_count;
    public int limit;
    public int offset;
    public VideoInfoItem[] videos;
    public int total_count;
}
