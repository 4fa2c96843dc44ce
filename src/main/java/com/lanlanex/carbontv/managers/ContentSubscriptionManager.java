/*
 * Keeps, for the logged-in user, the ids of followed shows, followed cams and playlist videos, and
 * changes them through the backend. When a session opens it empties its state and starts three
 * background loads that fill one id list per SubscriptionType; when the session closes it cancels
 * those loads and empties everything again. Subscribe and unsubscribe calls change the local list
 * first and return a shared observable that runs the backend request, undoes the change if it
 * fails, and reports progress as SubscriptionStatus values. The query methods read the same lists,
 * and the per-type ones answer false while that type's load is still running.
 */
package com.lanlanex.carbontv.managers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.models.responses.CamsResponse;
import com.lanlanex.carbontv.api.models.responses.MessageResponse;
import com.lanlanex.carbontv.api.models.responses.ShowsResponse;
import com.lanlanex.carbontv.api.models.responses.VideosResponse;
import com.lanlanex.carbontv.api.models.responses.items.CamInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ShowInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.VideoInfoItem;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.SubscriptionAction;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.models.User;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.signin.NeedToLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;

public class ContentSubscriptionManager implements Session.SessionListener {

    /**
     * Set by each construction to the newest instance; null until one has been built.
     */
    static ContentSubscriptionManager sharedInstance;

    /**
     * Links an in-flight backend request to its content id, type and action, so a repeated request
     * for the same pair and action can reuse the shared observable.
     */
    class SubscriptionOperation {
        int contentId;
        SubscriptionType type;
        SubscriptionAction action;
        Observable<SubscriptionStatus> observable;

        SubscriptionOperation(int contentId, SubscriptionType type, SubscriptionAction action, Observable<SubscriptionStatus> observable)
        {
            this.contentId = contentId;
            this.type = type;
            this.action = action;
            this.observable = observable;
        }
    }

    /**
     * Values a request observable emits: ADDING or REMOVING when it starts, then ADDED or REMOVED
     * for the state that stands at the end.
     */
    public static enum SubscriptionStatus {
        ADDING, ADDED, REMOVING, REMOVED;
    }

    /**
     * Requests built and not yet finished; an entry is added when its observable is created and
     * removed when its backend call completes or fails.
     */
    List<SubscriptionOperation> onGoingOperations;
    /**
     * One id list per SubscriptionType, created up front for every type so get never returns null;
     * an id present in a list counts as subscribed.
     */
    Map<SubscriptionType, List<Integer>> subscribedContent;

    /**
     * Returns the shared observable of the first pending operation that matches all three keys, or
     * null when none does.
     */
    private Observable<SubscriptionStatus> getOnGoingOperation(int contentId, SubscriptionType type, SubscriptionAction action)
    {
        for(SubscriptionOperation op : onGoingOperations)
            if(op.contentId == contentId && op.type == type && op.action == action)
                return op.observable;

        return null;
    }

    /**
     * Removes from the given list, the one the operation was registered in, so an operation that
     * ends after the session changed leaves the new session's list alone. Throws if no operation
     * with this id, type and action is pending. If several match, only the last one is removed.
     */
    private void removeOnGoingOperation(List<SubscriptionOperation> operations, int contentId, SubscriptionType type, SubscriptionAction action)
    {
        SubscriptionOperation toRemove = null;

        for(SubscriptionOperation op : operations)
            if(op.contentId == contentId && op.type == type && op.action == action)
                toRemove = op;

        if(toRemove == null)
            throw new IllegalStateException("subscription: "+contentId+" type: "+type+" was not removed");

        operations.remove(toRemove);
    }

    private BackEndConnector.ContentSubscriptionsApis beConnector;

    /**
     * Each is non-null while its initial load from onSessionOpened runs, and is cleared on
     * completion, on error or on session close; the per-type queries treat null as loaded.
     */
    Subscription userShowsAlreadySubscribedSubscription, userCamsAlreadySubscribedSubscription, userVideosAlreadySubscribedSubscription;

