/*
 * Turns each backend request into a signed call on a Retrofit proxy and hands back the Observable
 * that the proxy returns. setupConnector stores the endpoint and the device identity, then builds
 * the RestAdapter and the RetrofitApiV2Interface proxy. Most request methods then build a fresh
 * ParamsBuilder, add the identity, paging and include flags, and sign the query map last. Public
 * content is signed with the app key and app secret; user-scoped calls are signed with the
 * caller's user key and the user secret. The map goes to the proxy together with the path ids and
 * any body. Login, sign-up, forgot-password and logout pass only their query objects and build no
 * signed params.
 */
package com.lanlanex.carbontv.api.Retrofit;

import android.util.Log;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.queries.CarbonScoreQuery;
import com.lanlanex.carbontv.api.models.queries.ForgotPasswordQuery;
import com.lanlanex.carbontv.api.models.queries.LogInQuery;
import com.lanlanex.carbontv.api.models.queries.LoginFacebookQuery;
import com.lanlanex.carbontv.api.models.queries.RegistrationQuery;
import com.lanlanex.carbontv.api.models.queries.UpdateUserQuery;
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
import com.lanlanex.carbontv.utils.SignatureGenerator;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

import rx.Observable;

/**
 * Implements the top-level connector and every facet interface itself, so every get...Connector
 * method returns this same instance, and all facets share one adapter, one proxy and one identity
 * setup.
 */
