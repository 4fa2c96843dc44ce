package com.lanlanex.carbontv.api;

import com.lanlanex.carbontv.api.models.responses.AppInitResponse;
import com.lanlanex.carbontv.api.models.responses.CamResponse;
import com.lanlanex.carbontv.api.models.responses.CamsResponse;
import com.lanlanex.carbontv.api.models.responses.CarbonScoreRespose;
import com.lanlanex.carbontv.api.models.responses.ChannelResponse;
import com.lanlanex.carbontv.api.models.responses.ChannelsResponse;
import com.lanlanex.carbontv.api.models.responses.LogInUserResponse;
import com.lanlanex.carbontv.api.models.responses.MessageResponse;
import com.lanlanex.carbontv.api.models.responses.NetworkFeaturedResponse;
import com.lanlanex.carbontv.api.models.responses.NetworkResponse;
import com.lanlanex.carbontv.api.models.responses.NetworksResponse;
import com.lanlanex.carbontv.api.models.responses.SearchResponse;
import com.lanlanex.carbontv.api.models.responses.SearchShowsResponse;
import com.lanlanex.carbontv.api.models.responses.SearchVideosResponse;
import com.lanlanex.carbontv.api.models.responses.ShowResponse;
import com.lanlanex.carbontv.api.models.responses.ShowcaseResponse;
import com.lanlanex.carbontv.api.models.responses.ShowsResponse;
import com.lanlanex.carbontv.api.models.responses.TrailerResponse;
import com.lanlanex.carbontv.api.models.responses.VideoResponse;
import com.lanlanex.carbontv.api.models.responses.VideosResponse;
import com.lanlanex.carbontv.models.SubscriptionAction;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.search.SearchType;

import rx.Observable;

/**
 * Connector for the back-end used for networking or populating this app on a web fashion.
 */
public interface BackEndConnector {
    /**
     * Provides with the full domain coming for the API endpoint.
     *
     * @return full domain url.
     */
    String getApiSite();

    /**
     * Set up the connector to execute.
     *
     * @param apiSite    the api endpoint.
     * @param appId      for the app.
     * @param appVersion for the app.
     * @param deviceType of the device running the app.
     * @param deviceId   of the device running the app.
     */
    void setupConnector(String apiSite, String appId, String appVersion, String deviceType, String deviceId);

    /**
     * Home APIS for the back-end.
     */
    interface HomeApis {
        /**
         * Gets current showcase items determined for the user to display.
         *
         * @param page       page used for the request.
         * @param includeAds whether or not the ads are asked for with the items
         * @return an asynchronous call defined to return a {@link ShowcaseResponse} with showcase's video info.
         */
        Observable<ShowcaseResponse> retrieveShowCase(int page, boolean includeAds);

        /**
         * Gets current shows items determined for the user to display.
         *
         * @param limit   max items to retrieve.
         * @param offset  offset used for pagination.
         * @param popular whether or not the shows are the popular ones
         * @return an asynchronous call defined to return a {@link ShowsResponse} with shows's video info.
         */
        Observable<ShowsResponse> retrieveShows(int limit, int offset, boolean popular);

        /**
         * Gets current channels items determined for the user to display.
         * @param limit max items to retrieve.
         * @param offset offset used for pagination.
         * @return an asynchronous call defined to return a {@link ChannelsResponse} with channels's info.
         */
        Observable<ChannelsResponse> retrieveChannels(int limit, int offset);

        /**
         * Gets current cam items determined for the user to display.
         * @param limit max items to retrieve.
         * @param offset offset used for pagination.
         * @return an asynchronous call defined to return a {@link CamsResponse} with cams's info.
         */
        Observable<CamsResponse> retrieveCams(int limit, int offset);

        /**
         * Gets current networks items determined for the user to display.
         * @param limit max items to retrieve.
         * @param offset offset used for pagination.
         * @return an asynchronous call defined to return a {@link NetworksResponse} with networks's info.
         */
        Observable<NetworksResponse> retrieveNetworks(int limit, int offset);

