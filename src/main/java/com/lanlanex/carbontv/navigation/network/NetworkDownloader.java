/*
 * Wraps the backend's network calls in Observables. Each one saves the response into
 * ContentManager and emits the stored model instead of the raw response. Each subscription to an
 * Observable.create source issues a fresh backend request, and errors and completion pass straight
 * through to the outer subscriber. Delivery threads differ: network and featured results arrive on
 * a new background thread, while pages of network shows arrive on the Android main thread.
 */
package com.lanlanex.carbontv.navigation.network;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.NetworkFeaturedResponse;
import com.lanlanex.carbontv.api.models.responses.NetworkResponse;
import com.lanlanex.carbontv.api.models.responses.ShowsResponse;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.navigation.common.BaseContentDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetworkDownloader extends BaseContentDownloader<BackEndConnector.NetworkApis> {

    public NetworkDownloader(BackEndConnector.NetworkApis beConnector, ContentManager contentManager) {
        super(beConnector, contentManager);
    }

    /**
     * The numeric id is sent as a string, so lookups by id and by url name go through the same
     * backend call.
     */
    public Observable<Network> downloadNetwork(final int networkId) {
        return downloadNetwork(String.valueOf(networkId));
    }

    /**
     * Results are observed on a new thread, so any subscriber that touches views must switch to
     * the main thread itself.
     */
    public Observable<Network> downloadNetwork(final String urlName) {
        return Observable.create(new Observable.OnSubscribe<Network>() {
            @Override
            public void call(final Subscriber<? super Network> subscriber) {
                beConnector.retrieveNetwork(urlName)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<NetworkResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onNext(NetworkResponse networkResponse) {
                                // The emitted Network is whatever ContentManager returns after
                                // saving, not the response item.
                                Network savedNetwork = contentManager.saveNetworkData(
                                        networkResponse.network
                                );
                                subscriber.onNext(savedNetwork);
                            }
                        });
            }
        });
    }

    /**
     * Pages hold 10 shows, starting at the given offset. For example, an offset of 20 requests
     * shows 20 to 29.
     */
    public Observable<List<Show>> downloadMoreNetworkShows(
            final int networkId, final int networkShowsAlreadyDownloadedCount) {
        return Observable.create(new Observable.OnSubscribe<List<Show>>() {
            @Override
            public void call(final Subscriber<? super List<Show>> subscriber) {
                beConnector.retrieveNetworkShows(networkId, 10, networkShowsAlreadyDownloadedCount)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ShowsResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onNext(ShowsResponse showsResponse) {
                                // Each item is saved into ContentManager, and the saved Show is
                                // kept in response order.
                                List<Show> showList = new ArrayList<>();
                                for (ShowInfoItem item : showsResponse.shows) {
                                    Show show = contentManager.saveShowData(item);
                                    showList.add(show);
                                }
                                // The network must already be in ContentManager, since it is not
                                // null-checked here. Appending the page grows the count that the
                                // next call uses as its offset. It is appended on the main thread,
                                // where the shows grid reads the network's list.
                                contentManager.getNetwork(networkId).addShows(showList);
                                subscriber.onNext(showList);
                            }
                        });
            }
        });
    }

    public Observable<Network.Featured> downloadFeaturedContent(final int networkId) {
        return Observable.create(new Observable.OnSubscribe<Network.Featured>() {
            @Override
            public void call(final Subscriber<? super Network.Featured> subscriber) {
                beConnector.retrieveNetworkFeatured(networkId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<NetworkFeaturedResponse>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onNext(NetworkFeaturedResponse networkFeaturedResponse) {
                                // If the network is not stored, nothing is saved or emitted. The
                                // subscriber then receives only onCompleted.
                                Network network = contentManager.getNetwork(networkId);
                                if (network == null) {
                                    return;
                                }
                                // Only ids of the saved featured show and videos are handed to the
                                // network, which then builds the Featured value that is emitted.
                                int featuredShowId = contentManager.saveShowData(
                                        networkFeaturedResponse.featured_show
                                ).getId();
                                List<Integer> videoIds = new ArrayList<>();
                                for (VideoInfoItem videoInfoItem : networkFeaturedResponse.featured_videos) {
                                    int videoId = contentManager.saveVideoData(
                                            videoInfoItem
                                    ).getId();
                                    videoIds.add(videoId);
                                }
                                network.setFeaturedContent(featuredShowId, videoIds);
                                subscriber.onNext(network.getFeaturedContent());
                            }
                        });
            }
        });
    }
}
