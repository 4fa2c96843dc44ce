package com.lanlanex.carbontv.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Keeps the window's screen on while the player plays. The player sends time events only while
 * it plays, so the screen is kept on from each time event until a short while after the last one,
 * or until playback completes.
 */
public class KeepScreenOnHandler implements VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnCompleteListener {

    private static final long IDLE_MS = 1500;

    private final Window window;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable release = new Runnable() {
        @Override
        public void run() {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    public KeepScreenOnHandler(JWPlayerView playerView, Window window) {
        this.window = window;
        playerView.addOnTimeListener(this);
        playerView.addOnCompleteListener(this);
    }

    @Override
    public void onTime(TimeEvent event) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeCallbacks(release);
        handler.postDelayed(release, IDLE_MS);
    }

    @Override
    public void onComplete(CompleteEvent event) {
        handler.removeCallbacks(release);
        release.run();
    }
}
