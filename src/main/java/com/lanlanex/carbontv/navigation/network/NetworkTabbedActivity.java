/*
 * Screen for a single network, opened through showNetworkActivity with the network id in an intent
 * extra. networkId is set only in hasMainContent, which reads the extra and checks whether
 * ContentManager already holds the network. That call must come before getMainTitle and
 * getMainContentObservable, which read the field to name the screen and to download the network. A
 * two-tab pager shows the featured and all fragments for the id. The activity implements the show,
 * video and action tap listeners by starting the show screen, starting the player or building an
 * action sheet.
 */
package com.lanlanex.carbontv.navigation.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanlanex.carbontv.CarbonConfiguration;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.ActionSheet;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.presentators.TabbedActivity;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class NetworkTabbedActivity extends TabbedActivity implements ThumbItemListener, NetworkFeaturedItemAdapter.FeaturedItemListener {

    int networkId;

    /**
     *
     * @param networkId Activity network Id
     */
    public static void showNetworkActivity(Context context, int networkId) {
        Intent intent = new Intent(context, NetworkTabbedActivity.class);
        // This key must match the one read in hasMainContent.
        intent.putExtra("PARAM_NETWORK_ID", networkId);

        context.startActivity(intent);
    }

    @Override
    protected FragmentPagerAdapter getFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        return new NetworkPagerAdapter(fragmentManager, context);
    }

    @Override
    protected String getMainTitle() {
        Network network = ContentManager.getSharedInstance().getNetwork(networkId);
        // The network is used without a check, so it must already be loaded into ContentManager.
        return network.getName();
    }

    @Override
    protected boolean hasMainContent() {
        // Get param data
        networkId = getIntent().getExtras().getInt("PARAM_NETWORK_ID");

        // Returns false when ContentManager does not yet hold this network.
        Network network = ContentManager.getSharedInstance().getNetwork(networkId);
        return network != null;
    }

    @Override
    protected Observable getMainContentObservable() {
        return DownloaderManager.getNetworkDownloader().downloadNetwork(networkId);
    }

    // Featured item listener

    @Override
    public void onItemSelected(int showId) {
        // A thumb selection carries a show id and goes through the show path, including its
        // analytics event.
        onShowSelected(showId);
    }

    @Override
    public void onShowSelected(int showId) {

        // Analytics
        Show show = ContentManager.getSharedInstance().getShow(showId);
        // Logs a button_press event with the show's name before navigating, so the show must be
        // present in ContentManager.
        AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "show", show.getName());

        ShowTabbedActivity.showShowActivity(this, showId);
    }

    @Override
    public void onVideoSelected(int videoId) {
        JWPlayerActivity.showPlayerActivity(this, videoId);
    }

    @Override
    public void onVideoActionSelected(final Video video) {
        // Sheet order: visit show page first, then either remove or add, depending on the video's
        // current playlist state.
        ArrayList<ActionSheet.Action> actionList = new ArrayList<>();

        actionList.add(new ActionSheet.Action(getString(R.string.action_visit_showpage)) {
            @Override
            public void onActionSelected() {
                ShowTabbedActivity.showShowActivity(NetworkTabbedActivity.this, video.getShowId());
            }
        });

        // Copied to a final local so the anonymous actions can capture it.
        final int videoId = video.getId();
        ContentSubscriptionManager contentSubscriptionManager = ContentSubscriptionManager.getSharedInstance();

        // Playlist membership is checked when the sheet is built, not when an action is picked.
        if (contentSubscriptionManager.isVideoInPlaylist(videoId)) {
            actionList.add(new ActionSheet.Action(
                    getString(R.string.action_remove_from_playlist),
                    R.drawable.ic_unfollow_gray) {
                @Override
                public void onActionSelected() {
                    // The change runs on a new thread. Its result is not observed, and its error is
                    // taken and dropped.
                    ContentSubscriptionManager.getSharedInstance().removeVideoFromPlaylist(videoId)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(Actions.empty(), Actions.empty());
                }

            });
        } else {
            actionList.add(new ActionSheet.Action(
                    getString(R.string.action_add_to_playlist),
                    R.drawable.ic_playlist) {
                @Override
                public void onActionSelected() {
                    // Runs on a new thread like the removal, and also passes the activity along
                    // with the id.
                    ContentSubscriptionManager.getSharedInstance().addVideoToPlaylist(videoId, NetworkTabbedActivity.this)
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(Actions.empty(), Actions.empty());
                }

            });
        }

        displayActionSheet(actionList);

    }

    // -- Class Content -- //

    private class NetworkPagerAdapter extends FragmentPagerAdapter {

        Context context;

        public NetworkPagerAdapter(FragmentManager fm, Context context) {
            super(fm);

            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    // Tab order must match getPageTitle: 0 is featured, 1 is all.
                    return NetworkFeaturedFragment.newInstance(networkId);
                case 1:
                    return NetworkAllFragment.newInstance(networkId);
            }

            // Only positions 0 and 1 build a fragment; any other position returns null.
            return null;
        }

        @Override
        public int getCount() {
            // The tab count comes from the configuration array, not from the cases in getItem.
            return CarbonConfiguration.NETWORK_TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return context.getString(R.string.featured).toUpperCase();
                case 1:
                    return context.getString(R.string.all).toUpperCase();
            }

            // Fallback title for positions other than 0 and 1.
            return "empty";
        }
    }


}
