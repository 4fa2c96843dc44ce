package com.lanlanex.carbontv.api.Retrofit;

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

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * All Networking APIs done through the Retrofit Mechanism.
 */
public interface RetrofitApiV2Interface {
    /**
     * Gets current showcase configuration determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ShowcaseResponse} with showcase's video info.
     */
    @GET("/showcase/")
    Observable<ShowcaseResponse> getShowcase(@QueryMap Map<String, String> options);

    /**
     * Gets current shows configuration determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ShowsResponse} with shows's video info.
     */
    @GET("/shows/")
    Observable<ShowsResponse> getShows(@QueryMap Map<String, String> options);

    /**
     * Gets current channels configuration determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ChannelsResponse} with channels's info.
     */
    @GET("/channels/")
    Observable<ChannelsResponse> getChannels(@QueryMap Map<String, String> options);

    /**
     * Gets current cams configuration determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link CamsResponse} with cams's info.
     */
    @GET("/cams/")
    Observable<CamsResponse> getCams(@QueryMap Map<String, String> options);

    /**
     * Gets current networks configuration determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link NetworksResponse} with networks's info.
     */
    @GET("/networks/")
    Observable<NetworksResponse> getNetworks(@QueryMap Map<String, String> options);

    /**
     * Gets current shows sorted by popularity.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ShowsResponse} with shows's info.
     */
    @GET("/shows/popular/")
    Observable<ShowsResponse> getPopularShows(@QueryMap Map<String, String> options);

    /**
     * Retrieves a video by an Id given from this app source.
     *
     * @param videoIdentifier Id of the video to retrieve.
     * @param options         query options for the request.
     * @return an asynchronous call defined to return a {@link VideoResponse} with the video info.
     */
    @GET("/videos/{video_id}/")
    Observable<VideoResponse> getVideo(@Path("video_id") String videoIdentifier, @QueryMap Map<String, String> options);

    /**
     * Retrieves a show by an Id given from this app source.
     *
     * @param showIdentifier Id of the show to retrieve.
     * @param options        query options for the request.
     * @return an asynchronous call defined to return a {@link ShowResponse} with the show's info.
     */
    @GET("/shows/{show_id}/")
    Observable<ShowResponse> getShow(@Path("show_id") String showIdentifier, @QueryMap Map<String, String> options);

    /**
     * Logs in a user requested with {@link LogInQuery}.
     *
     * @param logInQuery login information with other parameters in the request.
     * @return an asynchronous call defined to return a {@link LogInUserResponse} containing the
     * user's information and the session token.
     */
    @POST("/users/login/")
    Observable<LogInUserResponse> login(@Body LogInQuery logInQuery);

    /**
     * Registers a user to the server.
     *
     * @param registrationQuery registration information with other parameters in the request.
     * @return an asynchronous call defined to return a {@link LogInUserResponse} containing the
     * user's information and the session token.
     */
    @POST("/users/register/")
    Observable<LogInUserResponse> register(@Body RegistrationQuery registrationQuery);

    /**
     * Logs in a user from facebook requested with {@link LoginFacebookQuery}.
     *
     * @param loginFacebookQuery login information with other parameters in the request.
     * @return an asynchronous call defined to return a {@link LogInUserResponse} containing the
     * user's information and the session token.
     */
    @POST("/users/login/facebook/")
    Observable<LogInUserResponse> loginFacebook(@Body LoginFacebookQuery loginFacebookQuery);

