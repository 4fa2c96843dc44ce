// Stand-in for JW Player's ImaAdvertising (the player SDK is not available here): keeps its ad
// breaks. No ads are requested or played.
package com.longtailvideo.jwplayer.media.ads;

import java.util.List;

public class ImaAdvertising {

    private final List<AdBreak> schedule;

    public ImaAdvertising(List<AdBreak> schedule) {
        this.schedule = schedule;
    }
}
