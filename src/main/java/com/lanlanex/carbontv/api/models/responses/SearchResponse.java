/*
 * Splits search results into show, clip and episode sections; clips and episodes share one type.
 */
package com.lanlanex.carbontv.api.models.responses;

public class SearchResponse {
    public SearchShowsResponse show_results;
    public SearchVideosResponse clip_results;
    public SearchVideosResponse episode_results;
}
