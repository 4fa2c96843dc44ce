/*
 * Wraps the cam endpoints of the back-end connector in RxJava observables that also write the
 * results into the shared ContentManager. Each method builds an observable that requests nothing
 * until subscribed, then makes a new request per subscription and passes completion and errors
 * through unchanged. downloadCam stores the returned cam and emits the cached copy.
 * downloadRecentClips stores each video and appends its id to the cached cam's recent-clip id
 * list, whose size callers use as the next page offset.
 */
package com.lanlanex.carbontv.navigation.cam;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.CamResponse;
import com.lanlanex.carbontv.api.models.responses.VideosResponse;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.BaseContentDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CamDownloader extends BaseContentDownloader<BackEndConnector.CamApis> {


    public CamDownloader(BackEndConnector.CamApis beConnector, ContentManager contentManager) {
        super(beConnector, contentManager);
    }

    public Observable<Cam> downloadCam(final int camId) {
        // The numeric id is sent as its decimal string through the same request as a URL name; for
        // example, cam 42 requests "42".
        return downloadCam(String.valueOf(camId));
    }

    public Observable<Cam> downloadCam(final String urlName) {
        return Observable.create(new Observable.OnSubscribe<Cam>() {
            @Override
            public void call(final Subscriber<? super Cam> subscriber) {
                // Both the request and the handling of its response run on new threads, so the
                // downstream subscriber gets onNext off the main thread unless it adds its own
                // observeOn.
                beConnector.retrieveCam(urlName)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<CamResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(CamResponse camResponse) {
                                // Emits what saveCamData returns rather than the raw response
                                // item, so subscribers receive the cached instance.
                                Cam cam = contentManager.saveCamData(camResponse.cam);
                                subscriber.onNext(cam);
                            }
                        });
            }
        });
    }

    public Observable<List<Video>> downloadRecentClips(final int camId, final int limit, final int offset, final boolean withAds) {
        return Observable.create(new Observable.OnSubscribe<List<Video>>() {
            @Override
            public void call(final Subscriber<? super List<Video>> subscriber) {
                beConnector.retrieveCamRecentClips(camId, limit, offset, withAds)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<VideosResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(VideosResponse videosResponse) {
                                List<Video> videos = new ArrayList<>();
                                // The cam must already be cached, because this appends to its id
                                // list. Each page's ids are appended in response order, so the
                                // list size grows by the page length and becomes the next offset.
                                Cam cam = contentManager.getCam(camId);
                                for (VideoInfoItem item : videosResponse.videos) {
                                    Video v = contentManager.saveVideoData(item);
                                    cam.getRecentClipsIds().add(v.getId());
                                    videos.add(v);
                                }
                                subscriber.onNext(videos);
                            }
                        });
            }
        });
    }
}
