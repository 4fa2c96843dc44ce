/*
 * Contract for items the player can play: a name, a content id, a duration, a stream flag and
 * optional ad tags.
 */
package com.lanlanex.carbontv.models;

public interface PlayableContent {
    String getName();
    String getContentId();
    int getDuration();
    boolean isStream();
    AdTags getAdTags();
}