    /**
     * Registers itself as a session listener, so onSessionOpened and onSessionClosed drive its
     * state; the lists start empty and no load runs until a session opens.
     */
    public ContentSubscriptionManager(Session session, BackEndConnector.ContentSubscriptionsApis beConnector)
    {

        ContentSubscriptionManager.sharedInstance = this;

        this.beConnector = beConnector;
        createEmptyContent();

        session.addSessionListener(this);

    }

    public static ContentSubscriptionManager getSharedInstance()
    {
        return sharedInstance;
    }

    /*  INITIALIZATION  */

    User user;

    /**
     * Replaces both containers with new objects rather than clearing them. This also drops every
     * pending operation entry. Runs on construction, on session open and on session close. The lists
     * are thread-safe, as the initial loads and the requests change them on worker threads.
     */
    private void createEmptyContent()
    {
        // The map itself is only written here; all later writes go to the lists inside it.
        subscribedContent = new ArrayMap<SubscriptionType, List<Integer>>();
        onGoingOperations = new CopyOnWriteArrayList<SubscriptionOperation>();

        for(SubscriptionType t : SubscriptionType.values())
        {
            List<Integer> ids = new CopyOnWriteArrayList<>();
            subscribedContent.put(t, ids);
        }

    }

    /**
     * A session counts as open while the user from onSessionOpened is held; onSessionClosed sets
     * it back to null.
     */
    private boolean isSessionOpen()
    {
        return user!=null;
    }

    @Override
    public void onSessionOpened(User user) {
        this.user = user;

        // Fresh containers before the loads start, so data from an earlier session is gone, while
        // requests of that session still finish against the lists they captured.
        createEmptyContent();

        // Each load runs on its own thread and, through retry(3), is tried up to four times before
        // onError clears its handle; the three loads run in parallel and may finish in any order.
        userShowsAlreadySubscribedSubscription = beConnector.getUserShowsSubscriptions(user.getId(), user.getKey())
                .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).retry(3).subscribe(new Subscriber<ShowsResponse>() {
            @Override
            public void onCompleted() {
                userShowsAlreadySubscribedSubscription = null;
            }

            @Override
            public void onError(Throwable e) {
                userShowsAlreadySubscribedSubscription = null;
            }

            @Override
            public void onNext(ShowsResponse response) {
                //no error
                for(ShowInfoItem i : response.shows)
                {
                    // Each show is stored in ContentManager, and the id is taken from the saved
                    // model it returns.
                    Show s = ContentManager.getSharedInstance().saveShowData(i);
                    subscribedContent.get(SubscriptionType.FOLLOW_SHOW).add(s.getId());
                }
            }
        });