    /**
     * Logs out the current logged in user.
     *
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @POST("/users/logout/")
    Observable<MessageResponse> logout();

    /**
     * Updates the account of a given user.
     *
     * @param userId          for the app.
     * @param updateUserQuery parameters in the request.
     * @param options         query options for the request.
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @POST("/users/{user_id}/account/")
    Observable<MessageResponse> updateUser(@Path("user_id") int userId, @Body UpdateUserQuery updateUserQuery, @QueryMap Map<String, String> options);


    /**
     * Gets the episodes of a given show.
     *
     * @param showId          for the app.
     * @param episodesOptions query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/shows/{show_id}/episodes/")
    Observable<VideosResponse> getEpisodes(@Path("show_id") int showId, @QueryMap Map<String, String> episodesOptions);

    /**
     * Gets the clips of a given show.
     *
     * @param showId         for the app.
     * @param clipsOptions   query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/shows/{show_id}/clips/")
    Observable<VideosResponse> getClips(@Path("show_id") int showId, @QueryMap Map<String, String> clipsOptions);

    /**
     * Gets the recent episodes of a given show.
     *
     * @param showId               for the app.
     * @param recentEpisodeOptions query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/shows/{show_id}/recent/episodes/")
    Observable<VideosResponse> getRecentEpisodes(@Path("show_id") int showId, @QueryMap Map<String, String> recentEpisodeOptions);

    /**
     * Gets the recent clips of a given show.
     *
     * @param showId               for the app.
     * @param recentClipsOptions query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/shows/{show_id}/recent/clips/")
    Observable<VideosResponse> getRecentClips(@Path("show_id") int showId, @QueryMap Map<String, String> recentClipsOptions);

    /**
     * Gets the trailer of a given show.
     *
     * @param showId  for the app.
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link TrailerResponse} with the trailer info.
     */
    @GET("/shows/{show_id}/trailer/")
    Observable<TrailerResponse> getShowTrailer(@Path("show_id") int showId, @QueryMap Map<String, String> options);

    /**
     * Gets current shows trailers determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse} with trailers's video info.
     */
    @GET("/shows/trailers/")
    Observable<VideosResponse> getTrailers(@QueryMap Map<String, String> options);

    /**
     * Gets the episodes of a given season of a show.
     *
     * @param showId               for the app.
     * @param seasonId             for the app.
     * @param seasonEpisodeOptions query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/shows/{show_id}/seasons/{season_id}/episodes/")
    Observable<VideosResponse> getSeasonEpisodes(@Path("show_id") int showId, @Path("season_id") int seasonId, @QueryMap Map<String, String> seasonEpisodeOptions);

    /**
     * Gets the clips of a given season of a show.
     *
     * @param showId           for the app.
     * @param seasonId         for the app.
     * @param seasonClipOption query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/shows/{show_id}/seasons/{season_id}/clips/")
    Observable<VideosResponse> getSeasonClips(@Path("show_id") int showId, @Path("season_id") int seasonId, @QueryMap Map<String, String> seasonClipOption);

    /**
     * Adds a video to the playlist of a given user.
     *
     * @param userId          for the app.
     * @param videoId         for the app.
     * @param options         query options for the request.
     * @param emptyBody       body of the request.
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @POST("/users/{user_id}/queue/{video_id}/")
    Observable<MessageResponse> addVideoToUserPlaylist(@Path("user_id") int userId,
                                                       @Path("video_id") int videoId,
                                                       @QueryMap Map<String, String> options,
                                                       @Body String emptyBody);

    /**
     * Removes a video from the playlist of a given user.
     *
     * @param userId   for the app.
     * @param videoId  for the app.
     * @param options  query options for the request.
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @DELETE("/users/{user_id}/queue/{video_id}/")
    Observable<MessageResponse> removeVideoFromUserPlaylist(@Path("user_id") int userId,
                                                            @Path("video_id") int videoId,
                                                            @QueryMap Map<String, String> options);

    /**
     * Gets the playlist of a given user.
     *
     * @param userId                    for the app.
     * @param options                   query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/users/{user_id}/queue/")
    Observable<VideosResponse> getUserPlaylist(@Path("user_id") int userId,
                                               @QueryMap Map<String, String> options);

    /**
     * Subscribes a given user to a show.
     *
     * @param userId                                      for the app.
     * @param showId                                      for the app.
     * @param addUserSubscriptionToContentTypeQueryMap query options for the request.
     * @param emptyBody                                   body of the request.
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @POST("/users/{user_id}/subscriptions/shows/{show_id}/")
    Observable<MessageResponse> subscribeUserToShow(@Path("user_id") int userId,
                                                    @Path("show_id") int showId,
                                                    @QueryMap Map<String, String> addUserSubscriptionToContentTypeQueryMap,
                                                    @Body String emptyBody);

    /**
     * Subscribes a given user to a cam.
     *
     * @param userId                                      for the app.
     * @param camId                                       id of the cam.
     * @param addUserSubscriptionToContentTypeQueryMap query options for the request.
     * @param emptyBody                                   body of the request.
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @POST("/users/{user_id}/subscriptions/cams/{cam_id}/")
    Observable<MessageResponse> subscribeUserToCam(@Path("user_id") int userId,
                                                   @Path("cam_id") int camId,
                                                   @QueryMap Map<String, String> addUserSubscriptionToContentTypeQueryMap,
                                                   @Body String emptyBody);

    /**
     * Unsubscribes a given user from a show.
     *
     * @param userId                                      for the app.
     * @param showId                                      for the app.
     * @param removeUserSubscriptionToContentTypeQueryMap query options for the request.
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @DELETE("/users/{user_id}/subscriptions/shows/{show_id}/")
    Observable<MessageResponse> unsubscribeUserToShow(@Path("user_id") int userId,
                                                      @Path("show_id") int showId,
                                                      @QueryMap Map<String, String> removeUserSubscriptionToContentTypeQueryMap);

    /**
     * Unsubscribes a given user from a cam.
     *
     * @param userId                                      for the app.
     * @param camId                                       id of the cam.
     * @param removeUserSubscriptionToContentTypeQueryMap query options for the request.
     * @return an asynchronous call defined to return a {@link MessageResponse}
     */
    @DELETE("/users/{user_id}/subscriptions/cams/{cam_id}/")
    Observable<MessageResponse> unsubscribeUserToCam(@Path("user_id") int userId,
                                                     @Path("cam_id") int camId,
                                                     @QueryMap Map<String, String> removeUserSubscriptionToContentTypeQueryMap);

