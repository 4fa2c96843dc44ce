/*
 * Shows one network's shows as a paged grid. The network id comes in through the arguments and is
 * resolved to a Network already stored in ContentManager. That Network's related shows feed the
 * list, and its show count is the offset for the next page. Item taps go to the host activity.
 */
package com.lanlanex.carbontv.navigation.network;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.adapters.TopRectThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;

import java.util.List;

import rx.Observable;

public class NetworkAllFragment extends ThumbListFragment {

    Network network;

    /**
     * Passing the id through arguments lets the framework rebuild the fragment with the same
     * network after recreation.
     */
    public static NetworkAllFragment newInstance(int networkId) {
        NetworkAllFragment f = new NetworkAllFragment();

        // Supply the network id as an argument.
        Bundle args = new Bundle();
        args.putInt("PARAM_NETWORK_ID", networkId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument defaults to id 0. The network must already be in ContentManager,
        // because the methods below dereference it without a null check.
        int networkId = getArguments().getInt("PARAM_NETWORK_ID", 0);
        network = ContentManager.getSharedInstance().getNetwork(networkId);
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.grid_columns));
    }

    @Override
    public Observable<List<Show>> getRequestObservable() {
        // The offset is the number of related shows already held. NetworkDownloader appends each
        // page to this same Network, so with 20 shows loaded the next request starts at 20.
        return DownloaderManager.getNetworkDownloader().downloadMoreNetworkShows(
                network.getId(), network.getNumberOfRelatedShows()
        );
    }

    @Override
    public List<Show> getDataProvider() {
        // The grid reads the network's own list, which is the same list the downloader appends to.
        return network.getRelatedShows();
    }

    @Override
    protected RecyclerDataAdapter<Show> createAdapter() {
        return new TopRectThumbItemInfoAdapter<Show>() {
            @Override
            public String getThumbnailUrl(Show show) {
                return show.getImages().getThumbnailWithLogoUrl();
            }

            @Override
            public void configureItemInfo(TopRectThumbItemInfoViewHolder viewHolder, Show data) {
                viewHolder.lblName.setText(data.getName());
            }

            @Override
            protected String getThumbnailsTag() {
                return "THUMBNAILS_NETWORKS_ALL";
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the home tab, taps here go straight to the host activity. It must implement
        // ThumbItemListener or attach fails.
        if (context instanceof ThumbItemListener) {
            ((TopRectThumbItemInfoAdapter)getAdapter()).setListener((ThumbItemListener) context);
        } else {
            throw new IllegalArgumentException("Parent Activity must implement ThumbItemListener");
        }
    }
}
