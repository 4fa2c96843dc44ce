/*
 * Serves as the tab root of the showcase tab, with a new ShowCaseFragment as its root content, and
 * handles the adapter's row clicks. Tapping a row opens the show page or the player. Tapping a
 * row's action button builds a list of ActionSheet actions and hands it to the inherited
 * tabRootDelegate. The follow and playlist entries toggle according to the state read when the
 * list is built. They run on a new thread and ignore both their result and any error. Opening a
 * show page from a video may first download the show, and the subscription for that download is
 * held so onDestroy can cancel it.
 */
package com.lanlanex.carbontv.navigation.home.showcase;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.channel.ChannelTabbedActivity;
import com.lanlanex.carbontv.navigation.common.ActionSheet;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class ShowCaseRootFragment extends TabRootFragment implements ShowCaseRecyclerAdapter.ShowCaseItemListener {

    int FOLLOW_SHOW_RESULT_CODE = 500;

    /**
     * Set while a show is downloaded for "visit show page". It is unsubscribed at destroy, so
     * the page is not opened with no context.
     */
    Subscription showDownloadSubscription;

    public ShowCaseRootFragment() {

    }

    @Override
    public Fragment getFragmentToRoot() {
        // Each call returns a new ShowCaseFragment, which registers itself with the host activity
        // when attached.
        return new ShowCaseFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null unless a "visit show page" download was started. Cancelling it stops the completion
        // handler from opening the page after the fragment is gone.
        if(showDownloadSubscription != null)
            showDownloadSubscription.unsubscribe();
    }

    //=================================
    //region ShowCaseRecyclerAdapter Listener
    //=================================
        @Override
        public void onItemShowSelected(int itemId) {
            // itemId is a show id, passed unchanged to the show page.
            ShowTabbedActivity.showShowActivity(getContext(), itemId);
        }

        @Override
        public void onItemVideoSelected(int itemId) {
            JWPlayerActivity.showPlayerActivity(getContext(), itemId);
        }

        @Override
        public void onItemShowActionsSelected(final int showId) {
            ArrayList<ActionSheet.Action> actions = new ArrayList<>();
            // The show is looked up once when the sheet is built, and each action below uses that
            // same show.
            final Show show = ContentManager.getSharedInstance().getShow(showId);

            // "Browse channel" is offered only for shows that belong to a channel, and it opens
            // that channel.
            if(show.belongsToAChannel()){
                actions.add(new ActionSheet.Action(getString(R.string.action_browse_channel), R.drawable.ic_browse_gray) {
                    @Override
                    public void onActionSelected() {
                        ChannelTabbedActivity.showChannelsActivity(getContext(), show.getChannelId());
                    }
                });
            }

            actions.add(new ActionSheet.Action(getString(R.string.action_visit_showpage), R.drawable.ic_vistit_page_gray) {
                @Override
                public void onActionSelected() {
                    ShowTabbedActivity.showShowActivity(getContext(), show.getId());
                }
            });

            // The follow state is read now, so the sheet offers the opposite of the current state.
            // A followed show gets "remove", and any other show gets "add".
            if(ContentSubscriptionManager.getSharedInstance().isFollowingShow(show.getId())){
                actions.add(new ActionSheet.Action(getString(R.string.action_remove_from_following), R.drawable.ic_unfollow_gray) {
                    @Override
                    public void onActionSelected() {
                        // Runs on a new thread. Its result is not observed, and its error is
                        // taken and dropped.
                        ContentSubscriptionManager.getSharedInstance().removeShowFromFollowing(show.getId())
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(Actions.empty(), Actions.empty());
                    }
                });
            } else {
                actions.add(new ActionSheet.Action(getString(R.string.action_add_to_following), R.drawable.ic_follow_gray) {
                    @Override
                    public void onActionSelected() {
                        // Adding also passes the context, which removing does not.
                        ContentSubscriptionManager.getSharedInstance().addShowToFollowing(show.getId(), getContext())
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(Actions.empty(), Actions.empty());
                    }
                });
            }

            //We ask the root activity to show the ActionSheet.
            tabRootDelegate.displayActionSheet(actions);
        }

        @Override
        public void onItemVideoActionsSelected(final int itemId) {
            ArrayList<ActionSheet.Action> actions = new ArrayList<>();
            // itemId is a video id. The video is looked up once and shared by the actions below.
            final Video video = ContentManager.getSharedInstance().getVideo(itemId);

            if(video.belongsToAChannel()){
                actions.add(new ActionSheet.Action(getString(R.string.action_browse_channel), R.drawable.ic_browse_gray) {
                    @Override
                    public void onActionSelected() {
                        ChannelTabbedActivity.showChannelsActivity(getContext(), video.getChannelId());
                    }
                });
            }

            actions.add(new ActionSheet.Action(getString(R.string.action_visit_showpage), R.drawable.ic_vistit_page_gray) {
                @Override
                public void onActionSelected() {
                    // If the video's show is already in ContentManager, the page opens at once.
                    // Otherwise the show is downloaded first.
                    if(ContentManager.getSharedInstance().getShow(video.getShowId()) != null){
                        ShowTabbedActivity.showShowActivity(getContext(), video.getShowId());
                    } else {
                        Log.wtf("Pointer:","DownloaderManager");
                        // The download runs on a new thread and its callbacks run on the main
                        // thread. Starting another download replaces the subscription held for
                        // onDestroy.
                        showDownloadSubscription = DownloaderManager.getShowDownloader().downloadShow(video.getShowId())
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Show>() {
                                    @Override
                                    public void onCompleted() {
                                        Log.wtf("Pointer:","DownloaderManager/onComplete");
                                        // The page opens on completion, not on onNext, so an error
                                        // leaves the user where they are.
                                        ShowTabbedActivity.showShowActivity(getContext(), video.getShowId());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.wtf("Pointer:","DownloaderManager/onError");
                                    }

                                    @Override
                                    public void onNext(Show show) {
                                        Log.wtf("Pointer:","DownloaderManager/onNext");
                                    }
                                });
                    }
                }
            });

            // The playlist state is read when the sheet is built. A video already in the playlist
            // gets "remove", and any other video gets "add".
            if(ContentSubscriptionManager.getSharedInstance().isVideoInPlaylist(itemId)){
                actions.add(new ActionSheet.Action(getString(R.string.action_remove_from_playlist), R.drawable.ic_unfollow_gray) {
                    @Override
                    public void onActionSelected() {
                        ContentSubscriptionManager.getSharedInstance().removeVideoFromPlaylist(itemId)
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(Actions.empty(), Actions.empty());
                    }
                });
            } else {
                actions.add(new ActionSheet.Action(getString(R.string.action_add_to_playlist), R.drawable.ic_playlist) {
                    @Override
                    public void onActionSelected() {
                        // Like following, the change runs on a new thread, with its result and any
                        // error ignored.
                        ContentSubscriptionManager.getSharedInstance().addVideoToPlaylist(itemId, getContext())
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(Actions.empty(), Actions.empty());
                    }
                });
            }

            //We ask the root activity to show the ActionSheet.
            tabRootDelegate.displayActionSheet(actions);
        }
    //endregion
}
