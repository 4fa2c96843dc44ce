// Stand-in for JW Player's JWPlayerView (the player SDK is not available here). It renders no
// video: it is a dark box that shows whether it plays and the position. play() runs a clock on the
// main thread that calls the registered listeners back as playback would go on: the first frame
// once, then a time event every half second with the position in seconds, and complete when the
// position reaches the item's length, if its file's metadata gives one. Ad breaks are kept, but
// no ad plays. A tap toggles play and pause.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JWPlayerView extends View {

    private static final String TAG = "JWPlayerView";
    private static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoPlayerEvents.OnFirstFrameListener> firstFrameListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnTimeListener> timeListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnCompleteListener> completeListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PlayerConfig config;
    private double position;
    // Length of the item in seconds; 0 while unknown.
    private double duration;
    private boolean playing;
    private boolean firstFrameSent;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!firstFrameSent) {
                firstFrameSent = true;
                for (VideoPlayerEvents.OnFirstFrameListener listener : new ArrayList<>(firstFrameListeners)) {
                    listener.onFirstFrame(new FirstFrameEvent());
                }
            } else {
                position += TICK_MS / 1000.0;
                boolean ended = duration > 0 && position >= duration;
                if (ended) {
                    position = duration;
                }
                for (VideoPlayerEvents.OnTimeListener listener : new ArrayList<>(timeListeners)) {
                    listener.onTime(new TimeEvent(position));
                }
                if (ended) {
                    playing = false;
                    for (VideoPlayerEvents.OnCompleteListener listener : new ArrayList<>(completeListeners)) {
                        listener.onComplete(new CompleteEvent());
                    }
                    invalidate();
                    return;
                }
            }
            invalidate();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    /**
     * Takes the config and goes back to the start, paused. Listeners stay registered.
     */
    public void setup(PlayerConfig config) {
        stop();
        this.config = config;
        duration = 0;
        readDuration(config);
    }

    public void play() {
        if (playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        handler.post(tick);
        invalidate();
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
        invalidate();
    }

    /**
     * Pauses and goes back to the start; the next play() sends a first frame again.
     */
    public void stop() {
        pause();
        position = 0;
        firstFrameSent = false;
    }

    /**
     * Goes on from the position, in seconds.
     */
    public void seek(double position) {
        this.position = position;
    }

    /**
     * Position in seconds.
     */
    public double getPosition() {
        return position;
    }

    public void addOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }

    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        timeListeners.add(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    // Activity lifecycle. The player stays paused from onPause on; a tap or play() goes on.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
        pause();
    }

    public void onStop() {
        pause();
    }

    public void onDestroy() {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(playing ? 0xFF1A237E : 0xFF303030);
        canvas.drawText((playing ? "Playing " : "Paused ") + (int) position + " s",
                paint.getTextSize(), getHeight() / 2f, paint);
    }

    /**
     * Reads the length of the config's first item from its file's metadata, on a worker thread.
     * When the file gives none (a live stream, for one), the length stays unknown and playback
     * never completes.
     */
    private void readDuration(final PlayerConfig forConfig) {
        if (forConfig.getPlaylist() == null || forConfig.getPlaylist().isEmpty()
                || forConfig.getPlaylist().get(0).getFile() == null) {
            return;
        }
        final String file = forConfig.getPlaylist().get(0).getFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String millis = null;
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file, new HashMap<String, String>());
                    millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    retriever.release();
                } catch (Exception e) {
                    Log.w(TAG, "No length for " + file, e);
                }
                final double seconds = millis == null ? 0 : Long.parseLong(millis) / 1000.0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (config == forConfig) {
                            duration = seconds;
                        }
                    }
                });
            }
        }).start();
    }
}
