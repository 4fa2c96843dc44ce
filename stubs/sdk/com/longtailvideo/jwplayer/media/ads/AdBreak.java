// Stand-in for JW Player's AdBreak (the player SDK is not available here): keeps its offset
// ("pre"), source and ad tag. The tag may be null.
package com.longtailvideo.jwplayer.media.ads;

public class AdBreak {

    private final String offset;
    private final AdSource source;
    private final String tag;

    public AdBreak(String offset, AdSource source, String tag) {
        this.offset = offset;
        this.source = source;
        this.tag = tag;
    }
}
