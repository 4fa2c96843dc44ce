package com.lanlanex.carbontv.navigation.common.presentators;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.utils.view.RecyclerViewAutoUpdater;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base for RecyclerView lists that load more pages through RecyclerViewAutoUpdater and tie
 * thumbnail downloads to the fragment lifecycle.
 */
public abstract class ThumbListFragment<T> extends Fragment implements RecyclerViewAutoUpdater.OnUpdateListener,
        PausableDownloadContent {
    protected RecyclerViewAutoUpdater listViewUpdater;
    RecyclerDataAdapter<T> itemAdapter;
    protected RecyclerView listView;
    Subscription requestContentSubscription;

    /**
     * The adapter is created lazily, so pause, cancel and resume can reach it even before
     * onCreateView has run.
     */
    protected RecyclerDataAdapter<T> getAdapter() {
        if (itemAdapter == null) {
            itemAdapter = createAdapter();
        }
        return itemAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        listView = (RecyclerView) myInflatedView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = getLayoutManager();
        listView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = getItemDecorator();
        if (itemDecoration != null) {
            listView.addItemDecoration(itemDecoration);
        }
        listView.setAdapter(getAdapter());
        getAdapter().setData(getDataProvider());

        listViewUpdater = new RecyclerViewAutoUpdater();
        listViewUpdater.setListView(listView, layoutManager,
                (FloatingActionButton) getActivity().findViewById(R.id.update_button),
                3, this);

        return myInflatedView;
    }

    /**
     * Create an instance of the layout manager to be used on the fragment.
     *
     * @return Instance of the {@link android.support.v7.widget.LinearLayoutManager} to handle all positioning on the list.
     */
    protected abstract LinearLayoutManager getLayoutManager();

    /**
     * Create an instance of the adapter to be used on the fragment.
     *
     * @return Instance of the {@link com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter} to handle the display of the information.
     */
    protected abstract RecyclerDataAdapter<T> createAdapter();

    /**
     * Get the data to be used in the adapter.
     *
     * @return list of items to be displayed by the adapter.
     */
    protected abstract List<T> getDataProvider();

    /**
     * Create the item decorator of the fragment list
     *
     * @return an instance of the {@link android.support.v7.widget.RecyclerView.ItemDecoration} being used in this {@link ThumbListFragment}
     */
    protected RecyclerView.ItemDecoration getItemDecorator() {
        return null;
    }

    @Override
    public void pauseContentDownload() {
        getAdapter().pauseThumbnailsDownload();

        if (requestContentSubscription != null) {
            requestContentSubscription.unsubscribe();
            requestContentSubscription = null;
        }
    }

    @Override
    public void cancelContentDownload() {
        getAdapter().cancelThumbnailsDownload();

        if (requestContentSubscription != null) {
            requestContentSubscription.unsubscribe();
            requestContentSubscription = null;
        }
    }

    @Override
    public void resumeContentDownload() {
        // Both fields are null until onCreateView runs, and resumeContentDownload can be called
        // through PausableDownloadContent before that.
        if (listViewUpdater != null) {
            listViewUpdater.checkUpdatingStatus();
        }
        if (listView != null) {
            listView.invalidate();
        }
        getAdapter().resumeThumbnailsDownload();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseContentDownload();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeContentDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelContentDownload();
    }

    @Override
    public void updateContent(final UpdateContentCallback callback) {
        // When a request is already running or there is no observable, nothing is requested and
        // the callback is never called.
        if (requestContentSubscription == null && getRequestObservable() != null) {
            Observable<List<T>> contentObservable = getRequestObservable();
            requestContentSubscription = contentObservable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<T>>() {
                        @Override
                        public void onCompleted() {
                            // The callback is called on both completion and error, so the updater
                            // is told the update ended either way.
                            callback.onContentUpdateFinished();
                            requestContentSubscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.onContentUpdateFinished();
                            requestContentSubscription = null;
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onNext(List<T> newItems) {
                            // A short page stops further automatic updates.
                            if (evaluateIfRetrieveMoreContent(newItems)) {
                                listViewUpdater.stopUpdatingContent();
                            }
                            // The adapter reloads from getDataProvider(). newItems is used only
                            // for the size check.
                            getAdapter().setData(getDataProvider());
                        }
                    });
        }
    }

    protected abstract Observable<List<T>> getRequestObservable();

    /**
     * Check if the update result is smaller than a full page, in which case the updating should stop
     * @param result List of object originated from the update
     * @return true when no more content should be retrieved from the updating, false otherwise
     */
    protected boolean evaluateIfRetrieveMoreContent(List<T> result) {
        // For example, 9 items returns true and stops updating, while 10 returns false.
        return result.size() < 10;
    }
}
