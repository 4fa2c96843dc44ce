/*
 * Pairs one featured show with an array of featured videos; either may be null.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;

public class NetworkFeaturedResponse {
    public ShowInfoItem featured_show;
    public VideoInfoItem[] featured_videos;
}
