/*
 * Wraps the backend show calls in RxJava observables, stores each response through the content
 * manager, and emits the stored model objects. Every method uses the same pattern:
 * Observable.create subscribes to the connector call, runs it on a new thread, observes results on
 * another new thread, and forwards onNext, onError and onCompleted to the outer subscriber.
 * Because the inner subscription is added to the outer subscriber, unsubscribing from the returned
 * observable also cancels the connector call. The trailer and video-list methods also write video
 * ids onto the Show or Season held by the content manager, so they expect that show to be cached
 * already. The score methods and getYMALVideos read the logged-in user's id and key from
 * SessionManager when subscribed.
 */
package com.lanlanex.carbontv.navigation.show;

import android.util.Log;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.CarbonScoreRespose;
import com.lanlanex.carbontv.api.models.responses.ShowResponse;
import com.lanlanex.carbontv.api.models.responses.ShowsResponse;
import com.lanlanex.carbontv.api.models.responses.TrailerResponse;
import com.lanlanex.carbontv.api.models.responses.VideosResponse;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.models.Season;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.common.BaseContentDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * beConnector and contentManager are not declared here; they are inherited from
 * BaseContentDownloader and set by the super call in the constructor.
 */
public class ShowDownloader extends BaseContentDownloader<BackEndConnector.ShowApis> {

    public ShowDownloader(BackEndConnector.ShowApis beConnector, ContentManager contentManager) {
        super(beConnector, contentManager);
    }

    /**
     * Converts the numeric id to its decimal text, for example 42 becomes "42", and passes it to
     * the same retrieveShow path that takes a URL name.
     */
    public Observable<Show> downloadShow(final int showid){
        return downloadShow(String.valueOf(showid));
    }

