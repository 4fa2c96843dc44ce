package com.lanlanex.carbontv.navigation.common.presentators;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.IdentificableItem;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This fragment is to be used as a child fragment within a parent that implements the listener interface
 * This will display a list of items and get news pages when the list is rendered.
 */
public abstract class NesteableThumbListFragment<T extends IdentificableItem> extends Fragment implements PausableDownloadContent {
    /**
     * Page size. A response with fewer items than this is taken as the last page. For example, 7
     * items sets hasMoreContentToDownload to false, while 10 keeps it true.
     */
    private static final int REQUEST_SIZE = 10;

    /**
     * This is non-null while a request is in flight. requestMoreContent checks it so two requests
     * never overlap.
     */
    protected Subscription requestContentSubscription;
    ThumbItemListener listener;
    private LinearLayout itemListLayout;
    /**
     * This starts true so the first request can run. Once a short page sets it false,
     * requestMoreContent does nothing for the rest of this instance.
     */
    boolean hasMoreContentToDownload = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_linear_layout_list, container, false);
        itemListLayout = (LinearLayout) myInflatedView.findViewById(R.id.layout_list_content);
        return myInflatedView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener on the activity wins over one on the parent fragment. If neither implements
        // it, listener stays null and thumb clicks are ignored.
        if (context instanceof ThumbItemListener) {
            listener = (ThumbItemListener) context;
        } else if (getParentFragment() instanceof ThumbItemListener) {
            listener = (ThumbItemListener) getParentFragment();
        } else {
            Utils.logFragmentOnAttachError(NesteableThumbListFragment.class, ThumbItemListener.class);
        }
    }

    /**
     * Request more content
     */
    public void requestMoreContent() {
        if (requestContentSubscription == null && hasMoreContentToDownload) {
            Observable<List<T>> contentObservable = getRequestObservable();
            requestContentSubscription = contentObservable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<T>>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onCompleted() {
                            // Clearing the subscription lets the next requestMoreContent start a
                            // new request.
                            requestContentSubscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error leaves hasMoreContentToDownload unchanged, so a later call
                            // retries the same request.
                            requestContentSubscription = null;
                        }

                        @Override
                        public void onNext(List<T> newItems) {
                            //Once we have all the items download we stop downloading changing status to false
                            hasMoreContentToDownload = newItems.size() >= REQUEST_SIZE;
                            // The subclass hook runs before the thumbs for these items are added.
                            contentRetrieved(newItems);
                            fillListView(newItems);
                        }
                    });
        }
    }

    /**
     * Fill in the layout with items based on list received
     *
     * @param listItem items to be rendered in the layout
     */
    protected void fillListView(List<T> listItem) {
        for (T item : listItem) {
            View thumb = getViewForItem(item);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(item.getId());
                    }
                }
            });
            itemListLayout.addView(thumb);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause removed every thumb. If items are already stored they are re-rendered, and only
        // an empty list triggers a request.
        if (getItemListContent().size() == 0) {
            requestMoreContent();
        } else {
            fillListView(getItemListContent());
        }

        resumeContentDownload();
    }

    /**
     * Clear layout from all item
     */
    protected void clearListView() {
        itemListLayout.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseContentDownload();
        // Thumbs are removed here and rebuilt from getItemListContent() in onResume.
        clearListView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelContentDownload();
    }

    @Override
    public void pauseContentDownload() {
        // Pausing unsubscribes the request instead of suspending it. Results that arrive
        // afterwards are dropped, and only a later requestMoreContent asks again.
        if (requestContentSubscription != null) {
            requestContentSubscription.unsubscribe();
            requestContentSubscription = null;
        }
        PicassoDownloader.getSharedInstance().pauseLoadingWithTag(getImagesTag());
    }

    @Override
    public void cancelContentDownload() {
        if (requestContentSubscription != null) {
            requestContentSubscription.unsubscribe();
            requestContentSubscription = null;
        }
        PicassoDownloader.getSharedInstance().cancelLoadingWithTag(getImagesTag());
    }

    @Override
    public void resumeContentDownload() {
        // Only image loading resumes here. The data request is restarted by onResume when the list
        // is empty.
        PicassoDownloader.getSharedInstance().resumeLoadingWithTag(getImagesTag());
    }

    protected abstract String getImagesTag();

    /**
     * Create a view for a given item
     * @param item item to be created in the view
     * @return View created with based on dat model
     */
    public abstract View getViewForItem(T item);

    /**
     * Once content is retrieved use this method to update the content in any other element
     * not needed for all implementation
     * @param result list retrieved from the request observable
     */
    protected abstract void contentRetrieved(List<T> result);

    /**
     * Retrieve the list of items currently rendered in the list
     * @return list of items currently rendered in the list
     */
    public abstract List<T> getItemListContent();

    /**
     * Request initial items to be rendered
     * @return observable that will emit an event with the latest request results
     */
    public abstract Observable<List<T>> getRequestObservable();
}
