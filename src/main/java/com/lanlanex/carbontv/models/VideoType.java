/*
 * Maps video kinds to their wire strings and groups them into episode and clip categories. parse
 * matches case-insensitively and returns UNKNOWN for null or unknown text.
 */
package com.lanlanex.carbontv.models;

public enum VideoType {

    SHOW_EPISODE("show_episode"), SEASON_EPISODE("season_episode"), SHOW_CLIP(
            "show_clip"), SEASON_CLIP("season_clip"), TRAILER(
            "show_trailer"), CAM_CLIP("cam_clip"), UNKNOWN("unknow");

    private String type;

    VideoType(String name) {
        type = name;
    }

    public String asString() {
        return type;
    }

    /**
     * Only SHOW_EPISODE and SEASON_EPISODE qualify. TRAILER, CAM_CLIP and UNKNOWN are in neither
     * category.
     */
    public boolean isEpisodeCategory() {
        return type.equalsIgnoreCase(SHOW_EPISODE.type)
                || type.equalsIgnoreCase(SEASON_EPISODE.type);
    }

    public boolean isClipCategory() {
        return type.equalsIgnoreCase(SHOW_CLIP.type)
                || type.equalsIgnoreCase(SEASON_CLIP.type);
    }

    /**
     * For example, "Season_Clip" gives SEASON_CLIP, and "movie" gives UNKNOWN.
     */
    public static VideoType parse(String typeString) {
        if (typeString != null) {
            for (VideoType videoType : values()) {
                if (typeString.equalsIgnoreCase(videoType.type)) {
                    return videoType;
                }
            }
        }
        return UNKNOWN;
    }

}
