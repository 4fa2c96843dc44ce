/*
 * Shows a network's featured content in a vertical list with dividers. It starts from the featured
 * content already cached on the Network. A RecyclerViewAutoUpdater, tied to the activity's update
 * button, calls updateContent to refresh it. A refresh downloads featured content through
 * NetworkDownloader on a background thread, delivers it on the main thread, and replaces the
 * adapter data. The subscription field limits refreshes to one at a time and is cancelled on
 * pause.
 */
package com.lanlanex.carbontv.navigation.network;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Network;
import com.lanlanex.carbontv.utils.view.DividerItemDecoration;
import com.lanlanex.carbontv.utils.view.RecyclerViewAutoUpdater;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetworkFeaturedFragment extends Fragment implements RecyclerViewAutoUpdater.OnUpdateListener {

    Network network;
    RecyclerView listViewFeaturedContent;
    /**
     * This is non-null only while a refresh is in flight. Every path that ends a refresh resets it
     * to null so the next one can start.
     */
    Subscription featuredContentSubscription;
    NetworkFeaturedItemAdapter recyclerAdapter;
    RecyclerViewAutoUpdater listViewUpdater;

    public static NetworkFeaturedFragment newInstance(int networkId) {
        NetworkFeaturedFragment f = new NetworkFeaturedFragment();

        // Supply the network id as an argument.
        Bundle args = new Bundle();
        args.putInt("PARAM_NETWORK_ID", networkId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int networkId = getArguments().getInt("PARAM_NETWORK_ID", 0);
        // Missing arguments give id 0. onCreateView and updateContent dereference the network, so
        // it must already be stored in ContentManager.
        network = ContentManager.getSharedInstance().getNetwork(networkId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        listViewFeaturedContent = (RecyclerView)v.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listViewFeaturedContent.setLayoutManager(layoutManager);
        listViewFeaturedContent.addItemDecoration(new DividerItemDecoration(
                        ContextCompat.getDrawable(getContext(), R.drawable.divider_item_decoration)
                )
        );
        // The list first shows whatever featured content the Network already holds, before any
        // refresh.
        getAdapter().setData(network.getFeaturedContent());
        listViewFeaturedContent.setAdapter(getAdapter());

        listViewUpdater = new RecyclerViewAutoUpdater();
        // The host activity's layout must contain the update_button view, since it is looked up
        // there and cast to FloatingActionButton.
        listViewUpdater.setListView(
                listViewFeaturedContent, layoutManager,
                (FloatingActionButton) getActivity().findViewById(R.id.update_button),
                3, this
        );

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView. It reaches the adapter through getAdapter, which
        // creates it lazily, so both callbacks share one instance.
        if (context instanceof NetworkFeaturedItemAdapter.FeaturedItemListener) {
            getAdapter().setListener((NetworkFeaturedItemAdapter.FeaturedItemListener) context);
        } else {
            throw new IllegalArgumentException("Parent Activity must implement " +
                    "NetworkFeaturedItemAdapter.FeaturedItemListener" );
        }
    }

    public NetworkFeaturedItemAdapter getAdapter() {
        if (recyclerAdapter == null) {
            recyclerAdapter = new NetworkFeaturedItemAdapter() {
                @Override
                protected String getThumbnailsTag() {
                    return "NETWORK_FEATURED_ADAPTER";
                }
            };
        }
        return recyclerAdapter;
    }

    @Override
    public void updateContent(final RecyclerViewAutoUpdater.OnUpdateListener.UpdateContentCallback updateContentCallback) {
        // While a refresh is running, a new request returns without calling the callback.
        if (featuredContentSubscription != null) {
            return;
        }
        // Delivery on the main thread lets the handlers below change the adapter and views
        // directly.
        featuredContentSubscription = DownloaderManager.getNetworkDownloader()
                .downloadFeaturedContent(network.getId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Network.Featured>() {
                    @Override
                    public void onCompleted() {
                        // If the downloader found no stored network, only this callback arrives,
                        // and the list keeps its previous data.
                        listViewFeaturedContent.setOnScrollListener(null);
                        updateContentCallback.onContentUpdateFinished();
                        featuredContentSubscription = null;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The subscription is cleared before the callback runs, so the updater can
                        // trigger another attempt straight away.
                        featuredContentSubscription = null;
                        updateContentCallback.onContentUpdateError();
                    }

                    @Override
                    public void onNext(Network.Featured featured) {
                        // The updater is stopped before the adapter receives the new featured
                        // content.
                        listViewUpdater.stopUpdatingContent();
                        getAdapter().setData(featured);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        getAdapter().resumeThumbnailsDownload();
        // Redraws all rows on return, since the thumbnails were paused and the data may have
        // changed while the fragment was away.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing here drops the result without calling the callback. Clearing the field
        // lets the next updateContent start a new download.
        if (featuredContentSubscription != null) {
            featuredContentSubscription.unsubscribe();
            featuredContentSubscription = null;
        }
        getAdapter().pauseThumbnailsDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending thumbnail downloads are cancelled only on destroy. On pause they are just paused
        // so they can resume.
        getAdapter().cancelThumbnailsDownload();
    }
}
