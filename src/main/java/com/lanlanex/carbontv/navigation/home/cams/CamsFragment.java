/*
 * Shows the home screen's cams as a grid of thumbnails, taking the rows from the shared content
 * store and fetching more through the home-screens downloader. On attach it registers with the
 * host activity as a tab-root listener under key 3. When the root fragment is created, that root
 * becomes the adapter's tap listener, and the listener is cleared again on detach. Scrolling the
 * tab in resumes content download and scrolling it out pauses it.
 */
package com.lanlanex.carbontv.navigation.home.cams;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.adapters.TopRectThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

import java.util.List;

import rx.Observable;

public class CamsFragment extends ThumbListFragment implements TabRootFragment.TabRootListener
{
    @Override
    protected RecyclerDataAdapter createAdapter()
    {
        // Each row shows the cam's name over its thumbnail-with-logo image, and thumbnail loads
        // are grouped under this adapter's own tag.
        return new TopRectThumbItemInfoAdapter<Cam>()
        {
            @Override
            protected String getThumbnailsTag()
            {
                return "THUMBNAILS_CAMS_HOME";
            }

            @Override
            public void configureItemInfo(TopRectThumbItemInfoAdapter.TopRectThumbItemInfoViewHolder holder, Cam itemData)
            {
                holder.lblName.setText(itemData.getName());
            }

            @Override
            public String getThumbnailUrl(Cam itemData)
            {
                return itemData.getImages().getThumbnailWithLogoUrl();
            }
        };
    }

    @Override
    public Observable<List<Cam>> getRequestObservable()
    {
        // Supplies the observable that fetches further cams from the home-screens downloader for
        // this list.
        return DownloaderManager.getHomeScreensDownloader().downloadMoreCams();
    }

    @Override
    protected LinearLayoutManager getLayoutManager()
    {
        // The column count is read from a resource integer, so it can differ by configuration; a
        // GridLayoutManager is a LinearLayoutManager, which the return type requires.
        return new GridLayoutManager(getContext(), getResources().getInteger(R.integer.grid_columns));
    }

    @Override
    public List<Cam> getDataProvider()
    {
        // The rows come from the shared content store's home cams, so every screen reading that
        // list sees the same data.
        return ContentManager.getSharedInstance().getHomeCams();
    }

    @Override
    public void onAttach(Context context)
    {
        // The host must implement TabRootDelegate or attaching throws, and registering under key 3
        // is what later delivers onTabRootCreated and the scroll callbacks.
        super.onAttach(context);

        // Verify if parent implements the required delegate
        if (! (context instanceof  TabRootFragment.TabRootDelegate))
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");

        // Register to listen for the root creation
        ((TabRootFragment.TabRootDelegate)context).addTabRootListener(3, this);
    }

    @Override
    public void onDetach()
    {
        // Dropping the listener keeps the adapter from calling into the root fragment after
        // detach; the cast relies on createAdapter returning a TopRectThumbItemInfoAdapter.
        super.onDetach();

        ((TopRectThumbItemInfoAdapter)getAdapter()).setListener(null);
    }

    //<editor-fold desc="TabRootFragment.TabRootListener Members">

    @Override
    public void onTabRootCreated(TabRootFragment rootFragment)
    {
        // Verify that the parent implements the required interface
        if (! (rootFragment instanceof ThumbItemListener))
            throw new IllegalArgumentException("Parent Activity must implement ShowsItemAdapter.ShowItemListener.");

        // Set the listener
        ((TopRectThumbItemInfoAdapter) getAdapter()).setListener((ThumbItemListener) rootFragment);
    }

    /**
     * Content download resumes only while this tab is scrolled into view.
     */
    @Override
    public void onTabRootScrollIn()
    {
        resumeContentDownload();
    }

    /**
     * Download is paused while the tab is off screen, and the next scroll-in resumes it.
     */
    @Override
    public void onTabRootScrollOut()
    {
        pauseContentDownload();
    }

    //</editor-fold>
}
