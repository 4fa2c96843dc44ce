/*
 * Turns backend search responses into SearchContent chunks. searchContent picks a request by type:
 * shows, videos (clips or episodes), or all types at once. Each path wraps a backend observable,
 * parses every response on a new thread, and saves each show or video through contentManager. It
 * then emits a chunk holding only the item ids and the total count, and never emits an empty
 * chunk. Completion and errors are passed straight to the outer subscriber. Because the inner
 * subscription is added to the outer subscriber, unsubscribing the outer one also unsubscribes the
 * backend request.
 */
package com.lanlanex.carbontv.navigation.search;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.SearchResponse;
import com.lanlanex.carbontv.api.models.responses.SearchShowsResponse;
import com.lanlanex.carbontv.api.models.responses.SearchVideosResponse;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.SearchContent;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.BaseContentDownloader;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SearchDownloader extends BaseContentDownloader<BackEndConnector.SearchApis> {
	
	public SearchDownloader(BackEndConnector.SearchApis beConnector, ContentManager contentManager) {
		super(beConnector, contentManager);
	}
	
	// PARSE
	// -----------------------------------------------------------------------------------------------------------------
	private SearchContent parseShowSearch(SearchShowsResponse response) {
		// total_count is the overall number of matches reported by the backend, not the size of
		// this page; the tab title displays it.
		SearchContent searchContent = new SearchContent(SearchType.SHOWS, response.total_count);
		// Each item is saved before its id is recorded; the fragment later reads the items back by
		// these ids, so only saved items can be displayed.
		for (ShowInfoItem showResponse : response.shows) {
			// Store data
			Show show = contentManager.saveShowData(showResponse, true);
			// Return item
			searchContent.addReferenceId(show.getId());
		}
		return searchContent;
	}
	
	/**
	 * Clip and episode responses share one shape, so the caller supplies the type the chunk is
	 * labelled with.
	 */
	private SearchContent parseVideoSearch(SearchVideosResponse response, SearchType searchType) {
		SearchContent searchContent = new SearchContent(searchType, response.total_count);
		for (VideoInfoItem videoResponse : response.videos) {
			// Store data
			Video video = contentManager.saveVideoData(videoResponse);
			// Return item
			searchContent.addReferenceId(video.getId());
		}
		return searchContent;
	}
	
	// SEARCH
	// -----------------------------------------------------------------------------------------------------------------
	public Observable<SearchContent> searchContent(final String keyTerm, final SearchType searchType, final int offset, final int limit) {
		// ALL and any other value fall through to the all-types request.
		if (searchType == SearchType.SHOWS) {
			return searchContentShows(keyTerm, offset, limit);
		} else if (searchType == SearchType.CLIPS || searchType == SearchType.EPISODES) {
			return searchContentVideos(keyTerm, searchType, offset, limit);
		} else {
			return searchContentAllTypes(keyTerm, offset, limit);
		}
	}
	
	// ALL TYPES
	// ---------------------------------------------------------------------------------------------------------
	private Observable<SearchContent> searchContentAllTypes(final String keyTerm, final int offset, final int limit) {
		// Nothing is requested until subscription, and each subscription issues a new backend
		// request; note that the backend call takes limit before offset.
		return Observable.create(new Observable.OnSubscribe<SearchContent>() {
			@Override
			public void call(final Subscriber<? super SearchContent> subscriber) {
				// Download info
				subscriber.add(beConnector.requestSearchAllTypes(keyTerm, limit, offset)
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.newThread())
					.subscribe(new Subscriber<SearchResponse>() {
						@Override
						public void onCompleted() {
							// Forwarded after all chunks of the response have been emitted.
							subscriber.onCompleted();
						}
						
						@Override
						public void onError(Throwable e) {
							subscriber.onError(e);
						}
						
						@Override
						public void onNext(SearchResponse response) {
							// Parse shows
							if (response.show_results != null) {
								// Each section of the combined response is optional. Chunks go out
								// in the order shows, clips, episodes, so one response can yield
								// up to three chunks, and the activity creates tabs in that order.
								SearchContent searchContent =
									parseShowSearch(response.show_results);
								// An empty section is dropped so no tab appears for a type with no
								// hits.
								if (searchContent.getReferenceItems().size() > 0) {
									subscriber.onNext(searchContent);
								}
							}
							
							// Parse clips
							if (response.clip_results != null) {
								SearchContent searchContent =
									parseVideoSearch(response.clip_results, SearchType.CLIPS);
								if (searchContent.getReferenceItems().size() > 0) {
									subscriber.onNext(searchContent);
								}
							}
							
							// Parse episodes
							if (response.episode_results != null) {
								SearchContent searchContent =
									parseVideoSearch(response.episode_results, SearchType.EPISODES);
								if (searchContent.getReferenceItems().size() > 0) {
									subscriber.onNext(searchContent);
								}
							}
						}
					}));
			}
		});
	}
	
	// SHOWS
	// ---------------------------------------------------------------------------------------------------------
	private Observable<SearchContent> searchContentShows(final String keyTerm, final int offset, final int limit) {
		return Observable.create(new Observable.OnSubscribe<SearchContent>() {
			@Override
			public void call(final Subscriber<? super SearchContent> subscriber) {
				// Download info
				subscriber.add(beConnector.requestSearchShowsTypes(keyTerm, limit, offset)
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.newThread())
					.subscribe(new Subscriber<SearchShowsResponse>() {
						@Override
						public void onCompleted() {
							subscriber.onCompleted();
						}
						
						@Override
						public void onError(Throwable e) {
							subscriber.onError(e);
						}
						
						@Override
						public void onNext(SearchShowsResponse response) {
							// Parse shows
							if (response.shows != null) {
								// Same parse as the shows section of the combined search, but the
								// whole response is the shows result.
								SearchContent searchContent =
									parseShowSearch(response);
								if (searchContent.getReferenceItems().size() > 0) {
									subscriber.onNext(searchContent);
								}
							}
						}
					}));
			}
		});
	}
	
	// VIDEOS
	// ---------------------------------------------------------------------------------------------------------
	private Observable<SearchContent> searchContentVideos(final String keyTerm, final SearchType searchType, final int offset, final int limit) {
		return Observable.create(new Observable.OnSubscribe<SearchContent>() {
			@Override
			public void call(final Subscriber<? super SearchContent> subscriber) {
				// Download info
				subscriber.add(beConnector.requestSearchVideoTypes(keyTerm, searchType, limit, offset)
					.subscribeOn(Schedulers.newThread())
					.observeOn(Schedulers.newThread())
					.subscribe(new Subscriber<SearchVideosResponse>() {
						@Override
						public void onCompleted() {
							subscriber.onCompleted();
						}
						
						@Override
						public void onError(Throwable e) {
							subscriber.onError(e);
						}
						
						@Override
						public void onNext(SearchVideosResponse response) {
							// Return info
							if (response.videos != null) {
								// The requested type labels the chunk, so it lands in the matching
								// clips or episodes tab.
								SearchContent searchContent =
									parseVideoSearch(response, searchType);
								if (searchContent.getReferenceItems().size() > 0) {
									subscriber.onNext(searchContent);
								}
							}
						}
					}));
			}
		});
	}
}
