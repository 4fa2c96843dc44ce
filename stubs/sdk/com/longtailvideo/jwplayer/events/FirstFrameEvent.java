// Stand-in for JW Player's FirstFrameEvent (the player SDK is not available here).
package com.longtailvideo.jwplayer.events;

public class FirstFrameEvent {
}