    /**
     * Nothing is requested until the observable is subscribed, and each new subscription runs the
     * call inside create again, which sends a fresh request; the Log.wtf calls only mark each
     * stage in the log.
     */
    public Observable<Show> downloadShow(final String urlName) {
        Log.wtf("Pointer:","downloadShow/Observable");

        return Observable.create(new Observable.OnSubscribe<Show>() {
            @Override
            public void call(final Subscriber<? super Show> subscriber) {
                // subscriber.add ties the connector subscription to the caller's subscriber, so
                // cancelling the caller stops the request; the same wiring is repeated in every
                // method below.
                subscriber.add(beConnector.retrieveShow(urlName)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ShowResponse>() {
                            @Override
                            public void onCompleted() {
                                Log.wtf("Pointer:","downloadShow/onComplete");

                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.wtf("Pointer:","downloadShow/onError");

                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ShowResponse showResponse) {
                                Log.wtf("Pointer:","downloadShow/onNext");

                                // Emits whatever saveShowData returns rather than the raw response
                                // item, so callers get the model instance the content manager
                                // holds.
                                subscriber.onNext(contentManager.saveShowData(showResponse.show));
                            }
                        }));
            }
        });
    }

    public Observable<Video> downloadTrailer(final int showId) {
        return Observable.create(new Observable.OnSubscribe<Video>() {
            @Override
            public void call(final Subscriber<? super Video> subscriber) {
                subscriber.add(beConnector.retrieveShowTrailer(showId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<TrailerResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(TrailerResponse response) {
                                // The trailer is saved first, so its id can be recorded as the
                                // show's trailer on the next line.
                                Video video = contentManager.saveVideoData(response.trailer);
                                // Dereferences getShow(showId) directly, so the show must already
                                // be in the content manager when the response arrives.
                                contentManager.getShow(showId).setVideoTrailerId(video.getId());
                                subscriber.onNext(video);
                            }
                        }));
            }
        });
    }

    /**
     * Pages through a show's recent videos of one type; limit and offset go straight to the
     * backend, and the received ids are stored on the show's recent-videos collection for that
     * type.
     */
    public Observable<List<Video>> downloadMoreRecentVideos(final int showId,
                                                            final VideoType videoType,
                                                            final int limit,
                                                            final int offset,
                                                            final boolean freemium){
        return Observable.create(new Observable.OnSubscribe<List<Video>>() {
            @Override
            public void call(final Subscriber<? super List<Video>> subscriber) {
                subscriber.add(beConnector.retrieveShowRecentVideos(showId, videoType,limit,offset,freemium)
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
                                List<Video> videos = new ArrayList<Video>();
                                Show show = contentManager.getShow(showId);
                                // Offset 0 is treated as a first-page load, so the stored ids for
                                // this type are cleared before new ones are added; later pages
                                // append. For example, with limit 10, offset 0 leaves 10 ids, and
                                // offset 10 then adds the next 10 for a total of 20.
                                if(offset == 0){
                                    show.getRecentVideos().cleanVideosIds(videoType);
                                }
                                // An empty response emits an empty list; if offset was 0, the
                                // type's id list is left empty after the clear.
                                for(VideoInfoItem infoItem: videosResponse.videos){
                                    Video video = contentManager.saveVideoData(infoItem);
                                    show.getRecentVideos().addVideoId(video.getId(),videoType);
                                    videos.add(video);
                                }
                                subscriber.onNext(videos);
                            }
                        }));
            }
        });
    }

    /**
     * Fetches every video of one type for a single season in one request, with no paging
     * parameters.
     */
    public Observable<List<Video>> downloadSeasonVideos(final int showId,
                                                        final int seasonId,
                                                        final VideoType videoType,
                                                        final boolean freemium){
        return Observable.create(new Observable.OnSubscribe<List<Video>>() {
            @Override
            public void call(final Subscriber<? super List<Video>> subscriber) {
                subscriber.add(beConnector.retrieveSeasonShowVideos(showId, seasonId, videoType, freemium)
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
                                List<Video> videos = new ArrayList<Video>();
                                // Looks up the season on the cached show and uses it without a
                                // null check, so both the show and that season id must already be
                                // present.
                                Season season = contentManager.getShow(showId).getSeasonById(seasonId);
                                // The season's ids for this type are always cleared first, so each
                                // call replaces the stored list instead of adding to it.
                                season.cleanVideosIds(videoType);
                                for(VideoInfoItem infoItem: videosResponse.videos){
                                    Video video = contentManager.saveVideoData(infoItem);
                                    season.addVideoId(video.getId(),videoType);
                                    videos.add(video);
                                }
                                subscriber.onNext(videos);
                            }
                        }));
            }
        });
    }

    /**
     * Works like downloadMoreRecentVideos, but calls retrieveShowVideos and stores the ids on the
     * show's related-videos collection.
     */
    public Observable<List<Video>> downloadMoreRelatedVideos(final int showId,
                                                             final VideoType videoType,
                                                             final int limit, final int offset,
                                                             final boolean freemium){
        return Observable.create(new Observable.OnSubscribe<List<Video>>() {
            @Override
            public void call(final Subscriber<? super List<Video>> subscriber) {
                subscriber.add(beConnector.retrieveShowVideos(showId, videoType,limit,offset,freemium)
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
                                List<Video> videos = new ArrayList<Video>();
                                Show show = contentManager.getShow(showId);
                                // Offset 0 clears only the related-video ids for this videoType;
                                // ids for other types are kept.
                                if(offset == 0){
                                    show.getRelatedVideos().cleanVideosIds(videoType);
                                }
                                for(VideoInfoItem infoItem: videosResponse.videos){
                                    Video video = contentManager.saveVideoData(infoItem);
                                    show.getRelatedVideos().addVideoId(video.getId(),videoType);
                                    videos.add(video);
                                }
                                subscriber.onNext(videos);
                            }
                        }));
            }
        });
    }

    /**
     * Fetches a page of shows linked to this show; each is saved through saveShowData, and no list
     * of these shows is written onto the source show.
     */
    public Observable<List<Show>> downloadYMALRelatedShows(final int showId,
                                                           final int limit, final int offset){
        return Observable.create(new Observable.OnSubscribe<List<Show>>() {
            @Override
            public void call(final Subscriber<? super List<Show>> subscriber) {
                subscriber.add(beConnector.retrieveYMALShows(showId,limit,offset)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ShowsResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ShowsResponse response) {
                                List<Show> shows = new ArrayList<Show>();
                                for(ShowInfoItem showInfoItem:response.shows){
                                    shows.add(contentManager.saveShowData(showInfoItem));
                                }
                                subscriber.onNext(shows);
                            }
                        }));
            }
        });
    }

    /**
     * Loads a page of trailers that are not tied to any show, and records each one in the content
     * manager's home-trailer list.
     */
    public Observable<List<Video>> downloadTrailers(final int limit, final int offset){
        return Observable.create(new Observable.OnSubscribe<List<Video>>() {
            @Override
            public void call(final Subscriber<? super List<Video>> subscriber) {
                subscriber.add(beConnector.retrieveTrailers(limit,offset)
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
                                List<Video> videos = new ArrayList<Video>();
                                for(VideoInfoItem infoItem: videosResponse.videos){
                                    // Saves through ContentManager.getSharedInstance() rather than
                                    // the injected contentManager field.
                                    Video video = ContentManager.getSharedInstance().saveVideoData(infoItem);
                                    videos.add(video);
                                    // Each trailer id is added as it is saved; no list is cleared
                                    // here, so ids from every page are passed to addHomeTrailer in
                                    // response order.
                                    ContentManager.getSharedInstance().addHomeTrailer(video.getId());
                                }
                                subscriber.onNext(videos);
                            }
                        }));
            }
        });
    }

    /**
     * The page size is fixed at 10, so callers move through results by offset steps of 10. The
     * logged-in user's id and key are passed along with the video id.
     */
    public Observable<List<Video>> getYMALVideos(final int videoId,
                                                 final int offset){
        return Observable.create(new Observable.OnSubscribe<List<Video>>() {
            @Override
            public void call(final Subscriber<? super List<Video>> subscriber) {
                // getLoggedUser() is read when the observable is subscribed, not when it is built,
                // so a user must be logged in at that moment.
                subscriber.add(beConnector.retrieveYMALVideos(SessionManager.getSharedInstance().getLoggedUser().getId(),
                        SessionManager.getSharedInstance().getLoggedUser().getKey(),
                        videoId,10,offset)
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
                                List<Video> videos = new ArrayList<Video>();
                                for(VideoInfoItem infoItem: videosResponse.videos){
                                    Video video = ContentManager.getSharedInstance().saveVideoData(infoItem);
                                    videos.add(video);
                                }
                                subscriber.onNext(videos);
                            }
                        }));
            }
        });
    }

    /**
     * Sends the user's score for the show together with the logged-in user's id and key, and
     * passes the backend response through unchanged; nothing is cached.
     */
    public Observable<CarbonScoreRespose> postCarbonScore(final int showId, final int score){
        return Observable.create(new Observable.OnSubscribe<CarbonScoreRespose>() {
            @Override
            public void call(final Subscriber<? super CarbonScoreRespose> subscriber) {
                subscriber.add(beConnector.postCarbonScore(showId,score,SessionManager.getSharedInstance().getLoggedUser().getId(),
                        SessionManager.getSharedInstance().getLoggedUser().getKey())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<CarbonScoreRespose>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(CarbonScoreRespose scoreRespose) {
                                subscriber.onNext(scoreRespose);
                            }
                        }));
            }
        });
    }

    /**
     * Reads the show's score for the logged-in user and emits the response as is, without storing
     * it.
     */
    public Observable<CarbonScoreRespose> getCarbonScore(final int showId){
        return Observable.create(new Observable.OnSubscribe<CarbonScoreRespose>() {
            @Override
            public void call(final Subscriber<? super CarbonScoreRespose> subscriber) {
                subscriber.add(beConnector.getCarbonScore(showId,SessionManager.getSharedInstance().getLoggedUser().getId(),
                        SessionManager.getSharedInstance().getLoggedUser().getKey())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<CarbonScoreRespose>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(CarbonScoreRespose scoreRespose) {
                                subscriber.onNext(scoreRespose);
                            }
                        }));
            }
        });
    }
}
