// Stand-in for JW Player's CompleteEvent (the player SDK is not available here).
package com.longtailvideo.jwplayer.events;

public class CompleteEvent {
}
