/*
 * Shows networks as a vertical list of round thumbnails inside a home tab. The rows come from the
 * shared content manager's home networks, and more networks are requested through the home screens
 * downloader. When attached, it registers with the activity's tab root delegate under key 4. When
 * that tab root is created, the root becomes the adapter's item listener. Scrolling the tab in or
 * out resumes or pauses the content download.
 */
package com.lanlanex.carbontv.navigation.home.networks;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.RoundThumbItemAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

import java.util.List;

import rx.Observable;

/**
 * Shows the list of networks
 *
 */
public class NetworksListFragment extends ThumbListFragment implements TabRootFragment.TabRootListener {

    protected RecyclerDataAdapter createAdapter() {
        return new RoundThumbItemAdapter<Network>() {

            @Override public String getThumbnailUrl(Network item) {
                return item.getImages().getThumbnailUrl();
            }

            @Override
            public void configureItemInfo(RoundThumbItemInfoViewHolder holder, Network item) {
                holder.title.setText(item.getName());
                holder.description.setText(item.getDescription());
            }

            // Every network thumbnail load in this list is grouped under this one tag.
            @Override protected String getThumbnailsTag() {
                return "THUMBNAILS_NETWORKS_HOME";
            }
        };
    }

    protected LinearLayoutManager getLayoutManager() {
        return  new LinearLayoutManager(getContext());
    }

    @Override
    public Observable<List<Network>> getRequestObservable() {
        return DownloaderManager.getHomeScreensDownloader().downloadMoreNetworks();
    }

    /**
     * Returns the shared manager's list directly, so the adapter's rows show what that list holds.
     */
    @Override
    public List getDataProvider() {
        return ContentManager.getSharedInstance().getHomeNetworks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must be a tab root delegate, or attaching fails with an exception.
        // Registration under key 4 follows, so this fragment receives the tab root callbacks.
        if (!(context instanceof TabRootFragment.TabRootDelegate)) {
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");
        }

        ((TabRootFragment.TabRootDelegate)context).addTabRootListener(4, this);
    }

    /**
     * Clears the adapter's item listener so row taps stop reaching the tab root once this fragment
     * is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((RoundThumbItemAdapter)getAdapter()).setListener(null);
    }

    @Override
    public void onTabRootCreated(TabRootFragment root) {
        // The root becomes the adapter's listener, so it must implement ThumbItemListener. Any
        // other root type throws.
        if (!(root instanceof ThumbItemListener)) {
            throw new IllegalArgumentException("Parent Activity must implement NetworksItemAdapter.NetworkSelectionListener.");
        }

        ((RoundThumbItemAdapter)getAdapter()).setListener((ThumbItemListener) root);
    }

    @Override
    public void onTabRootScrollIn() {
        resumeContentDownload();
    }

    @Override
    public void onTabRootScrollOut() {
        pauseContentDownload();
    }
}