        /**
         * Retrieves a video by an Id given.
         * @param videoId Id of the video to retrieve.
         * @return an asynchronous call defined to return a {@link VideoResponse} with the video info.
         */
        Observable<VideoResponse> retrieveVideo(String videoId);
    }

    /**
     * Session APIs for the back-end.
     */
    interface SessionApis {

        /**
         * Starts a password reset for the given email. The reply is a MessageResponse, not a
         * LogInUserResponse, so no session is created by this call.
         */
        Observable<MessageResponse> requestForgotPassword(String email);

        /**
         * Email and password login. It returns the same LogInUserResponse type as Facebook login
         * and sign-up, so one handler can serve all three.
         */
        Observable<LogInUserResponse> requestLogin(String email, String password);

        /**
         * Logs in with a token issued by Facebook rather than an email and password.
         */
        Observable<LogInUserResponse> requestFacebookLogin(String facebookToken);

        /**
         * Creates an account and returns a login response. First and last name are plain
         * strings, and this signature imposes no format on either.
         */
        Observable<LogInUserResponse> requestSignUp(String email, String password,
                                                    String firstName, String lastName,
                                                    boolean receiveMails);

        /**
         * Takes no user id or token, unlike updateUserAccount.
         */
        Observable<MessageResponse> requestLogout();

        /**
         * Needs both the numeric user id and the session token. The old password and the new one
         * are passed separately rather than compared here.
         */
        Observable<MessageResponse> updateUserAccount(int userId, String userSessionToken, String oldPassword, String password,
                                                      String firstName, String lastName);
    }

    /**
     * Show APIS for the back-end.
     */
    interface ShowApis {

        /**
         * The show id is a String here, while every other method in this group takes an int show
         * id.
         */
        Observable<ShowResponse> retrieveShow(String showId);

        /**
         * "You might also like" shows for one show, paged by offset and limit.
         */
        Observable<ShowsResponse> retrieveYMALShows(int showId, int limit, int offset);

        /**
         * Recent videos of a show. VideoType selects which kind is fetched.
         */
        Observable<VideosResponse> retrieveShowRecentVideos(int showId, VideoType videoType, int limit, int offset, boolean includeAds);

        /**
         * A single trailer for a show, with no paging.
         */
        Observable<TrailerResponse> retrieveShowTrailer(int showId);

        /**
         * All videos of a show, filtered by VideoType and paged by offset and limit.
         */
        Observable<VideosResponse> retrieveShowVideos(int showId, VideoType videoType, int limit, int offset, boolean includeAds);

        /**
         * Trailers across shows. It is not tied to any show id.
         */
        Observable<VideosResponse> retrieveTrailers(int limit, int offset);

        /**
         * Takes no offset or limit, so one call covers a whole season of the chosen VideoType.
         */
        Observable<VideosResponse> retrieveSeasonShowVideos(int showId, int seasonId, VideoType videoType, boolean includeAds);

        /**
         * Reading a score needs the user id and session token as well as the show id.
         */
        Observable<CarbonScoreRespose> getCarbonScore(int showId, int userId, String userSessionToken);

        /**
         * The score is a plain int, and no range is enforced by this signature.
         */
        Observable<CarbonScoreRespose> postCarbonScore(int showId, int score, int userId, String userSessionToken);

        /**
         * "You might also like" videos for one video, for the user with the id and session token,
         * paged by limit and offset.
         */
        Observable<VideosResponse> retrieveYMALVideos(int userId, String userSessionToken, int videoId, int limit, int offset);

    }

    /**
     * ContentSubscription APIS for the back-end.
     */
    interface ContentSubscriptionsApis {

        /**
         * The user's playlist comes back as a VideosResponse and needs the user id and session
         * token.
         */
        Observable<VideosResponse> getUserPlaylist(int userId, String userSessionToken);

        /**
         * One entry point for every subscription change. SubscriptionType picks the content kind
         * and SubscriptionAction picks the direction.
         */
        Observable<MessageResponse> updateUserSubscription(int userId, String userSessionToken, int contentId, SubscriptionType subscriptionType, SubscriptionAction subscriptionAction);

        /**
         * Shows the user is subscribed to. This call has no paging parameters.
         */
        Observable<ShowsResponse> getUserShowsSubscriptions(int userId, String userSessionToken);

