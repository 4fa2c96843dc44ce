/*
 * Lists the home channels vertically, each row a round thumbnail with title and description taken
 * from the shared content store, and fetches more through the home-screens downloader. When its
 * view is created it asks the list updater for an update unless channels were already downloaded.
 * On attach it registers with the host activity as a tab-root listener under key 1. The root
 * fragment becomes the adapter's tap listener once it is created, and is cleared on detach.
 * Scrolling the tab in and out resumes and pauses the download.
 */
package com.lanlanex.carbontv.navigation.home.channels;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.RoundThumbItemAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

import java.util.List;

import rx.Observable;

public class ChannelsListFragment extends ThumbListFragment implements TabRootFragment.TabRootListener
{
    //<editor-fold desc="Fragment Members">

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create the view
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Start updating the content
        if (!DownloaderManager.getHomeScreensDownloader().hasDownloadedChannels())
            listViewUpdater.askForUpdate();

        // The base class builds the view; the update request above fires only while the downloader
        // reports no channels, so re-creating the view after the first download asks for nothing.
        return view;
    }

    //</editor-fold>

    //<editor-fold desc="ThumbListFragment Members">

    @Override
    protected RecyclerDataAdapter createAdapter()
    {
        // Each row binds the channel's name and description, and its plain thumbnail rather than
        // the logo variant used for cams.
        return new RoundThumbItemAdapter<Channel>()
        {
            @Override
            protected String getThumbnailsTag()
            {
                // Thumbnail loads for this list are grouped under this tag.
                return "THUMBNAILS_CHANNELS_HOME";
            }

            @Override
            public void configureItemInfo(RoundThumbItemInfoViewHolder holder, Channel itemData)
            {
                holder.title.setText(itemData.getName());
                holder.description.setText(itemData.getDescription());
            }

            @Override
            public String getThumbnailUrl(Channel itemData)
            {
                return itemData.getImages().getThumbnailUrl();
            }
        };
    }

    @Override
    protected LinearLayoutManager getLayoutManager()
    {
        // A single-column vertical list, unlike the cams grid.
        return new LinearLayoutManager(getContext());
    }

    @Override
    public Observable<List<Channel>> getRequestObservable()
    {
        // Supplies the observable that fetches further channels from the home-screens downloader.
        return DownloaderManager.getHomeScreensDownloader().downloadMoreChannels();
    }

    @Override
    public List getDataProvider()
    {
        // The rows come from the shared content store's home channels; the return type is a raw
        // List.
        return ContentManager.getSharedInstance().getHomeChannels();
    }

    //</editor-fold>

    //<editor-fold desc="Fragment Members">

    @Override
    public void onAttach(Context context)
    {
        // The host must implement TabRootDelegate or attaching throws; key 1 ties this fragment to
        // its tab's root notifications.
        super.onAttach(context);

        // Verify if parent implements the required delegate
        if (! (context instanceof  TabRootFragment.TabRootDelegate))
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");

        // Register to listen for the root creation
        ((TabRootFragment.TabRootDelegate)context).addTabRootListener(1, this);
    }

    @Override
    public void onDetach()
    {
        // Clears the tap listener so no clicks reach the root after detach; the cast matches the
        // adapter type built in createAdapter.
        super.onDetach();

        ((RoundThumbItemAdapter)getAdapter()).setListener(null);
    }

    //</editor-fold>

    //<editor-fold desc="TabRootFragment.TabRootListener Members">

    @Override
    public void onTabRootCreated(TabRootFragment rootFragment)
    {
        // Verify that the parent implements the required interface
        if (!(rootFragment instanceof ThumbItemListener))
            throw new IllegalArgumentException("Parent Activity must implement ThumbItemListener.");

        // Set the listener
        ((RoundThumbItemAdapter) getAdapter()).setListener((ThumbItemListener) rootFragment);
    }

    /**
     * Download runs only while this tab is visible.
     */
    @Override
    public void onTabRootScrollIn()
    {
        // Resume the content downloader
        resumeContentDownload();
    }

    /**
     * Paused here and resumed by the next scroll-in.
     */
    @Override
    public void onTabRootScrollOut()
    {
        // Pause the content downloader
        pauseContentDownload();
    }

    //</editor-fold>
}