        userCamsAlreadySubscribedSubscription = beConnector.getUserCamsSubscriptions(user.getId(), user.getKey())
                .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).retry(3).subscribe(new Subscriber<CamsResponse>() {
            @Override
            public void onCompleted() {
                userCamsAlreadySubscribedSubscription = null;
            }

            @Override
            public void onError(Throwable e) {
                userCamsAlreadySubscribedSubscription = null;
            }

            @Override
            public void onNext(CamsResponse response) {
                for(CamInfoItem i : response.cams)
                {
                    Cam c = ContentManager.getSharedInstance().saveCamData(i);
                    subscribedContent.get(SubscriptionType.FOLLOW_CAM).add(c.getId());
                }
            }
        });

        userVideosAlreadySubscribedSubscription = beConnector.getUserPlaylist(user.getId(), user.getKey())
                .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).retry(3).subscribe(new Subscriber<VideosResponse>() {
            @Override
            public void onCompleted() {
                userVideosAlreadySubscribedSubscription = null;
            }

            @Override
            public void onError(Throwable e) {
                userVideosAlreadySubscribedSubscription = null;
            }

            @Override
            public void onNext(VideosResponse response) {
                for(VideoInfoItem i : response.videos)
                {
                    Video v = ContentManager.getSharedInstance().saveVideoData(i);
                    subscribedContent.get(SubscriptionType.PLAYLIST_VIDEO).add(v.getId());
                }
            }
        });
    }

    @Override
    public void onSessionClosed() {
        // Cleared first, so queries answer false at once while the loads are still being
        // cancelled.
        user = null;
        if(userShowsAlreadySubscribedSubscription != null) {
            userShowsAlreadySubscribedSubscription.unsubscribe();
            userShowsAlreadySubscribedSubscription = null;
        }
        if(userCamsAlreadySubscribedSubscription != null) {
            userCamsAlreadySubscribedSubscription.unsubscribe();
            userCamsAlreadySubscribedSubscription = null;
        }
        if(userVideosAlreadySubscribedSubscription != null) {
            userVideosAlreadySubscribedSubscription.unsubscribe();
            userVideosAlreadySubscribedSubscription = null;
        }

        createEmptyContent();
    }

    /*  QUERIES   */

    public boolean isSubscribedToContent(SubscriptionType type, int contentId)
    {
        // False whenever no session is open, whatever the lists hold.
        if(isSessionOpen()) return subscribedContent.get(type).contains(contentId);
        return false;
    }

    public boolean isVideoInPlaylist(int videoId)
    {
        // False while the playlist load runs, so right after login a video that is in the playlist
        // reads as absent until the load ends.
        return userVideosAlreadySubscribedSubscription == null && isSubscribedToContent(SubscriptionType.PLAYLIST_VIDEO, videoId);
    }

    public boolean isFollowingShow(int showId) {
        return userShowsAlreadySubscribedSubscription == null && isSubscribedToContent(SubscriptionType.FOLLOW_SHOW, showId);
    }

    public boolean isFollowingCam(int camId) {
        return userCamsAlreadySubscribedSubscription == null && isSubscribedToContent(SubscriptionType.FOLLOW_CAM, camId);
    }

    /**
     * Unlike the typed queries above, it does not wait for the initial load, so it can answer
     * false for an item the load has not reached yet.
     */
    public boolean isFollowingContent(int contentId, SubscriptionType type) {

        return isSubscribedToContent(type, contentId);
    }

    public boolean isFollowingSomeContent()
    {
        // Playlist videos don't count here; true once any show or cam id is in the lists, even
        // before the loads finish.
        return isSessionOpen() && (subscribedContent.get(SubscriptionType.FOLLOW_CAM).size() > 0 || subscribedContent.get(SubscriptionType.FOLLOW_SHOW).size() > 0);
    }

    public boolean hasSomeVideoInPlaylist() {
        return isSessionOpen() && (subscribedContent.get(SubscriptionType.PLAYLIST_VIDEO).size() > 0);
    }


    /*  REQUESTS  */

    public Observable<SubscriptionStatus> addShowToFollowing(int showId, Context context) {
        return subscribeContent(SubscriptionType.FOLLOW_SHOW, showId, context);
    }

    public Observable<SubscriptionStatus> addCamToFollowing(int camId, Context context) {
        return subscribeContent(SubscriptionType.FOLLOW_CAM, camId, context);
    }

    public Observable<SubscriptionStatus> addContentToFollowing(int contentId, SubscriptionType type, Context context) {
        return subscribeContent(type, contentId, context);
    }

    public Observable<SubscriptionStatus> addVideoToPlaylist(int videoId, Context context) {
        return subscribeContent(SubscriptionType.PLAYLIST_VIDEO, videoId, context);
    }


    public Observable<SubscriptionStatus> removeShowFromFollowing(int showId) {
        return unsubscribeContent(SubscriptionType.FOLLOW_SHOW, showId);
    }

    public Observable<SubscriptionStatus> removeCamFromFollowing(int camId) {
        return unsubscribeContent(SubscriptionType.FOLLOW_CAM, camId);
    }

    public Observable<SubscriptionStatus> removeContentFromFollowing(int contentId, SubscriptionType type) {
        return unsubscribeContent(type, contentId);
    }

    public Observable<SubscriptionStatus> removeVideoFromPlaylist(int videoId) {
        return unsubscribeContent(SubscriptionType.PLAYLIST_VIDEO, videoId);
    }


    /**
     * Already subscribed: emits ADDED once. Logged out: returns an empty observable and opens the
     * login screen, so the context is used only then. Otherwise the backend request runs only when
     * the returned observable is subscribed, and share lets overlapping subscribers use one
     * request. Success emits ADDING, ADDED and completes; failure emits ADDING, REMOVED and
     * completes without an error.
     */
    public Observable<SubscriptionStatus> subscribeContent(final SubscriptionType type, final int contentId, Context context)
    {
        Observable<SubscriptionStatus> o;
        if(isSessionOpen())
        {
            if (isSubscribedToContent(type, contentId)) {
                o = Observable.just(SubscriptionStatus.ADDED);

            } else {

                // Reuses a pending subscribe on the same id and type instead of starting a second
                // request.
                o = getOnGoingOperation(contentId, type, SubscriptionAction.SUBSCRIBE);

                if (o == null) {
                    // The request ends in this session's lists, even if the session changed.
                    final List<Integer> ids = subscribedContent.get(type);
                    final List<SubscriptionOperation> operations = onGoingOperations;
                    // Added before the request runs, so queries and a repeated call see the item
                    // as subscribed right away; onError takes it out again.
                    ids.add(contentId);
                    o = Observable.create(new Observable.OnSubscribe<SubscriptionStatus>() {
                        @Override
                        public void call(final Subscriber<? super SubscriptionStatus> subscriber) {
                            subscriber.onNext(SubscriptionStatus.ADDING);

                            // Reads the user field when the observable is subscribed, not when it
                            // was built.
                            beConnector.updateUserSubscription(user.getId(), user.getKey(), contentId, type, SubscriptionAction.SUBSCRIBE)
                                    .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<MessageResponse>() {
                                @Override
                                public void onCompleted() {
                                    // The operation leaves the pending list before the subscriber
                                    // completes, so code reacting to completion finds no pending
                                    // entry for this item.
                                    removeOnGoingOperation(operations, contentId, type, SubscriptionAction.SUBSCRIBE);
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The Integer cast selects remove(Object), which removes the
                                    // id by value rather than the element at that index.
                                    ids.remove((Integer) contentId);
                                    removeOnGoingOperation(operations, contentId, type, SubscriptionAction.SUBSCRIBE);
                                    // The subscriber ends with the restored state rather than
                                    // an error, so that it shows what stands.
                                    subscriber.onNext(SubscriptionStatus.REMOVED);
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onNext(MessageResponse messageResponse) {
                                    // Emitted for each response; the outer observable completes
                                    // only after the backend call does.
                                    subscriber.onNext(SubscriptionStatus.ADDED);
                                }
                            });
                        }
                    }).share();

                    // Registered in the captured list, the same one its callbacks remove it from.
                    operations.add(new SubscriptionOperation(contentId, type, SubscriptionAction.SUBSCRIBE, o));
                }
            }
        }
        else
        {
            // Empty, so the caller sees completion with no status, while the login screen is
            // started with the type string and the item id.
            o = Observable.empty();

            Intent intent = new Intent(context, NeedToLoginActivity.class);
            intent.putExtra("CONTENT_SUBS_TYPE_ID", type.asString());
            intent.putExtra("ITEM_ID", contentId);
            context.startActivity(intent);
        }

        return o;
    }

    /**
     * Mirror of subscribeContent. It requires an open session, and a call when the item is not
     * subscribed emits REMOVED once. The id is removed before the request runs and is re-added if
     * the request fails, which then ends with ADDED.
     */
    public Observable<SubscriptionStatus> unsubscribeContent(final SubscriptionType type, final  int contentId)
    {
        Observable<SubscriptionStatus> o;
        // Throws instead of redirecting to login, unlike subscribeContent.
        if(!isSessionOpen()) throw new IllegalStateException("There is no way to unsusbcribe a content if the user is not logged in, because in that case the content shouldnt be available");

        if (!isSubscribedToContent(type, contentId)) {
            o = Observable.just(SubscriptionStatus.REMOVED);
        } else {

            o = getOnGoingOperation(contentId, type, SubscriptionAction.UNSUBSCRIBE);
            if(o == null) {
                final List<Integer> ids = subscribedContent.get(type);
                final List<SubscriptionOperation> operations = onGoingOperations;
                // Same by-value remove(Object) as in subscribeContent.
                ids.remove((Integer) contentId);

                // Same shape as in subscribeContent: the request runs on subscription and is
                // shared, and success emits REMOVING, REMOVED, then completes.
                o = ConnectableObservable.create(new Observable.OnSubscribe<SubscriptionStatus>() {
                    @Override
                    public void call(final Subscriber<? super SubscriptionStatus> subscriber) {
                        subscriber.onNext(SubscriptionStatus.REMOVING);

                        beConnector.updateUserSubscription(user.getId(), user.getKey(), contentId, type, SubscriptionAction.UNSUBSCRIBE)
                                .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<MessageResponse>() {
                            @Override
                            public void onCompleted() {
                                removeOnGoingOperation(operations, contentId, type, SubscriptionAction.UNSUBSCRIBE);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // restore the local state and end the subscriber with it
                                ids.add(contentId);
                                removeOnGoingOperation(operations, contentId, type, SubscriptionAction.UNSUBSCRIBE);
                                subscriber.onNext(SubscriptionStatus.ADDED);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onNext(MessageResponse messageResponse) {
                                subscriber.onNext(SubscriptionStatus.REMOVED);
                            }
                        });
                    }
                }).share();

                // Registered in the captured list so that its callbacks remove it from the same
                // one.
                operations.add(new SubscriptionOperation(contentId, type, SubscriptionAction.UNSUBSCRIBE, o));
            }
        }
        return o;
    }


    /*  GETS  */

    public List<Integer> getShowsFollowing()
    {
        // Returns a copy that callers may change without touching the manager's list; it does not
        // check the session, and while the load runs it holds what has arrived so far.
        List<Integer> showsId = new ArrayList<>();
        for(Integer id : subscribedContent.get(SubscriptionType.FOLLOW_SHOW))
            showsId.add(id);

        return showsId;
    }

    /**
     * Copy of the followed cam ids, built the same way as getShowsFollowing.
     */
    public List<Integer> getCamsFollowing()
    {
        List<Integer> showsId = new ArrayList<>();
        for(Integer id : subscribedContent.get(SubscriptionType.FOLLOW_CAM))
            showsId.add(id);

        return showsId;
    }

    public List<Integer> getAllFollowingContent() {

        // Show ids first, then cam ids, with no duplicates removed, so a show 7 and a cam 7 give
        // [7, 7].
        List<Integer> contentId = new ArrayList<>();

        for(Integer id : subscribedContent.get(SubscriptionType.FOLLOW_SHOW))
            contentId.add(id);

        for(Integer id : subscribedContent.get(SubscriptionType.FOLLOW_CAM))
            contentId.add(id);

        return contentId;
    }

    public List<Integer> getVideosIdsInPlaylist() {

        List<Integer> videosId = new ArrayList<>();
        // Copy of the playlist ids in list order: those from the load and those from later
        // subscribes.
        for(Integer id : subscribedContent.get(SubscriptionType.PLAYLIST_VIDEO))
            videosId.add(id);

        return videosId;
    }
}
