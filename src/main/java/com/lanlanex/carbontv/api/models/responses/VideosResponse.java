/*
 * Wraps an array of video items; the array is null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;

public class VideosResponse {
    public VideoInfoItem[] videos;
}
