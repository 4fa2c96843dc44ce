/*
 * Fetches pages of home-screen content from the back end, saves each item through the content
 * manager, and emits the saved models to the caller. Each public method returns an Observable that
 * sends one request on a new thread each time it is subscribed. It converts the response items,
 * appends their ids to the content manager's home lists, and forwards completion or error to the
 * caller's subscriber. Paging offsets come from the sizes of those home lists, from a count of
 * channels whose id is not 0, or from a showcase page counter. A cached list of suggested show ids
 * and per-kind "downloaded" flags are shared across calls.
 */
package com.lanlanex.carbontv.navigation.home;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.CamsResponse;
import com.lanlanex.carbontv.api.models.responses.ChannelsResponse;
import com.lanlanex.carbontv.api.models.responses.NetworksResponse;
import com.lanlanex.carbontv.api.models.responses.ShowcaseResponse;
import com.lanlanex.carbontv.api.models.responses.ShowsResponse;
import com.lanlanex.carbontv.api.models.responses.items.CamInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ChannelInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.NetworkInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.ContentType;
import com.lanlanex.carbontv.models.DFPAd;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.ShowCaseItem;
import com.lanlanex.carbontv.models.Sponsor;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.BaseContentDownloader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HomeScreensDownloader extends BaseContentDownloader<BackEndConnector.HomeApis>
{

	/**
	 * The next showcase page to request. It starts at 1 and moves on only when a showcase request
	 * completes, so a failed request asks for the same page on the next subscription.
	 */
	private int currentShowcasePage = 1;
	/**
	 * Each flag turns true when a page of that kind completes and is never reset here, so it
	 * records that at least one page has loaded, not that every item is present.
	 */
	private boolean hasDownloadedCams, hasDownloadedShows, hasDownloadedChannels, hasDownloadedNetworks;
	/**
	 * Show ids used as suggestions. The list stays null until a response reaches
	 * downloadSuggestions or downloadMoreShows; after that, downloadSuggestions answers from the
	 * content manager without sending a request.
	 */
	List<Integer> showsFollowingSuggestions;

	public HomeScreensDownloader(BackEndConnector.HomeApis beConnector, ContentManager contentManager)
	{
		super(beConnector, contentManager);
	}

	public Observable<List<ShowCaseItem>> downloadMoreShowCaseItems(final boolean preRoll)
	{
		return Observable.create(new Observable.OnSubscribe<List<ShowCaseItem>>()
		{
			@Override
			public void call(final Subscriber<? super List<ShowCaseItem>> subscriber)
			{
				// The page number is read when the Observable is subscribed, not when
				// downloadMoreShowCaseItems is called.
				beConnector.retrieveShowCase(currentShowcasePage, preRoll)
						.subscribeOn(Schedulers.newThread())
						.observeOn(Schedulers.newThread())
						.subscribe(new Subscriber<ShowcaseResponse>()
						{
							@Override
							public void onCompleted()
							{
								currentShowcasePage++;
								subscriber.onCompleted();
							}

							@Override
							public void onError(Throwable throwable)
							{
								subscriber.onError(throwable);
							}

							@Override
							public void onNext(ShowcaseResponse showcaseResponse)
							{
								List<ShowCaseItem> showCaseItems = new ArrayList<>();
								for(ShowcaseResponse.ShowCaseInfo showcaseInfo:showcaseResponse.showcase)
								{
									for(ShowcaseResponse.ShowCaseInfoItem item:showcaseInfo.items)
									{
										ShowCaseItem cItem = null;
										// An item whose type is not SHOW, VIDEO or DFP_AD leaves
										// cItem null and is dropped. Ad items are keyed by their
										// ad unit rather than by an id.
										switch(ContentType.parse(item.content_type))
										{
											case SHOW:
												Show show = contentManager.saveShowData(item);
												cItem = new ShowCaseItem<>(item.content_type, show.getId());
												break;
											case VIDEO:
												Video video = contentManager.saveVideoData(item);
												cItem = new ShowCaseItem<>(item.content_type, video.getId());
												break;
											case DFP_AD:
												DFPAd dfpAd = contentManager.saveAdsData(item);
												cItem = new ShowCaseItem<>(item.content_type, dfpAd.getAdUnit());
												break;
										}

										if(cItem != null)
										{
											// Only the first item in a section that produces a
											// ShowCaseItem gets the section header, because
											// clearing header_label and has_header makes later
											// items skip this branch. For example, in a section
											// with items [unknown type, show, video], the header
											// goes on the show.
											if(showcaseInfo.header_label != null && showcaseInfo.has_header != 0)
											{
												cItem.setHeader(showcaseInfo.header_label);
												showcaseInfo.header_label = null;
												showcaseInfo.has_header = 0;
											}

											contentManager.addHomeShowCaseItem(cItem);
											showCaseItems.add(cItem);
										}
									}
								}

								// The sponsorship is added only when the content manager has no
								// sponsor with that id yet. It then sits at index 0 of both the
								// stored home list and the emitted batch, ahead of this page's
								// items.
								if(showcaseResponse.sponsorship != null && contentManager.getSponsor(showcaseResponse.sponsorship.getId()) == null)
								{
									Sponsor sponsor = contentManager.saveSponsorData(showcaseResponse.sponsorship);
									ShowCaseItem cItem = new ShowCaseItem<>(ContentType.SPONSORSHIP.asString(), sponsor.getId());
									contentManager.addHomeShowCaseItem(0, cItem);
									showCaseItems.add(0, cItem);
								}

								subscriber.onNext(showCaseItems);
							}
						});
			}
		});
	}

	public Observable<List<Show>> downloadSuggestions()
	{
		return Observable.create(new Observable.OnSubscribe<List<Show>>()
		{
			@Override
			public void call(final Subscriber<? super List<Show>> subscriber)
			{
				// When ids are cached, each show is looked up with getShow and emitted, followed
				// by completion, on the subscribing thread, and no request is made.
				if(showsFollowingSuggestions != null)
				{
					List<Show> storedSuggestions = new ArrayList<Show>();
					for(Integer shid:showsFollowingSuggestions)
					{
						storedSuggestions.add(contentManager.getShow(shid));
					}
					subscriber.onNext(storedSuggestions);
					subscriber.onCompleted();
					return;
				}

				// Asks for 4 shows from offset 0, passing the same flag that downloadMoreShows
				// passes.
				beConnector.retrieveShows(4, 0, true)
						.subscribeOn(Schedulers.newThread())
						.observeOn(Schedulers.newThread())
						.subscribe(new Subscriber<ShowsResponse>()
						{
							@Override
							public void onCompleted()
							{
								subscriber.onCompleted();
							}

							@Override
							public void onError(Throwable throwable)
							{
								subscriber.onError(throwable);
							}

							@Override
							public void onNext(ShowsResponse showsResponse)
							{
								List<Show> shows = new ArrayList<Show>();

								// The cache is replaced with the response's ids in order, even if
								// downloadMoreShows already filled it. These shows are saved but
								// not added to the home show list.
								showsFollowingSuggestions = new ArrayList<>();
								for(ShowInfoItem item:showsResponse.shows)
								{
									showsFollowingSuggestions.add(item.id);
									shows.add(contentManager.saveShowData(item));
								}
								subscriber.onNext(shows);
							}
						});
			}
		});
	}

	public Observable<List<Show>> downloadMoreShows()
	{
		return Observable.create(new Observable.OnSubscribe<List<Show>>()
		{
			@Override
			public void call(final Subscriber<? super List<Show>> subscriber)
			{
				// The offset is the number of home shows already held; after two pages of 10 it
				// asks for 10 from offset 20. This depends on onNext appending each received id to
				// that list.
				beConnector.retrieveShows(10, contentManager.getHomeShows().size(), true)
						.subscribeOn(Schedulers.newThread())
						.observeOn(Schedulers.newThread())
						.subscribe(new Subscriber<ShowsResponse>()
						{
							@Override
							public void onCompleted()
							{
								subscriber.onCompleted();
								// The flag is set after the caller's onCompleted has run, so code
								// inside that callback still reads false after the first page.
								hasDownloadedShows = true;
							}

							@Override
							public void onError(Throwable throwable)
							{
								subscriber.onError(throwable);
							}

							@Override
							public void onNext(ShowsResponse showsResponse)
							{
								List<Show> shows = new ArrayList<Show>();
								// The cache is created here if downloadSuggestions has not run, so
								// the first shows paged in also serve as suggestions. If the cache
								// already holds 4 ids, nothing is added.
								if(showsFollowingSuggestions == null)
									showsFollowingSuggestions = new ArrayList<>();
								for(ShowInfoItem item:showsResponse.shows)
								{
									shows.add(contentManager.saveShowData(item));
									contentManager.addHomeShowId(item.id);
									// keep the first 4 as suggestions
									if(showsFollowingSuggestions.size() < 4)
									{
										showsFollowingSuggestions.add(item.id);
									}
								}
								subscriber.onNext(shows);
							}
						});
			}
		});
	}

	public Observable<List<Channel>> downloadMoreChannels()
	{
		return Observable.create(new Observable.OnSubscribe<List<Channel>>()
		{
			@Override
			public void call(final Subscriber<? super List<Channel>> subscriber)
			{
				// The offset counts only the channels from the back end, not the Cams entry (id 0)
				// that the app init puts first.
				int channelsTotalCount = 0;
				for(Channel channel:contentManager.getHomeChannels())
					if(channel.getId() != 0)
						channelsTotalCount++;

				// With home channel ids 0, 12 and 15 the count is 2, so 10 channels are requested
				// from offset 2.
				beConnector.retrieveChannels(10, channelsTotalCount)
						.subscribeOn(Schedulers.newThread())
						.observeOn(Schedulers.newThread())
						.subscribe(new Subscriber<ChannelsResponse>()
						{
							@Override
							public void onCompleted()
							{
								subscriber.onCompleted();
								hasDownloadedChannels = true;
							}

							@Override
							public void onError(Throwable throwable)
							{
								subscriber.onError(throwable);
							}

							@Override
							public void onNext(ChannelsResponse channelsResponse)
							{
								List<Channel> channels = new ArrayList<Channel>();
								for(ChannelInfoItem item:channelsResponse.channels)
								{
									channels.add(contentManager.saveChannelData(item));
									// Appending each id grows the home channel list, which raises
									// the offset for the next call.
									contentManager.addHomeChannelId(item.id);
								}
								subscriber.onNext(channels);
							}
						});
			}
		});
	}

	public Observable<List<Network>> downloadMoreNetworks()
	{
		return Observable.create(new Observable.OnSubscribe<List<Network>>()
		{
			@Override
			public void call(final Subscriber<? super List<Network>> subscriber)
			{
				// The offset is the current home network count, which onNext increases by
				// appending each received id.
				beConnector.retrieveNetworks(10, contentManager.getHomeNetworks().size())
						.subscribeOn(Schedulers.newThread())
						.observeOn(Schedulers.newThread())
						.subscribe(new Subscriber<NetworksResponse>()
						{
							@Override
							public void onCompleted()
							{
								subscriber.onCompleted();
								hasDownloadedNetworks = true;
							}

							@Override
							public void onError(Throwable throwable)
							{
								subscriber.onError(throwable);
							}

							@Override
							public void onNext(NetworksResponse networksResponse)
							{
								List<Network> networks = new ArrayList<Network>();
								for(NetworkInfoItem item:networksResponse.networks)
								{
									networks.add(contentManager.saveNetworkData(item));
									contentManager.addHomeNetworkId(item.id);
								}
								subscriber.onNext(networks);
							}
						});
			}
		});
	}

	public Observable<List<Cam>> downloadMoreCams()
	{
		return Observable.create(new Observable.OnSubscribe<List<Cam>>()
		{
			@Override
			public void call(final Subscriber<? super List<Cam>> subscriber)
			{
				// The offset is the current home cam count, which onNext increases by appending
				// each received id.
				beConnector.retrieveCams(10, contentManager.getHomeCams().size())
						.subscribeOn(Schedulers.newThread())
						.observeOn(Schedulers.newThread())
						.subscribe(new Subscriber<CamsResponse>()
						{
							@Override
							public void onCompleted()
							{
								subscriber.onCompleted();
								hasDownloadedCams = true;
							}

							@Override
							public void onError(Throwable throwable)
							{
								subscriber.onError(throwable);
							}

							@Override
							public void onNext(CamsResponse camsResponse)
							{
								List<Cam> cams = new ArrayList<Cam>();
								for(CamInfoItem item:camsResponse.cams)
								{
									cams.add(contentManager.saveCamData(item));
									contentManager.addHomeCamId(item.id);
								}
								subscriber.onNext(cams);
							}
						});
			}
		});
	}

	/**
	 * True once any channel page has completed. The three getters below report the show, cam and
	 * network flags in the same way.
	 */
	public boolean hasDownloadedChannels()
	{
		return hasDownloadedChannels;
	}

	public boolean hasDownloadedShows()
	{
		return hasDownloadedShows;
	}

	public boolean hasDownloadedCams()
	{
		return hasDownloadedCams;
	}

	public boolean hasDownloadedNetworks()
	{
		return hasDownloadedNetworks;
	}
}
