// Stand-in for JW Player's VideoPlayerEvents (the player SDK is not available here): the listener
// types JWPlayerView calls back.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;

public interface VideoPlayerEvents {

    interface OnFirstFrameListener {
        void onFirstFrame(FirstFrameEvent event);
    }

    interface OnTimeListener {
        void onTime(TimeEvent event);
    }

    interface OnCompleteListener {
        void onComplete(CompleteEvent event);
    }
}
