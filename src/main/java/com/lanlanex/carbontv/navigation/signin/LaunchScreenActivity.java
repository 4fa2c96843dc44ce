/*
 * Shows a splash screen while it loads app init data and, when the cache is empty, prefetches home
 * showcase items and trailers. It then opens the dashboard or the target of a deep link. onResume
 * starts the init download and notes the time. Completion or failure calls enterApp, which keeps
 * the splash up for at least SPLASH_TIME_MS in total before the dashboard opens. With a deep link,
 * parseDeepLink starts the dashboard on a chosen tab, then resolves the path to a numeric id or a
 * fetched item and opens a detail screen on top of it. The subscriptions and the main-looper
 * Handler are shared state, and onPause cancels the init request and any scheduled navigation.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lanlanex.carbontv.CarbonApp;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.VideoResponse;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.AppInit;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.ShowCaseItem;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.cam.CamTabbedActivity;
import com.lanlanex.carbontv.navigation.channel.ChannelTabbedActivity;
import com.lanlanex.carbontv.navigation.home.DashboardActivity;
import com.lanlanex.carbontv.navigation.network.NetworkTabbedActivity;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.google.ads.conversiontracking.DoubleClickConversionReporter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Launcher screen activity displaying splash screen for a defined period of time.
 */
public class LaunchScreenActivity extends AppCompatActivity
{
    /**
     * The minimum splash time, counted from onResume.
     */
    private static final long SPLASH_TIME_MS = 3000L;