        /**
         * Cams the user is subscribed to. This call has no paging parameters.
         */
        Observable<CamsResponse> getUserCamsSubscriptions(int userId, String userSessionToken);
    }

    /**
     * Search APIS for the back-end.
     */
    interface SearchApis {

        /**
         * Searches every content type for the term, paged by offset and limit.
         */
        Observable<SearchResponse> requestSearchAllTypes(String term, int limit, int offset);

        /**
         * Searches for the term among shows only.
         */
        Observable<SearchShowsResponse> requestSearchShowsTypes(String term, int limit, int offset);

        /**
         * Video search, where SearchType narrows which videos are matched.
         */
        Observable<SearchVideosResponse> requestSearchVideoTypes(String term, SearchType searchType, int limit, int offset);
    }

    /**
     * App APIS for the back-end.
     */
    interface AppApis {

        /**
         * Takes no arguments. It relies on whatever setupConnector configured.
         */
        Observable<AppInitResponse> requestAppInitInfo();
    }

    /**
     * Network APIS for the back-end.
     */
    interface NetworkApis {

        /**
         * Looks a network up by name. The follow-up network calls take an int id instead.
         */
        Observable<NetworkResponse> retrieveNetwork(String networkName);

        /**
         * Featured content for one network, with no paging.
         */
        Observable<NetworkFeaturedResponse> retrieveNetworkFeatured(int networkId);

        /**
         * Shows of a network, paged by offset and limit.
         */
        Observable<ShowsResponse> retrieveNetworkShows(int networkId, int limit, int offset);
    }

    /**
     * Channel APIS for the back-end.
     */
    interface ChannelApis {

        /**
         * Looks a channel up by name. The other channel calls take an int id.
         */
        Observable<ChannelResponse> retrieveChannel(String channelName);

        /**
         * Featured videos of a channel, paged by offset and limit.
         */
        Observable<VideosResponse> retrieveChannelFeaturedVideos(int channelId, int limit, int offset);

        /**
         * Shows of a channel, paged by offset and limit.
         */
        Observable<ShowsResponse> retrieveChannelShows(int channelId, int limit, int offset);

        /**
         * Trending videos of a channel, paged by offset and limit.
         */
        Observable<VideosResponse> retrieveChannelTrendingVideos(int channelId, int limit, int offset);
    }

    /**
     * Cam APIS for the back-end.
     */
    interface CamApis {

        /**
         * Looks a cam up by name. Its clips are then fetched by int id.
         */
        Observable<CamResponse> retrieveCam(String camName);

        /**
         * Recent clips of a cam. includeAds states whether the ads are asked for with the
         * clips.
         */
        Observable<VideosResponse> retrieveCamRecentClips(int camId, int limit, int offset, boolean includeAds);
    }

    /**
     * Gets the home apis defined for this connector.
     *
     * @return HomeApis connector.
     */
    HomeApis getHomeConnector();
    /**
     * Gets the session apis defined for this connector.
     *
     * @return SessionApis connector.
     */
    SessionApis getSessionConnector();
    /**
     * Gets the ContentSubscriptionsApis apis defined for this connector.
     *
     * @return ContentSubscriptionsApis connector.
     */
    ContentSubscriptionsApis getSubscriptionsConnector();
    /**
     * Gets the search apis defined for this connector.
     *
     * @return SearchApis connector.
     */
    SearchApis getSearchConnector();
    /**
     * Gets the app apis defined for this connector.
     *
     * @return AppApis connector.
     */
    AppApis getAppConnector();
    /**
     * Gets the network apis defined for this connector.
     *
     * @return NetworkApis connector.
     */
    NetworkApis getNetworkConnector();
    /**
     * Gets the channel apis defined for this connector.
     *
     * @return ChannelApis connector.
     */
    ChannelApis getChannelConnector();
    /**
     * Gets the cam apis defined for this connector.
     *
     * @return CamApis connector.
     */
    CamApis getCamConnector();
    /**
     * Gets the show apis defined for this connector.
     *
     * @return ShowApis connector.
     */
    ShowApis getShowConnector();
}
