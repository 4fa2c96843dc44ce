/*
 * Keeps video ids in two lists, clips and episodes, and picks the list from the VideoType's clip
 * category. Every non-clip type, including trailers, cam clips and UNKNOWN, goes to the episodes
 * list.
 */
package com.lanlanex.carbontv.models;

import java.util.ArrayList;
import java.util.List;

public class VideosContainer {

    List<Integer> episodesIds;
    List<Integer> clipsIds;

    public VideosContainer() {
        episodesIds = new ArrayList<>();
        clipsIds = new ArrayList<>();
    }

    public List<Integer> getVideosIds(VideoType type) {
        // Returns the live list, so callers' changes affect the container. A null type throws
        // NullPointerException.
        return type.isClipCategory() ? clipsIds : episodesIds;
    }

    public void addVideoId(int videoId, VideoType type) {
        (type.isClipCategory() ? clipsIds : episodesIds).add(videoId);
    }

    public void cleanVideosIds(VideoType type) {
        (type.isClipCategory() ? clipsIds : episodesIds).clear();
    }

}