    /**
     * Stays set while the showcase prefetch runs, and doubles as the onResume guard against
     * starting a second prefetch.
     */
    Subscription requestShowcasesSubscription;
    Subscription requestTrailersSubscription;
    Subscription requestAppInitData;
    /**
     * Bound to the main looper, so delayed navigation runs on the UI thread even though the init
     * callbacks arrive on a background thread.
     */
    Handler enterAppHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch_screen);
        // Report app conversion
        DoubleClickConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", null, null, false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Prefetches only when no showcase items are cached and none are in flight. The trailer
        // prefetch follows the same check.
        if (ContentManager.getSharedInstance().getHomeShowCaseItems().size() == 0 && requestShowcasesSubscription == null)
        {
            requestShowcaseContent();
            requestTrailersContent();
        }

        // Sets the remaining delay. If init takes 1200 ms, enterApp gets 3000 - 1200 = 1800. If
        // init takes 4000 ms, it gets -1000, which enterApp clamps to 0.
        final long startTime = System.currentTimeMillis();

        // With no observeOn, these callbacks run on the download thread. Completion and error both
        // proceed into the app, so a failed init never blocks entry.
        requestAppInitData = DownloaderManager.getAppDownloader().downloadInitAppData( this ).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<AppInit>() {
            @Override
            public void onCompleted() {

                enterApp((int) (SPLASH_TIME_MS - (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onError(Throwable e)
            {
                enterApp((int) (SPLASH_TIME_MS - (System.currentTimeMillis() - startTime)));
            }

            @Override
            public void onNext(AppInit nextData) {

            }
        });

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Unsubscribing means a later init completion cannot schedule navigation after the pause.
        if ( requestAppInitData != null )
        {
            requestAppInitData.unsubscribe();
            requestAppInitData = null;
        }
        // A navigation already timed by a finished init is dropped too, as onResume times a new
        // one.
        enterAppHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Ask for the first screen for the app to be displayed.
     */
    private void enterApp( int timeMs )
    {
        // clamp negative delay to 0
        if ( timeMs < 0 ) timeMs = 0;

        // A deep link ignores timeMs. The delay applies only on the dashboard path.
        Intent intent = getIntent();

        if (intent.getData() != null)
        {
            parseDeepLink(intent.getData());
        }
        else
        {
            showScreenAfterTime(DashboardActivity.class, timeMs);
        }
    }

    /**
     * Show next activity after a certain amount of time.
     * @param activity next activity to display.
     * @param timeMs time in ms to wait before display the activity.
     */
    public void showScreenAfterTime(final Class<?> activity, int timeMs)
    {
        // Captured for the Intent, because inside the Runnable this refers to the Runnable.
        final LaunchScreenActivity current = this;

        enterAppHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                // Prefetches still running when the screen changes are cancelled here. Finished
                // ones have already cleared their own fields.
                if ( requestShowcasesSubscription != null )
                {
                    requestShowcasesSubscription.unsubscribe();
                    requestShowcasesSubscription = null;
                }

                if ( requestTrailersSubscription != null )
                {
                    requestTrailersSubscription.unsubscribe();
                    requestTrailersSubscription = null;
                }

                Intent startActivity = new Intent(current, activity);
                startActivityAndFinish( startActivity );
            }
        }, timeMs );
    }

    private void requestShowcaseContent()
    {
        // The list in onNext is ignored. The subscription runs the download and clears its field
        // when it ends either way.
        requestShowcasesSubscription = DownloaderManager.getHomeScreensDownloader().downloadMoreShowCaseItems( true )
                .subscribeOn(Schedulers.newThread())
                .observeOn( Schedulers.newThread() )
                .subscribe(new Subscriber<List<ShowCaseItem>>() {
                    @Override
                    public void onCompleted() {
                        requestShowcasesSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        requestShowcasesSubscription = null;
                    }

                    @Override
                    public void onNext(List<ShowCaseItem> showCaseItems) {}
                });
    }

    /**
     * Prefetch video trailers.
     */
    private void requestTrailersContent()
    {
        // Asks for the first 10 trailers, starting at offset 0.
        final int TRAILERS_NUM_ITEMS = 10;
        requestTrailersSubscription = DownloaderManager.getShowDownloader().downloadTrailers(TRAILERS_NUM_ITEMS, 0)
                .subscribeOn( Schedulers.newThread() )
                .observeOn( Schedulers.newThread() )
                .subscribe( new Subscriber<List<Video>>() {
                     @Override
                     public void onCompleted() {
                         requestTrailersSubscription = null;
                     }

                     @Override
                     public void onError(Throwable e) {
                         requestTrailersSubscription = null;
                     }

                     @Override
                     public void onNext(List<Video> videos) {}
                });
    }

    /**
     * Function to manage deep linking
     */
    private void parseDeepLink(Uri deepLink)
    {
        Log.d("LaunchScreen", "parseDeepLink - scheme: " + deepLink.getScheme() + ", pathSegments: " + deepLink.getPathSegments());

        // The scheme is compared ignoring case. It decides whether the host or the first path
        // segment names the tab.
        boolean isCustomScheme = deepLink.getScheme().equalsIgnoreCase("carbontv");

        // The dashboard is always started first. NEW_TASK with CLEAR_TASK makes it the root of a
        // fresh task, below any detail screen opened next.
        Intent launchIntent = new Intent(this, DashboardActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (isCustomScheme)
        {
            launchIntent.putExtra("PARAM_DASHBOARD_TAB_ID", getDashboardTab(deepLink.getHost()));
        }
        else if ( !deepLink.getPathSegments().isEmpty()  )
        {
            launchIntent.putExtra("PARAM_DASHBOARD_TAB_ID", getDashboardTab(deepLink.getPathSegments().get(0)));
        }

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchIntent);

        // The detail screen follows the scheme. http, https and the vnd scheme read the type from
        // the first segment, while the custom scheme reads it from the host. Any other scheme
        // stops after the dashboard.
        if (deepLink.getScheme().equalsIgnoreCase("http") || deepLink.getScheme().equalsIgnoreCase("https"))
        {
            startChildActivity(null, deepLink.getPathSegments());
        }
        else if (isCustomScheme)
        {
            startChildActivity(deepLink.getHost(), deepLink.getPathSegments());
        }
        else if (deepLink.getScheme().equalsIgnoreCase("vnd.lanlanex.carbontv"))
        {
            startChildActivity(null, deepLink.getPathSegments());
        }
    }

    /**
     * Unknown names fall back to 0, which later code treats as a video.
     */
    private int getDashboardTab(String type)
    {
        int tabId = 0;

        if ( type.equalsIgnoreCase("shows") )
        {
            tabId = 2;
        }
        else if ( type.equalsIgnoreCase("channels") )
        {
            tabId = 1;
        }
        else if ( type.equalsIgnoreCase("cams") )
        {
            tabId = 3;
        }
        else if ( type.equalsIgnoreCase("networks") )
        {
            tabId = 4;
        }
        return tabId;
    }

    private void startChildActivity(String type, List<String> paths)
    {
        int dashboardTabId = 0;
        int pos = 0;

        if (null == type)
        {
            if ( paths.size() > 0 )
            {
                dashboardTabId = getDashboardTab(paths.get(0));
            }
            pos = 1;
        }
        else
        {
            dashboardTabId = getDashboardTab(type);
        }

        // With no item segment, only the dashboard is shown.
        if ( paths.size() > pos )
        {
            String arg = paths.get(pos);
            try {
                // A numeric segment opens the screen directly, or fetches the video first.
                // Otherwise NumberFormatException sends the raw string to a lookup.
                int itemId = Integer.parseInt(arg);
                displayActivity(dashboardTabId, itemId);
            } catch(NumberFormatException e) {
                retrieveData(dashboardTabId, paths, pos);
            }
        }
    }

    private void displayActivity(int dashboardTabId, int itemId)
    {
        // Tab 0 means a video, which is fetched before the player opens. getDashboardTab only
        // returns 0 to 4, so every value reaching here has a case.
        switch(dashboardTabId)
        {
            case 0:
                retrieveVideo(String.valueOf(itemId));
                break;
            case 1:
                displayChannelActivity(itemId);
                break;
            case 2:
                displayShowActivity(itemId);
                break;
            case 3:
                displayCamActivity(itemId);
                break;
            case 4:
                displayNetworkActivity(itemId);
                break;
        }
    }

    /**
     * Handles non-numeric segments by looking the item up by string. For cams, exactly one more
     * segment after index is taken as a video id. For example, [cams, lake, 77] with index 1 has
     * size 3 = 1 + 2, so retrieveVideo("77") runs.
     */
    private void retrieveData(int type, List<String> paths, int index)
    {
        if (type == 0)
        {
            retrieveVideo(paths.get(index));
        }
        else if (type == 2)
        {
            retrieveShow(paths.get(index));
        }
        else if (type == 1)
        {
            retrieveChannel(paths.get(index));
        }
        else if (type == 4)
        {
            retrieveNetwork(paths.get(index));
        }
        else if (type == 3)
        {
            if ( paths.size() == (index + 2) )
            {
                retrieveVideo(paths.get(index+1));
            }
            else
            {
                retrieveCam(paths.get(index));
            }
        }
    }

    private void retrieveVideo(String id)
    {
        // Errors are ignored, so a failed lookup opens nothing beyond the dashboard already
        // started.
        Subscriber<VideoResponse> subscriber = new Subscriber<VideoResponse>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(VideoResponse videoResponse)
            {
                // Stores the full video in ContentManager before opening the player, which
                // receives only its id.
                ContentManager.getSharedInstance().saveVideoData(videoResponse.video);
                displayVideoActivity(videoResponse.video.id);
            }
        };

        // There is no observeOn, so onNext, and the activity start it triggers, run on the new
        // thread.
        CarbonApp.getInstance().getBackEndConnector().getHomeConnector().retrieveVideo(id)
                .subscribeOn(Schedulers.newThread()).subscribe(subscriber);
    }

    private void retrieveShow(String id)
    {
        Subscriber<Show> subscriber = new Subscriber<Show>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(Show show)
            {
                displayShowActivity(show.getId());
            }
        };

        DownloaderManager.getShowDownloader().downloadShow(id)
                .subscribeOn(Schedulers.newThread()).subscribe(subscriber);
    }

    private void retrieveChannel(String id)
    {
        Subscriber<Channel> subscriber = new Subscriber<Channel>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(Channel channel)
            {
                displayChannelActivity(channel.getId());
            }
        };

        DownloaderManager.getChannelDownloader().downloadChannel(id)
                .subscribeOn(Schedulers.newThread()).subscribe(subscriber);
    }

    private void retrieveNetwork(String id)
    {
        Subscriber<Network> subscriber = new Subscriber<Network>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(Network network)
            {
                displayNetworkActivity(network.getId());
            }
        };

        DownloaderManager.getNetworkDownloader().downloadNetwork(id)
                .subscribeOn(Schedulers.newThread()).subscribe(subscriber);
    }

    private void retrieveCam(String id)
    {
        Subscriber<Cam> subscriber = new Subscriber<Cam>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(Cam cam)
            {
                displayCamActivity(cam.getId());
            }
        };

        DownloaderManager.getCamDownloader().downloadCam(id)
                .subscribeOn(Schedulers.newThread()).subscribe(subscriber);
    }

    private void displayVideoActivity(int id)
    {
        Intent intent = new Intent(this, JWPlayerActivity.class);
        Bundle bundle = new Bundle();
        // The video id travels under the "PARAM_SHOW_ID" key.
        bundle.putInt("PARAM_SHOW_ID", id);
        intent.putExtras(bundle);

        startActivityAndFinish(intent);
    }

    private void displayShowActivity(int id)
    {
        Intent intent = new Intent(this, ShowTabbedActivity.class);
        intent.putExtra("PARAM_SHOW_ID", id);
        startActivityAndFinish(intent);
    }

    private void displayChannelActivity(int id)
    {
        Intent intent = new Intent(this, ChannelTabbedActivity.class);
        intent.putExtra("PARAM_CHANNELS_ID", id);
        startActivityAndFinish(intent);
    }

    private void displayNetworkActivity(int id)
    {
        Intent intent = new Intent(this, NetworkTabbedActivity.class);
        intent.putExtra("PARAM_NETWORK_ID", id);
        startActivityAndFinish(intent);
    }

    private void displayCamActivity(int id)
    {
        Intent intent = new Intent(this, CamTabbedActivity.class);
        intent.putExtra( "PARAM_CAM_ID", id);
        // The cam screen is opened with autostream set to false.
        intent.putExtra( "PARAM_AUTOSTREAM_ID", false);
        startActivityAndFinish(intent);
    }

    private void startActivityAndFinish(Intent intent)
    {
        // Finishing removes the launcher from the back stack, so Back does not return to the
        // splash. The next screen then opens with a fade.
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
