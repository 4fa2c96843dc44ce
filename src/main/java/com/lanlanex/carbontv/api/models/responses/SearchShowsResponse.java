/*
 * One page of show results, with current count, limit, offset and overall total.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;

public class SearchShowsResponse {
    public int current_count;
    public int limit;
    public int offset;
    public ShowInfoItem[] shows;
    public int total_count;
}