    /**
     * Gets current shows subscriptions determined for the user to display from this app source.
     *
     * @param userId  for the app.
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ShowsResponse} with shows's info.
     */
    @GET("/users/{user_id}/subscriptions/shows/")
    Observable<ShowsResponse> getUserShowsSubscriptions(@Path("user_id") int userId, @QueryMap Map<String, String> options);

    /**
     * Gets current cams subscriptions determined for the user to display from this app source.
     *
     * @param userId  for the app.
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link CamsResponse} with cams's info.
     */
    @GET("/users/{user_id}/subscriptions/cams/")
    Observable<CamsResponse> getUserCamsSubscriptions(@Path("user_id") int userId, @QueryMap Map<String, String> options);

    /**
     * Gets the initialization info for this app.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link AppInitResponse} with the app's init info.
     */
    @GET("/apps/carbontv/init/")
    Observable<AppInitResponse> initApp(@QueryMap Map<String, String> options);

    /**
     * Searches a term at any content type.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link SearchResponse} with the search results.
     */
    @GET("/search/")
    Observable<SearchResponse> searchForTermAtAnyType(@QueryMap Map<String, String> options);

    /**
     * Searches a term at videos.
     *
     * @param searchTermForVideos query options used to search videos in a specific type
     * @return an asynchronous call defined to return a {@link SearchVideosResponse} with the search results.
     */
    @GET("/search/")
    Observable<SearchVideosResponse> searchForTermAtVideos(@QueryMap Map<String, String> searchTermForVideos);

    /**
     * Searches a term at shows.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link SearchShowsResponse} with the search results.
     */
    @GET("/search/")
    Observable<SearchShowsResponse> searchForTermAtShows(@QueryMap Map<String, String> options);

    /**
     * Gets the "you might also like" shows of a given show.
     *
     * @param showId            for the app.
     * @param ymalShowsOptions  query options for the request.
     * @return an asynchronous call defined to return a {@link ShowsResponse}
     */
    @GET("/shows/{show_id}/you-might-also-like/")
    Observable<ShowsResponse> getYMALShows(@Path("show_id") int showId, @QueryMap Map<String, String> ymalShowsOptions);

    /**
     * Gets the "you might also like" videos of a given video for a user.
     *
     * @param userId            for the app.
     * @param videoId           for the app.
     * @param ymalVideosOptions query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse}
     */
    @GET("/users/{user_id}/you-might-also-like/videos/{video_id}/")
    Observable<VideosResponse> getYMALVideos(@Path("user_id") int userId, @Path("video_id") int videoId, @QueryMap Map<String, String> ymalVideosOptions);