public class RetrofitConnector implements BackEndConnector, BackEndConnector.AppApis, BackEndConnector.HomeApis,
        BackEndConnector.SessionApis, BackEndConnector.ChannelApis, BackEndConnector.NetworkApis,
        BackEndConnector.ShowApis, BackEndConnector.CamApis, BackEndConnector.SearchApis,
        BackEndConnector.ContentSubscriptionsApis {

    /**
     * Base URL given to setupConnector; it is null until that call, and getApiSite returns it
     * unchanged.
     */
    private String apiEndpoint;
    /**
     * Proxy that every request method calls; it is null until setupConnector runs, so a request
     * made before setup throws NullPointerException.
     */
    RetrofitApiV2Interface api;
    /**
     * Rebuilt on each setupConnector call, together with api, so a second setup sends later
     * requests to the new endpoint.
     */
    private RestAdapter restAdapter;
    /**
     * ParamsBuilder reads this and the three identity fields below each time a request is built,
     * so these initial values are sent only until setupConnector replaces them.
     */
    private String appId = "android";
    private String appVersion = "1.0.3";
    private String deviceType = "none";
    private String deviceId = "0";

    /**
     * Created as a field initializer, so it already exists when setupConnector hands it to the
     * builder; it adds a JSON Content-Type header to each request that the adapter sends.
     */
    RequestInterceptor requestInterceptor = new RequestInterceptor() {

        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Content-Type", "application/json");
        }
    };

    @Override
    public String getApiSite() {
        return apiEndpoint;
    }

    @Override
    public void setupConnector(String apiSite, String appId, String appVersion, String deviceType, String deviceId) {
        this.apiEndpoint = apiSite;
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceType = deviceType;
        this.deviceId = deviceId;

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(this.apiEndpoint)
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        api = restAdapter.create(RetrofitApiV2Interface.class);

    }

    @Override
    public Observable<AppInitResponse> requestAppInitInfo() {

        // Add order before addAppSignature does not matter, since every add only fills one map.
        // The signature must be the last step: it covers only the params present when it runs, and
        // it returns the finished map rather than the builder.
        Map<String, String> params = new ParamsBuilder()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addExpiration()
                .addApiAppKey()
                .addAppSignature("GET", "/apps/carbontv/init/");

        return api.initApp(params);
    }

    @Override
    public Observable<LogInUserResponse> requestLogin(String username, String password) {
        // The session calls send their query object as the request body and build no param map, so
        // they carry no api_key, expires or signature.
        return api.login(new LogInQuery(username, password));
    }

    @Override
    public Observable<LogInUserResponse> requestFacebookLogin(String authToken) {
        return api.loginFacebook(new LoginFacebookQuery(authToken));
    }

    @Override
    public Observable<LogInUserResponse> requestSignUp(String email, String password, String firstName, String lastName,
                                                       boolean receiveMails) {
        return api.register(new RegistrationQuery(email, password, firstName, lastName, receiveMails));
    }

    @Override
    public Observable<MessageResponse> requestForgotPassword(String email) {
        return api.forgotPassword(new ForgotPasswordQuery(email));
    }

    @Override
    public Observable<MessageResponse> requestLogout() {
        // Sends neither a body nor params, so it carries only the interceptor's header.
        return api.logout();
    }

    @Override
    public Observable<MessageResponse> updateUserAccount(int userId, String userKey, String oldPassword, String password, String firstName, String lastName) {

        // The query takes the new password before the old one, the reverse of this method's
        // parameter order.
        UpdateUserQuery updateUserQuery = new UpdateUserQuery(password, oldPassword, firstName, lastName);
        Map<String, String> pathTags = new HashMap<>();
        // The tag fills the user_id placeholder when the signed path is built, and the same userId
        // goes to api.updateUser, so the signed path and the requested path name the same user.
        pathTags.put("user_id", new Integer(userId).toString());

        // The user key goes under api_key and the user secret signs. addExpiration appears twice;
        // put replaces the entry, so only the later time is sent.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addExpiration()
                .addApiUserKey(userKey)
                .addUserSignature("POST", "/users/{user_id}/account/", pathTags, updateUserQuery);

        // One updateUserQuery object is both the body that was Gson-serialized for signing and the
        // body handed to Retrofit, so the signed JSON comes from the same object that is sent.
        return api.updateUser(userId, updateUserQuery, params);
    }

    @Override
    public Observable<MessageResponse> updateUserSubscription(int userId, String userKey, int contentId, SubscriptionType subscriptionType, SubscriptionAction subscriptionAction) {

        Map<String, String> params;
        // Any action other than SUBSCRIBE maps to DELETE; for example, FOLLOW_SHOW with
        // UNSUBSCRIBE signs DELETE on the shows subscription template with user_id and show_id
        // filled from the tags.
        String method = (subscriptionAction == SubscriptionAction.SUBSCRIBE) ? "POST" : "DELETE";
        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("user_id", new Integer(userId).toString());


        // The type picks the id tag name and the path template, and the inner switch on the action
        // picks the add or remove endpoint. Each tag name must match the placeholder in its
        // template.
        switch (subscriptionType) {
            //subscribe cam
            case FOLLOW_CAM:
                pathTags.put("cam_id", new Integer(contentId).toString());
                switch (subscriptionAction) {
                    case SUBSCRIBE:
                        // Subscribing signs an empty-string body through the four-argument
                        // overload.
                        params = new ParamsBuilder()
                                .addAppId()
                                .addAppVersion()
                                .addDeviceType()
                                .addExpiration()
                                .addApiUserKey(userKey)
                                .addUserSignature(method, "/users/{user_id}/subscriptions/cams/{cam_id}/", pathTags, "");
                        // The same empty string is passed as the request body, so the body sent
                        // matches the body that was signed.
                        return api.subscribeUserToCam(userId, contentId, params, "");
                    case UNSUBSCRIBE:
                        // Removal sends no body, so it is signed with the null-body overload.
                        params = new ParamsBuilder()
                                .addAppId()
                                .addAppVersion()
                                .addDeviceType()
                                .addExpiration()
                                .addApiUserKey(userKey)
                                .addUserSignature(method, "/users/{user_id}/subscriptions/cams/{cam_id}/", pathTags);
                        return api.unsubscribeUserToCam(userId, contentId, params);
                }
                // Reached only when the action matched neither case; control then leaves the
                // switch and reaches the null return.
                break;
            // subscribe show
            case FOLLOW_SHOW:
                pathTags.put("show_id", new Integer(contentId).toString());
                switch (subscriptionAction) {
                    case SUBSCRIBE:
                        // Same shape as the cam branch, with the show template and the show_id
                        // tag.
                        params = new ParamsBuilder()
                                .addAppId()
                                .addAppVersion()
                                .addDeviceType()
                                .addExpiration()
                                .addApiUserKey(userKey)
                                .addUserSignature(method, "/users/{user_id}/subscriptions/shows/{show_id}/", pathTags, "");
                        return api.subscribeUserToShow(userId, contentId, params, "");
                    case UNSUBSCRIBE:
                        params = new ParamsBuilder()
                                .addAppId()
                                .addAppVersion()
                                .addDeviceType()
                                .addExpiration()
                                .addApiUserKey(userKey)
                                .addUserSignature(method, "/users/{user_id}/subscriptions/shows/{show_id}/", pathTags);
                        return api.unsubscribeUserToShow(userId, contentId, params);
                }
                break;
            // add or remove playlist video
            case PLAYLIST_VIDEO:
                pathTags.put("video_id", new Integer(contentId).toString());
                switch (subscriptionAction) {
                    case SUBSCRIBE:
                        // Playlist additions use the queue path under the user, keyed by video_id.
                        params = new ParamsBuilder()
                                .addAppId()
                                .addAppVersion()
                                .addDeviceType()
                                .addExpiration()
                                .addApiUserKey(userKey)
                                .addUserSignature(method, "/users/{user_id}/queue/{video_id}/", pathTags, "");
                        return api.addVideoToUserPlaylist(userId, contentId, params, "");
                    case UNSUBSCRIBE:
                        params = new ParamsBuilder()
                                .addAppId()
                                .addAppVersion()
                                .addDeviceType()
                                .addExpiration()
                                .addApiUserKey(userKey)
                                .addUserSignature(method, "/users/{user_id}/queue/{video_id}/", pathTags);
                        return api.removeVideoFromUserPlaylist(userId, contentId, params);
                }
                break;
        }

        // Returned when no type-and-action pair above produced a call, so the caller receives null
        // instead of an Observable.
        return null;
    }

    @Override
    public Observable<ShowsResponse> getUserShowsSubscriptions(int userId, String userKey) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("user_id", new Integer(userId).toString());

        // include_seasons=yes is added before signing, so it is covered by the signature like
        // every other param.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .includeSeasons()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addApiUserKey(userKey)
                .addUserSignature("GET", "/users/{user_id}/subscriptions/shows/", pathTags);

        return api.getUserShowsSubscriptions(userId, params);
    }

    @Override
    public Observable<CamsResponse> getUserCamsSubscriptions(int userId, String userKey) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("user_id", new Integer(userId).toString());

        // Lists the user's cam subscriptions, signed with the user key and user secret; the second
        // addExpiration overwrites the first.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addExpiration()
                .addDeviceType()
                .addApiUserKey(userKey)
                .addUserSignature("GET", "/users/{user_id}/subscriptions/cams/", pathTags);

        return api.getUserCamsSubscriptions(userId, params);
    }

    @Override
    public Observable<VideosResponse> getUserPlaylist(int userId, String userKey) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("user_id", new Integer(userId).toString());

        // The user's queue is fetched with include_seasons and include_ads both set to yes.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .includeSeasons()
                .includeAds(true)
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addApiUserKey(userKey)
                .addUserSignature("GET", "/users/{user_id}/queue/", pathTags);

        return api.getUserPlaylist(userId, params);
    }

    @Override
    public Observable<SearchResponse> requestSearchAllTypes(String term, int limit, int offset) {

        // All three searches sign the same /search/ path. They differ only in the type value that
        // addSearchTerm writes and in the api method, which yields a different response type.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addLimit(limit)
                .addOffset(offset)
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addSearchTerm(term, SearchType.ALL)
                .addApiAppKey()
                .addAppSignature("GET", "/search/");

        return api.searchForTermAtAnyType(params);
    }

    @Override
    public Observable<SearchShowsResponse> requestSearchShowsTypes(String term, int limit, int offset) {

        // SearchType.SHOWS fixes the type param; paging follows the addLimit and addOffset rules.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addLimit(limit)
                .addOffset(offset)
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addSearchTerm(term, SearchType.SHOWS)
                .addApiAppKey()
                .addAppSignature("GET", "/search/");

        return api.searchForTermAtShows(params);
    }

    @Override
    public Observable<SearchVideosResponse> requestSearchVideoTypes(String term, SearchType searchType, int limit, int offset) {

        // searchType comes from the caller, so a null value fails inside addSearchTerm when
        // asString is called.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addLimit(limit)
                .addOffset(offset)
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addSearchTerm(term, searchType)
                .addApiAppKey()
                .addAppSignature("GET", "/search/");

        return api.searchForTermAtVideos(params);
    }

    @Override
    public Observable<ShowcaseResponse> retrieveShowCase(int page, boolean includeAds) {

        // page is sent only when positive: page 0 leaves the key out, page 2 sends "2".
        // include_ads is sent only when includeAds is true, while seasons and channels are always
        // requested.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addPage(page)
                .includeAds(includeAds)
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .includeSeasons()
                .includeChannels()
                .addApiAppKey()
                .addAppSignature("GET", "/showcase/");

        return api.getShowcase(params);
    }

    @Override
    public Observable<VideoResponse> retrieveVideo(String id) {

        Map<String, String> pathTags = new HashMap<>();
        // The string id goes unchanged into the tag map and into api.getVideo, so the signed path
        // and the requested path use the same text.
        pathTags.put("video_id", id);

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .includeAds(true)
                .addApiAppKey()
                .addAppSignature("GET", "/videos/{video_id}/", pathTags);

        return api.getVideo(id, params);
    }

    @Override
    public Observable<ShowsResponse> retrieveShows(int limit, int offset, boolean popular) {

        // One flag picks both the signed path and the api method at the return; they must change
        // together, or the signature would be computed over a different path from the one
        // requested.
        String path = (popular) ? "/shows/popular/" : "/shows/";

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .includeSeasons()
                .addApiAppKey()
                .addAppSignature("GET", path);

        return (popular) ? api.getPopularShows(params) : api.getShows(params);
    }

    @Override
    public Observable<ShowResponse> retrieveShow(String showId) {
        // Writes a log entry at Log.wtf level on every call.
        Log.wtf("Pointer:", "retrieveShow/Observable");
        Map<String, String> pathTags = new HashMap<>();
        // The show id is passed as a string both to the tag map and to api.getShow.
        pathTags.put("show_id", showId);

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .includeSeasons()
                .addApiAppKey()
                .addAppSignature("GET", "/shows/{show_id}/", pathTags);

        return api.getShow(showId, params);
    }

    @Override
    public Observable<TrailerResponse> retrieveShowTrailer(int showId) {

        Map<String, String> pathTags = new HashMap<>();
        // The int id is converted to text for the tag, while the int itself goes to
        // api.getShowTrailer.
        pathTags.put("show_id", new Integer(showId).toString());

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addApiAppKey()
                .addAppSignature("GET", "/shows/{show_id}/trailer/", pathTags);

        return api.getShowTrailer(showId, params);
    }

    @Override
    public Observable<VideosResponse> retrieveShowRecentVideos(int showId, VideoType videoType, int limit, int offset, boolean includeAds) {

        // isClipCategory is checked here for the path and again at the return for the method. For
        // example, a clip type signs /shows/{show_id}/recent/clips/ and calls getRecentClips; any
        // other type uses the episodes path and method.
        String path = videoType.isClipCategory() ? "/shows/{show_id}/recent/clips/" : "/shows/{show_id}/recent/episodes/";

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("show_id", new Integer(showId).toString());

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addLimit(limit)
                .addOffset(offset)
                .includeAds(includeAds)
                .addApiAppKey()
                .addAppSignature("GET", path, pathTags);

        return (videoType.isClipCategory()) ? api.getRecentClips(showId, params) : api.getRecentEpisodes(showId, params);
    }

    @Override
    public Observable<VideosResponse> retrieveShowVideos(int showId, VideoType videoType, int limit, int offset, boolean includeAds) {

        // Same clip-or-episode split as the recent variant, over the full show listing paths.
        String path = videoType.isClipCategory() ? "/shows/{show_id}/clips/" : "/shows/{show_id}/episodes/";

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("show_id", new Integer(showId).toString());

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addLimit(limit)
                .addOffset(offset)
                .includeAds(includeAds)
                .addApiAppKey()
                .addAppSignature("GET", path, pathTags);

        return (videoType.isClipCategory()) ? api.getClips(showId, params) : api.getEpisodes(showId, params);
    }

    @Override
    public Observable<VideosResponse> retrieveSeasonShowVideos(int showId, int seasonId, VideoType videoType, boolean includeAds) {

        // Two tags fill the two placeholders; this request sends no limit or offset.
        String path = videoType.isClipCategory() ? "/shows/{show_id}/seasons/{season_id}/clips/"
                : "/shows/{show_id}/seasons/{season_id}/episodes/";

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("show_id", new Integer(showId).toString());
        pathTags.put("season_id", new Integer(seasonId).toString());

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .includeAds(includeAds)
                .addApiAppKey()
                .addAppSignature("GET", path, pathTags);

        // As in the other split methods, the api method must follow the same isClipCategory result
        // that chose the signed path.
        return (videoType.isClipCategory()) ? api.getSeasonClips(showId, seasonId, params) : api.getSeasonEpisodes(showId, seasonId, params);
    }


    @Override
    public Observable<ShowsResponse> retrieveYMALShows(int showId, int limit, int offset) {

        Map<String, String> pathTags = new HashMap<>();
        // addLimit and addOffset omit values of zero or less, so such values leave the keys out of
        // both the query and the signature.
        pathTags.put("show_id", new Integer(showId).toString());

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addLimit(limit)
                .addOffset(offset)
                .addAppVersion()
                .addApiAppKey()
                .addAppSignature("GET", "/shows/{show_id}/you-might-also-like/", pathTags);


        return api.getYMALShows(showId, params);
    }

    @Override
    public Observable<VideosResponse> retrieveTrailers(int limit, int offset) {

        // Show trailers are signed with the app key and app secret, with no path tags.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addLimit(limit)
                .addOffset(offset)
                .addAppVersion()
                .addApiAppKey()
                .addAppSignature("GET", "/shows/trailers/");

        return api.getTrailers(params);
    }

    @Override
    public Observable<VideosResponse> retrieveYMALVideos(int userId, String userKey, int videoId, int limit, int offset) {

        // Both ids are path tags, and the call is signed with the user key and user secret,
        // because the path sits under the user.
        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("user_id", new Integer(userId).toString());
        pathTags.put("video_id", new Integer(videoId).toString());

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addLimit(limit)
                .addOffset(offset)
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addApiUserKey(userKey)
                .addUserSignature("GET", "/users/{user_id}/you-might-also-like/videos/{video_id}/", pathTags);

        return api.getYMALVideos(userId, videoId, params);
    }

    @Override
    public Observable<CarbonScoreRespose> postCarbonScore(int showId, int carbonScore, int userId, String userKey) {
        // The score travels in the JSON body rather than as a query param, and this same object is
        // both signed and sent.
        CarbonScoreQuery carbonScoreQuery = new CarbonScoreQuery(carbonScore);

        Map<String, String> pathTags = new HashMap<>();
        // Integer.toString gives the same text as the Integer-wrapping form used elsewhere.
        pathTags.put("show_id", Integer.toString(showId));
        pathTags.put("user_id", Integer.toString(userId));

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addApiUserKey(userKey)
                .addUserSignature("POST", "/users/{user_id}/carbon_scores/shows/{show_id}", pathTags, carbonScoreQuery);

        return api.postCarbonScore(showId, userId, carbonScoreQuery, params);
    }

    @Override
    public Observable<CarbonScoreRespose> getCarbonScore(int showId, int userId, String userKey) {

        // Same path and tags as postCarbonScore, but signed as a GET with no body.
        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("show_id", Integer.toString(showId));
        pathTags.put("user_id", Integer.toString(userId));

        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addAppVersion()
                .addDeviceType()
                .addApiUserKey(userKey)
                .addUserSignature("GET", "/users/{user_id}/carbon_scores/shows/{show_id}", pathTags);

        return api.getCarbonScore(showId, userId, params);
    }

    @Override
    public Observable<ChannelResponse> retrieveChannel(String id) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("channel_id", id);

        // Channel lookup by string id, with include_seasons set.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .includeSeasons()
                .addApiAppKey()
                .addAppSignature("GET", "/channels/{channel_id}/", pathTags);

        return api.getChannel(id, params);
    }

    @Override
    public Observable<ChannelsResponse> retrieveChannels(int limit, int offset) {

        // Paged channel list, signed with the app key.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .addApiAppKey()
                .addAppSignature("GET", "/channels/");

        return api.getChannels(params);
    }

    @Override
    public Observable<ShowsResponse> retrieveChannelShows(int channelId, int limit, int offset) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("channel_id", new Integer(channelId).toString());

        // includeSeasons sits after addApiAppKey here; order among adds is free, since they all
        // land in one map before signing.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .addApiAppKey()
                .includeSeasons()
                .addAppSignature("GET", "/channels/{channel_id}/shows/popular/", pathTags);

        return api.getChannelShows(channelId, params);
    }

    @Override
    public Observable<VideosResponse> retrieveChannelTrendingVideos(int channelId, int limit, int offset) {
        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("channel_id", new Integer(channelId).toString());

        // Trending videos come from the channel's playlist path.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .addApiAppKey()
                .addAppSignature("GET", "/channels/{channel_id}/playlist/", pathTags);

        return api.getChannelTrendingVideos(channelId, params);
    }

    @Override
    public Observable<VideosResponse> retrieveChannelFeaturedVideos(int channelId, int limit, int offset) {
        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("channel_id", new Integer(channelId).toString());

        // Featured videos come from the channel's videos path and always ask for ads.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .includeAds(true)
                .addApiAppKey()
                .addAppSignature("GET", "/channels/{channel_id}/videos/", pathTags);

        return api.getChannelFeaturedVideos(channelId, params);
    }

    @Override
    public Observable<NetworksResponse> retrieveNetworks(int limit, int offset) {

        // Paged network list.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .addApiAppKey()
                .addAppSignature("GET", "/networks/");

        return api.getNetworks(params);
    }

    @Override
    public Observable<CamsResponse> retrieveCams(int limit, int offset) {

        // Paged cam list.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .addApiAppKey()
                .addAppSignature("GET", "/cams/");

        return api.getCams(params);
    }


    @Override
    public Observable<NetworkResponse> retrieveNetwork(String networkId) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("network_id", networkId);

        // Network lookup by string id; the same string goes to the tag map and to the api call.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addApiAppKey()
                .addAppSignature("GET", "/networks/{network_id}/", pathTags);

        return api.getNetwork(networkId, params);
    }

    @Override
    public Observable<ShowsResponse> retrieveNetworkShows(int networkId, int limit, int offset) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("network_id", new Integer(networkId).toString());

        // Network shows are paged and requested with seasons.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .includeSeasons()
                .addApiAppKey()
                .addAppSignature("GET", "/networks/{network_id}/shows/", pathTags);

        return api.getNetworkShows(networkId, params);
    }

    @Override
    public Observable<NetworkFeaturedResponse> retrieveNetworkFeatured(int networkId) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("network_id", new Integer(networkId).toString());

        // Fetches a network's featured content with no paging params.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addApiAppKey()
                .addAppSignature("GET", "/networks/{network_id}/featured/", pathTags);

        return api.getNetworkFeatured(networkId, params);
    }

    @Override
    public Observable<CamResponse> retrieveCam(String camId) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("cam_id", camId);

        // Cam lookup by string id.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addApiAppKey()
                .addAppSignature("GET", "/cams/{cam_id}/", pathTags);

        return api.getCam(camId, params);
    }

    @Override
    public Observable<VideosResponse> retrieveCamRecentClips(int camId, int limit, int offset, boolean includeAds) {

        Map<String, String> pathTags = new HashMap<>();
        pathTags.put("cam_id", new Integer(camId).toString());

        // Recent clips for a cam; include_ads is added only when requested.
        Map<String, String> params = new ParamsBuilder()
                .addExpiration()
                .addAppId()
                .addDeviceType()
                .addAppVersion()
                .addLimit(limit)
                .addOffset(offset)
                .includeAds(includeAds)
                .addApiAppKey()
                .addAppSignature("GET", "/cams/{cam_id}/recent/clips", pathTags);

        return api.getCamRecentClips(camId, params);
    }

    @Override
    public AppApis getAppConnector() {
        // Each facet getter returns this same instance, so the facets share the adapter, the proxy
        // and the identity fields.
        return this;
    }

    @Override
    public HomeApis getHomeConnector() {
        return this;
    }

    @Override
    public SessionApis getSessionConnector() {
        return this;
    }

    @Override
    public ChannelApis getChannelConnector() {
        return this;
    }

    @Override
    public NetworkApis getNetworkConnector() {
        return this;
    }

    @Override
    public ShowApis getShowConnector() {
        return this;
    }

    @Override
    public CamApis getCamConnector() {
        return this;
    }

    @Override
    public SearchApis getSearchConnector() {
        return this;
    }

    @Override
    public ContentSubscriptionsApis getSubscriptionsConnector() {
        return this;
    }


    /**
     * Collects the query params for one request. As an inner class it reads the connector's
     * identity fields at add time, and a fresh builder per request keeps params from carrying over
     * between calls. The add methods return the builder for chaining, while the signature methods
     * return the finished map and end the chain.
     */
    private class ParamsBuilder {

        /**
         * Holds one value per key, so a repeated add overwrites; for example, addApiAppKey
         * followed by addApiUserKey leaves only the user key.
         */
        Map<String, String> params = new HashMap<>();

        protected ParamsBuilder() {

        }

        // Signs method, versioned request path, query params and JSON body with the given secret
        public <T> Map<String, String> addSignature(String appSecret, String method, String path, Map<String, String> pathTags, T postBody) {
            // With a null postBody the signed body stays empty; otherwise the object's Gson JSON
            // is signed.
            String body = "";
            if (postBody != null) {
                body = new Gson().toJson(postBody);
            }
            // This version prefix goes in front of the path that getRequestPath builds from the
            // template and its tags, and that combined path is what gets signed.
            String apiVersion = "/v2";

            // getParams() is evaluated before the put, so the signature is computed over the
            // params without itself and is then stored under signature in the same map that is
            // returned.
            params.put("signature", SignatureGenerator.generateSignature(appSecret, method, apiVersion + SignatureGenerator.getRequestPath(path, pathTags), getParams(), body));
            return params;
        }


        /**
         * These overloads differ only in the secret, app or user, and in whether a body or a tag
         * map is supplied. A missing tag map becomes an empty map, and a missing body becomes
         * null.
         */
        public <T> Map<String, String> addAppSignature(String method, String path, Map<String, String> pathTags, T postBody) {
            return addSignature(SignatureGenerator.REST_API_APP_SECRET, method, path, pathTags, postBody);
        }

        public <T> Map<String, String> addUserSignature(String method, String path, Map<String, String> pathTags, T postBody) {
            return addSignature(SignatureGenerator.REST_API_USER_SECRET, method, path, pathTags, postBody);
        }

        public <T> Map<String, String> addAppSignature(String method, String path, Map<String, String> pathTags) {
            return addSignature(SignatureGenerator.REST_API_APP_SECRET, method, path, pathTags, null);
        }

        public <T> Map<String, String> addUserSignature(String method, String path, Map<String, String> pathTags) {
            return addSignature(SignatureGenerator.REST_API_USER_SECRET, method, path, pathTags, null);
        }

        public <T> Map<String, String> addAppSignature(String method, String path) {
            return addSignature(SignatureGenerator.REST_API_APP_SECRET, method, path, new HashMap<String, String>(), null);
        }

        public <T> Map<String, String> addUserSignature(String method, String path) {
            return addSignature(SignatureGenerator.REST_API_USER_SECRET, method, path, new HashMap<String, String>(), null);
        }

        /**
         * Sends an expiry 900 seconds (60 * 15) ahead, computed by generateExpirationTime and
         * stored as text. It must be added before the signature to be covered by it.
         */
        public ParamsBuilder addExpiration() {
            final long secondsExpirationLength = 60 * 15;
            params.put("expires", String.valueOf(SignatureGenerator.generateExpirationTime(secondsExpirationLength)));
            return this;
        }

        public ParamsBuilder addApiUserKey(String apiUserKey) {
            // Uses the same api_key slot as addApiAppKey; user-scoped calls pair this with a user
            // signature.
            params.put("api_key", apiUserKey);
            return this;
        }

        public ParamsBuilder addApiAppKey() {
            // The app key constant passes through filterString before it is stored.
            params.put("api_key", SignatureGenerator.filterString(SignatureGenerator.REST_API_APP_KEY));
            return this;
        }

        public ParamsBuilder addAppId() {
            // Reads the outer field at call time, so it sends whatever value setupConnector last
            // stored.
            params.put("app_id", appId);
            return this;
        }

        public ParamsBuilder addUserId(int userId) {
            // Sends user_id as a query param, separate from the user_id path tag used to build
            // signed paths.
            params.put("user_id", String.valueOf(userId));
            return this;
        }

        public ParamsBuilder addAppVersion() {
            params.put("app_version", appVersion);
            return this;
        }

        public ParamsBuilder addDeviceType() {
            params.put("device_type", deviceType);
            return this;
        }

        public ParamsBuilder addDeviceId() {
            // Sends the deviceId stored by setupConnector.
            params.put("device_id", deviceId);
            return this;
        }

        public ParamsBuilder addCarbonScore(int score) {
            // Puts the score into the query map, unlike postCarbonScore, which sends it in the
            // body.
            params.put("carbon_score", Integer.toString(score));
            return this;
        }

        public ParamsBuilder addLimit(int limit) {
            // Limits of zero or less are left out; for example, limit 0 sends no key and limit 25
            // sends "25".
            if (limit > 0) {
                params.put("limit", Integer.toString(limit));
            }
            return this;
        }

        public ParamsBuilder addOffset(int offset) {
            // An offset of 0 is sent the same way as no offset, by leaving the key out.
            if (offset > 0) {
                params.put("offset", Integer.toString(offset));
            }
            return this;
        }

        public ParamsBuilder addPage(int page) {
            if (page > 0) {
                params.put("page", Integer.toString(page));
            }
            return this;
        }

        public ParamsBuilder includeAds(boolean includeAds) {
            // false leaves the key out instead of sending a "no" value.
            if (includeAds) {
                params.put("include_ads", "yes");
            }
            return this;
        }

        public ParamsBuilder includeSeasons() {
            // Unconditional, unlike includeAds.
            params.put("include_seasons", "yes");
            return this;
        }

        public ParamsBuilder includeChannels() {
            params.put("include_channels", "yes");
            return this;
        }

        public ParamsBuilder addSearchTerm(String searchTerm, SearchType type) {
            // A null type throws NullPointerException at asString. This shares the type key with
            // addEntryType, so whichever call runs later wins.
            params.put("term", searchTerm);
            params.put("type", type.asString());
            return this;
        }

        public ParamsBuilder addWantsSponsorEmails(boolean sponsorEmails) {
            // Unlike the include flags, false is sent explicitly as "no".
            params.put("wants_sponsor_emails", sponsorEmails ? "yes" : "no");
            return this;
        }

        public ParamsBuilder addEntryType(String type) {
            params.put("type", type);
            return this;
        }

        public ParamsBuilder addHttpMethod(String httpMethod) {
            // Puts the HTTP method name into the query map under method.
            params.put("method", httpMethod);
            return this;
        }

        public Map<String, String> getParams() {
            // Returns the live map, not a copy, so later puts, including the signature, are
            // visible to anyone who holds it.
            return params;
        }

    }
}
