/*
 * Turns one video's player events into analytics events: the first frame, crossings of the 25, 50
 * and 75 percent marks, and the end of play, each logged at most once per instance, plus
 * Chromecast state changes while tracking is on. Every event uses the category and title joined by
 * a bar as its label. One instance serves one video, as the marks are fixed from the length at
 * construction and the flags are never reset.
 */
package com.lanlanex.carbontv.managers;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public class PlayerAnalyticsHelper implements VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnCompleteListener {

    private Context context;
    private int videoLength = 0;
    private String eventLabel = "";

    /**
     * Position from the previous time event; a mark counts as crossed only when this was below it
     * and the new position is at or above it.
     */
    private double previousPosition = 0.0;
    private double firstQuartilePosition = 0.0;
    private double secondQuartilePosition = 0.0;
    private double thirdQuartilePosition = 0.0;

    /**
     * Each is set once its event is logged and never cleared, so seeking back across a mark does
     * not log it again.
     */
    private boolean hasTrackedFirstPlay = false;
    private boolean hasTrackedFirstQuartile = false;
    private boolean hasTrackedSecondQuartile = false;
    private boolean hasTrackedThirdQuartile = false;
    private boolean hasTrackedPlayEnd = false;

    private CastStateListener castStateListener;

    public PlayerAnalyticsHelper(Context context, String videoCategory, String videoTitle, int videoLength) {
        super();

        this.context = context;
        this.videoLength = videoLength;
        // Category A and title B give the label "A|B".
        eventLabel = videoCategory + "|" + videoTitle;

        // For videoLength 200 the marks are 50, 100 and 150; a length of 0 puts every mark at 0,
        // and since previousPosition starts at 0, no crossing is ever seen.
        firstQuartilePosition = videoLength * 0.25;
        secondQuartilePosition = videoLength * 0.5;
        thirdQuartilePosition = videoLength * 0.75;

    }

    @Override
    public void onFirstFrame(FirstFrameEvent firstFrameEvent) {

        if (!hasTrackedFirstPlay) {

            AnalyticsHelper.getSharedInstance(context)
                    .logEvent("video", "firstPlay", eventLabel);

            hasTrackedFirstPlay = true;
        }
    }

    @Override
    public void onTime(TimeEvent timeEvent) {

        double currentPosition = timeEvent.getPosition();

        // check if at the first quartile

        if (previousPosition < firstQuartilePosition
                && currentPosition >= firstQuartilePosition) {

            if (!hasTrackedFirstQuartile) {
                AnalyticsHelper.getSharedInstance(context)
                        .logEvent("video", "firstQuartile", eventLabel);

                hasTrackedFirstQuartile = true;
            }
        }

        else if (previousPosition < secondQuartilePosition
                && currentPosition >= secondQuartilePosition) {

            if (!hasTrackedSecondQuartile) {
                AnalyticsHelper.getSharedInstance(context)
                        .logEvent("video", "secondQuartile", eventLabel);

                hasTrackedSecondQuartile = true;
            }
        }

        else if (previousPosition < thirdQuartilePosition
                && currentPosition >= thirdQuartilePosition
                && !hasTrackedThirdQuartile) {

            AnalyticsHelper.getSharedInstance(context)
                    .logEvent("video", "thirdQuartile", eventLabel);

            hasTrackedThirdQuartile = true;
        }

        // Updated on every event, including those that log nothing, so the next crossing test
        // compares against the latest position.
        previousPosition = currentPosition;
    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        // Logged once, however many complete events arrive.
        if (!hasTrackedPlayEnd) {

            AnalyticsHelper.getSharedInstance(context)
                    .logEvent("video", "playerPlayEnd", eventLabel);

            hasTrackedPlayEnd = true;
        }
    }

    /**
     * Forwards cast state changes to trackCastStateChanged through one listener on the shared
     * CastContext, however often it is called, until stopTrackingCastState removes it.
     */
    public void startTrackingCastState() {
        if (castStateListener == null) {
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int i) {
                    trackCastStateChanged(i);
                }
            };
            CastContext.getSharedInstance(context).addCastStateListener(castStateListener);
        }
    }

    /**
     * Does nothing if tracking was never started.
     */
    public void stopTrackingCastState() {
        if (castStateListener != null)
            CastContext.getSharedInstance(context).removeCastStateListener(castStateListener);
    }

    public void trackCastStateChanged(int castState) {

        // Values other than the four below log nothing.
        switch(castState) {
            case 1: // no devices available

                AnalyticsHelper.getSharedInstance(context)
                        .logEvent("Chromecast", "no-devices-available", eventLabel);
                break;

            case 2: // not connected

                AnalyticsHelper.getSharedInstance(context)
                        .logEvent("Chromecast", "not-connected", eventLabel);
                break;

            case 3: // connecting

                AnalyticsHelper.getSharedInstance(context)
                        .logEvent("Chromecast", "connecting", eventLabel);
                break;

            case 4: // connected

                AnalyticsHelper.getSharedInstance(context)
                        .logEvent("Chromecast", "connected", eventLabel);
                break;
        }
    }
}
