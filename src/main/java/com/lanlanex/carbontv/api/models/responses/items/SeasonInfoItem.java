/*
 * Describes one season by id, number, episode count and clip count.
 */
package com.lanlanex.carbontv.api.models.responses.items;

public class SeasonInfoItem {
    public int id;
    public int number;
    public int episode_count;
    public int clip_count;
}