    /**
     * Posts the carbon score of a user for a given show.
     *
     * @param showId               for the app.
     * @param userId               for the app.
     * @param carbonScoreRequested score to post.
     * @param carbonScoreOptions   query options for the request.
     * @return an asynchronous call defined to return a {@link CarbonScoreRespose}
     */
    @POST("/users/{user_id}/carbon_scores/shows/{show_id}")
    Observable<CarbonScoreRespose> postCarbonScore(@Path("show_id") int showId, @Path("user_id") int userId, @Body CarbonScoreQuery carbonScoreRequested, @QueryMap Map<String, String> carbonScoreOptions);

    /**
     * Gets the carbon score of a user for a given show.
     *
     * @param showId             for the app.
     * @param userId             for the app.
     * @param carbonScoreOptions query options for the request.
     * @return an asynchronous call defined to return a {@link CarbonScoreRespose}
     */
    @GET("/users/{user_id}/carbon_scores/shows/{show_id}")
    Observable<CarbonScoreRespose> getCarbonScore(@Path("show_id") int showId, @Path("user_id") int userId, @QueryMap Map<String, String> carbonScoreOptions);

    /**
     * Gets current channel information for the given channel name,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ChannelResponse} with the channel's info.
     */
    @GET("/channels/{channel_id}/")
    Observable<ChannelResponse> getChannel(@Path("channel_id") String channelName, @QueryMap Map<String, String> options);

    /**
     * Gets current channel featured videos for the given channel id,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse} with the videos info.
     */
    @GET("/channels/{channel_id}/videos/")
    Observable<VideosResponse> getChannelFeaturedVideos(@Path("channel_id") int channelId, @QueryMap Map<String, String> options);

    /**
     * Gets current channel shows for the given channel id,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ShowsResponse} with the shows info.
     */
    @GET("/channels/{channel_id}/shows/popular/")
    Observable<ShowsResponse> getChannelShows(@Path("channel_id") int channelId, @QueryMap Map<String, String> options);

    /**
     * Gets current channel trending videos for the given channel id,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse} with the videos info.
     */
    @GET("/channels/{channel_id}/playlist/")
    Observable<VideosResponse> getChannelTrendingVideos(@Path("channel_id") int channelId, @QueryMap Map<String, String> options);

    /**
     * Gets current network information for the given network name,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link NetworkResponse} with the network's info.
     */
    @GET("/networks/{network_id}/")
    Observable<NetworkResponse> getNetwork(@Path("network_id") String networkName, @QueryMap Map<String, String> options);

    /**
     * Gets current network featured content for the given network id,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link NetworkFeaturedResponse} with the featured info.
     */
    @GET("/networks/{network_id}/featured/")
    Observable<NetworkFeaturedResponse> getNetworkFeatured(@Path("network_id") int networkId, @QueryMap Map<String, String> options);

    /**
     * Gets current network shows for the given network id,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link ShowsResponse} with the shows info.
     */
    @GET("/networks/{network_id}/shows/")
    Observable<ShowsResponse> getNetworkShows(@Path("network_id") int networkId, @QueryMap Map<String, String> options);

    /**
     * Gets current cam information for the given cam name,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link CamResponse} with the cam's info.
     */
    @GET("/cams/{cam_id}/")
    Observable<CamResponse> getCam(@Path("cam_id") String camName, @QueryMap Map<String, String> options);

    /**
     * Gets current cam recent clips for the given cam id,
     * determined for the user to display from this app source.
     *
     * @param options query options for the request.
     * @return an asynchronous call defined to return a {@link VideosResponse} with the clips info.
     */
    @GET("/cams/{cam_id}/recent/clips")
    Observable<VideosResponse> getCamRecentClips(@Path("cam_id") int camId, @QueryMap Map<String, String> options);

    @POST("/users/password/forgot/")
    Observable<MessageResponse> forgotPassword(@Body ForgotPasswordQuery forgotPasswordQuery);

}
