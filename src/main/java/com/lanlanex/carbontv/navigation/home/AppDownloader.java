/*
 * Wraps two backend tasks as RxJava 1 Observables: loading the app's start-up data and copying a
 * splash video to external storage. downloadInitAppData relays the AppInitResponse stream to its
 * own subscriber, but first writes the parts the rest of the app reads into the shared
 * ContentManager. These parts are a cams channel with id 0, the ad units, two sponsorship items
 * and the splash video url. downloadSplashVideo streams the file under a temporary name and
 * renames it when the copy ends. On any exception it calls deleteCorruptedSplashVideo before
 * reporting the error.
 */
package com.lanlanex.carbontv.navigation.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.AppInitResponse;
import com.lanlanex.carbontv.api.models.responses.items.ChannelInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.AppInit;
import com.lanlanex.carbontv.navigation.common.BaseContentDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AppDownloader extends BaseContentDownloader<BackEndConnector.AppApis>{
    private HashMap<String,Observable<Bitmap>> downloadersByUrl=new HashMap<>();

    public AppDownloader(BackEndConnector.AppApis beConnector, ContentManager contentManager) {
        super(beConnector, contentManager);
    }

    /**
     * Nothing is requested until subscription, and each subscription sends a new request. The
     * request runs and is observed on new threads, so the ContentManager writes and the relayed
     * callbacks all happen off the caller's thread.
     */
    public Observable<AppInit> downloadInitAppData(final Context context) {
        return Observable.create(new Observable.OnSubscribe<AppInit>() {
            @Override
            public void call(final Subscriber<? super AppInit> subscriber) {
                beConnector.requestAppInitInfo()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<AppInitResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(AppInitResponse appInitItem) {
                                //Add Cams as 1st Channel
                                ChannelInfoItem camChannel = new ChannelInfoItem(0, context.getString(R.string.cams), appInitItem.cams_as_channel.description, appInitItem.cams_as_channel.thumbnail_url);
                                // Id 0 is kept for cams so that it becomes the first home channel;
                                // it is registered as a home channel before its data is saved.
                                ContentManager.getSharedInstance().addHomeChannelId(0);
                                ContentManager.getSharedInstance().saveChannelData(camChannel);

                                ContentManager.getSharedInstance().saveAdUnitsData(appInitItem.ad_units);

                                ContentManager.getSharedInstance().saveToolbarSponsorshipInfoItem(appInitItem.toolbar_sponsorship);
                                ContentManager.getSharedInstance().saveCarbonScoreSponsorshipInfoItem(appInitItem.carbon_score_sponsorship);
                                ContentManager.getSharedInstance().saveSplashVideoUrl(appInitItem.startup_video_url,context);

                                // AppInit is emitted only after every save above has run, so a
                                // subscriber can read those values from ContentManager as soon as
                                // it gets the item.
                                subscriber.onNext( new AppInit(appInitItem) );
                            }
                        });
            }
        });
    }

    /**
     * Emits the given url once the file has its final name, then completes. No scheduler is set
     * here, so the blocking connection and copy run on whatever thread subscribes.
     */
    public Observable<String> downloadSplashVideo(final String videoUrl){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    URL url = new URL(videoUrl);
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("GET");
                    c.connect();
                    String storagePath = Environment.getExternalStorageDirectory().getCanonicalPath();
                    // Download into a temporary file, then rename it once complete
                    File file = new File(storagePath, "splash.mp4tmp");
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream is = c.getInputStream();
                    int bytesRead = 0;
                    c.getContentLength();
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytesRead bytes actually filled in the 1 KB buffer.
                    while ((bytesRead = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, bytesRead);
                    }
                    fos.close();
                    contentManager.splashVideoUpdated();
                    // The file takes the name splash.mp4 only after the whole body has been
                    // written and the stream closed, so an interrupted copy is left under the tmp
                    // name.
                    file.renameTo(new File(storagePath, "splash.mp4"));
                    subscriber.onNext(videoUrl);
                    subscriber.onCompleted();
                } catch(MalformedURLException mue) {
                    deleteCorruptedSplashVideo();
                    mue.printStackTrace();
                    subscriber.onError(mue);
                } catch(IOException ioe) {
                    deleteCorruptedSplashVideo();
                    ioe.printStackTrace();
                    subscriber.onError(ioe);
                }catch(Exception e){
                    deleteCorruptedSplashVideo();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Deletes splash.mp4 from the external storage root and ignores the result of delete, so a
     * missing file is not an error. A failure to resolve the storage path is only logged.
     */
    public void deleteCorruptedSplashVideo(){
        try {
            String storagePath = Environment.getExternalStorageDirectory().getCanonicalPath();
            File file = new File(storagePath, "splash.mp4");
            file.delete();
        }catch (IOException io){
            io.printStackTrace();
        }
    }
}
