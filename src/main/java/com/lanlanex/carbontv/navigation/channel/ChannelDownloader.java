/*
 * Turns the channel back-end calls into observables of app models. Each method wraps an API
 * observable in Observable.create, subscribes to it on a new thread, stores each response item
 * through ContentManager and emits the stored models. The inner subscription is added to the outer
 * subscriber, so unsubscribing from the returned observable also drops the request. Show and
 * featured-video pages also record their ids on the Channel held by ContentManager, which the
 * fragments later read, so that channel must already be stored before either is subscribed.
 */
package com.lanlanex.carbontv.navigation.channel;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.ChannelResponse;
import com.lanlanex.carbontv.api.models.responses.ShowsResponse;
import com.lanlanex.carbontv.api.models.responses.VideosResponse;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.BaseContentDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelDownloader extends BaseContentDownloader<BackEndConnector.ChannelApis> {

    /**
     * The connector and content manager are kept by the base class as beConnector and
     * contentManager, which every method here uses.
     */
    public ChannelDownloader(BackEndConnector.ChannelApis beConnector, ContentManager contentManager) {
        super(beConnector, contentManager);
    }


    /**
     * The numeric id is sent in its string form, e.g. 42 becomes "42", through the same call that
     * takes a URL name.
     */
    public Observable<Channel> downloadChannel(final int channelId){
        return downloadChannel(String.valueOf(channelId));
    }

    public Observable<Channel> downloadChannel(final String urlName){
        return Observable.create(new Observable.OnSubscribe<Channel>() {
            @Override
            public void call(final Subscriber<? super Channel> subscriber) {
                // Results are observed on another new thread, not the main thread, so subscribers
                // that touch views must switch threads themselves.
                subscriber.add(beConnector.retrieveChannel( urlName)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ChannelResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();

                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(ChannelResponse channelResponse) {
                                // The emitted Channel is the one returned by saveChannelData, not
                                // the raw response item.
                                subscriber.onNext(contentManager.saveChannelData(channelResponse.channel));

                            }
                        }));
            }
        });

    }

    public Observable<List<Show>> downloadChannelShows(final int channelId, final int offset){
        return Observable.create(new Observable.OnSubscribe<List<Show>>() {
            @Override
            public void call( final Subscriber<? super List<Show>> subscriber) {
                // The page size is fixed at 10; the slide show treats a page with fewer than 10
                // shows as the last one.
                subscriber.add(beConnector.retrieveChannelShows( channelId, 10, offset)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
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
                            public void onNext(ShowsResponse showsResponse) {
                                // Looked up inside onNext, on the main thread, so the channel is
                                // read at response time; it must be stored in ContentManager,
                                // since it is used without a null check.
                                Channel channel = contentManager.getChannel( channelId );
                                List<Show> shows = new ArrayList<>();
                                for (ShowInfoItem showInfo : showsResponse.shows ) {
                                    Show show = contentManager.saveShowData(showInfo);
                                    shows.add(show);
                                }
                                // Appended, not replaced, so each page extends the channel's
                                // related shows in download order. It is appended on the main
                                // thread, where the slideshow reads the channel's shows.
                                channel.addShows(shows);

                                subscriber.onNext(shows);
                            }
                        }));
            }
        });
    }




    public Observable<List<Video>> downloadChannelFeaturedVideos(final int channelId, final int limit, final int skip){
        return Observable.create(new Observable.OnSubscribe<List<Video>>() {
            @Override
            public void call(final Subscriber<? super List<Video>> subscriber) {
                // Unlike the shows call, limit and skip come from the caller: the full list passes
                // 10 and its current size, the limited preview passes 3 and 0.
                subscriber.add(beConnector.retrieveChannelFeaturedVideos(channelId, limit, skip)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<VideosResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError( e);
                            }

                            @Override
                            public void onNext(VideosResponse videosResponse) {
                                Channel channel = contentManager.getChannel(channelId );
                                List<Video> videos = new ArrayList<>();
                                // Ids are appended in response order as each video is saved, so
                                // the channel's featured id list grows by one page per response.
                                for (VideoInfoItem videoInfo : videosResponse.videos ) {
                                    Video video = contentManager.saveVideoData(videoInfo);
                                    videos.add(video);
                                    channel.addFeaturedVideosId(video.getId());
                                }

                                // The emitted list holds only this page's videos; callers needing
                                // the whole list rebuild it from the channel's ids.
                                subscriber.onNext(videos);

                            }
                        }));

            }
        });
    }


}
