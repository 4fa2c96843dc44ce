// Stand-in for JW Player's TimeEvent (the player SDK is not available here).
package com.longtailvideo.jwplayer.events;

public class TimeEvent {

    private final double position;

    public TimeEvent(double position) {
        this.position = position;
    }

    /**
     * Playback position in seconds.
     */
    public double getPosition() {
        return position;
    }
}
