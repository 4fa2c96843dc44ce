/*
 * Shows the home tab's grid of shows. The list comes from ContentManager's home shows, and further
 * pages come from the home screens downloader; both are handed to the ThumbListFragment base. Each
 * cell shows the show's name and carbon score, and a sponsor image when the conditions are met. On
 * attach the fragment registers itself with the host activity as tab root listener number 2. Once
 * its tab root exists, taps go to that tab root through the adapter's listener, and downloads
 * pause or resume as the tab scrolls out or in.
 */
package com.lanlanex.carbontv.navigation.home.shows;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.items.CarbonScoreSponsorshipInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.adapters.TopRectThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

import java.util.List;

import rx.Observable;

public class ShowsFragment extends ThumbListFragment implements TabRootFragment.TabRootListener {

    @Override
    public Observable<List<Show>> getRequestObservable() {
        return DownloaderManager.getHomeScreensDownloader().downloadMoreShows();
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // The column count comes from a resource, so the grid width can differ by device
        // configuration without code changes.
        return new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.grid_columns));
    }

    @Override
    public List<Show> getDataProvider() {
        return ContentManager.getSharedInstance().getHomeShows();
    }

    @Override
    protected RecyclerDataAdapter createAdapter() {
        return new TopRectThumbItemInfoAdapter<Show>() {
            @Override
            public String getThumbnailUrl(Show show) {
                return show.getImages().getThumbnailWithLogoUrl();
            }

            @Override
            public void configureItemInfo(TopRectThumbItemInfoViewHolder viewHolder, Show show) {
                viewHolder.layoutCarbonScore.setVisibility(View.VISIBLE);
                viewHolder.lblName.setText(show.getName());

                //check for sponsor image
                CarbonScoreSponsorshipInfoItem info = ContentManager.getSharedInstance()
                        .getCarbonScoreSponsorshipInfoItem();
                // All three must hold: global sponsorship is on, this show allows it, and the
                // score parsed as a float reaches the threshold. With threshold 7, a score of
                // "7.5" shows the sponsor and "6.9" hides it. A score that is not numeric makes
                // Float.valueOf throw NumberFormatException.
                if (info.enabled && show.getCarbon_score_sponsorship_enabled() &&
                        Float.valueOf(show.getCarbon_score()) >= info.threshold) {
                    viewHolder.ivSponsor.setVisibility(View.VISIBLE);
                    PicassoDownloader.getSharedInstance().loadImageWithTag(
                            info.getThumbnail_url(),
                            "SPONSOR_IMAGE",
                            viewHolder.ivSponsor);
                } else {
                    // View holders are recycled, so a holder that showed a sponsor for an earlier
                    // show must be hidden explicitly here.
                    viewHolder.ivSponsor.setVisibility(View.GONE);
                }
                viewHolder.tvCarbonScore.setText(show.getCarbon_score());
            }

            @Override
            protected String getThumbnailsTag() {
                return "THUMBNAILS_SHOWS_HOME";
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity without the delegate fails at attach time, before any tab root callback
        // can be expected.
        if (context instanceof TabRootFragment.TabRootDelegate) {
            ((TabRootFragment.TabRootDelegate)context).addTabRootListener(
                    2,
                    this
            );
        } else {
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");
        }
    }

    /**
     * Dropping the adapter's listener on detach keeps the adapter from holding a reference to the
     * tab root.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((TopRectThumbItemInfoAdapter)getAdapter()).setListener(null);
    }

    @Override
    public void onTabRootCreated(TabRootFragment tabRoot) {
        // The listener is wired only once the tab root exists, and it is the tab root, not the
        // activity, that must implement ThumbItemListener.
        if (tabRoot instanceof ThumbItemListener) {
            ((TopRectThumbItemInfoAdapter)getAdapter()).setListener(
                    (ThumbItemListener) tabRoot
            );
        } else {
            throw new IllegalArgumentException("Parent Activity must implement ThumbItemListener.");
        }
    }

    /**
     * Downloads follow tab visibility: they resume when this tab scrolls in and pause when it
     * scrolls out.
     */
    @Override
    public void onTabRootScrollIn() {
        resumeContentDownload();
    }

    @Override
    public void onTabRootScrollOut() {
        pauseContentDownload();
    }
}
