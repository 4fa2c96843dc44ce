/*
 * Shows a titled preview of at most three item thumbnails plus a "see more" button, fetching items
 * through a subclass-supplied observable only when the subclass's own list is empty. On each
 * start, configureViewInfo may start that request and then renders whatever the subclass already
 * holds. The request runs on a new thread, and fillContentList rebuilds the layout on the main
 * thread when results arrive. Taps on thumbnails and on the button go to a listener taken from the
 * hosting context. Lifecycle callbacks pause, resume or cancel both the pending request and the
 * image loads grouped under getImagesTag.
 */
package com.lanlanex.carbontv.navigation.common.presentators;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.IdentificableItem;
import com.lanlanex.carbontv.navigation.common.adapters.ViewMoreThumbListListener;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ViewMoreThumbListFragment<T extends IdentificableItem> extends Fragment implements PausableDownloadContent {

    /**
     * Non-null only while a request is in flight, which also stops a second request from starting.
     */
    protected Subscription requestContentSubscription;
    protected ViewMoreThumbListListener listener;
    TextView lblTitle;
    LinearLayout itemListLayout;
    Button btnViewMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_thumb_list_view_more, container, false);
        itemListLayout = (LinearLayout) myInflatedView.findViewById(R.id.layout_list_content);
        lblTitle = (TextView) myInflatedView.findViewById(R.id.lbl_title);
        btnViewMore = (Button) myInflatedView.findViewById(R.id.btn_see_more);
        btnViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewAllContentSelected();
                }
            }
        });
        return myInflatedView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the context is checked, not a parent fragment; otherwise listener stays null and
        // clicks are ignored.
        if (context instanceof ViewMoreThumbListListener) {
            listener = (ViewMoreThumbListListener) context;
        } else {
            Utils.logFragmentOnAttachError(ViewMoreThumbListFragment.class, ViewMoreThumbListListener.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no click made after detaching calls into the old host.
        listener = null;
    }

    public abstract View getViewForItem(T item);

    public abstract List<T> getItemListContent();

    public abstract Observable<List<T>> getRequestObservable();

    public abstract String getListTitle();

    protected abstract String getImagesTag();

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the section is rebuilt each time the fragment becomes visible
        // again.
        configureViewInfo();
    }

    protected void configureViewInfo() {
        // Started before the fill: with an empty list the synchronous fill right after hides the
        // section until onNext arrives.
        requestLimitedContent();
        fillContentList(getItemListContent());

        PicassoDownloader.getSharedInstance().resumeLoadingWithTag(getImagesTag());
    }

    private void requestLimitedContent() {
        // Skips when items already exist or a request is pending, so a restart does not refetch
        // loaded content.
        if (getItemListContent().size() <= 0 && requestContentSubscription == null) {
            Observable<List<T>> contentObservable = getRequestObservable();
            requestContentSubscription = contentObservable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<T>>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onCompleted() {
                            requestContentSubscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            requestContentSubscription = null;
                        }

                        @Override
                        public void onNext(List<T> items) {
                            // observeOn puts this on the main thread, which is required for
                            // touching the views.
                            fillContentList(items);
                        }
                    });
        }
    }

    protected void fillContentList(List<T> items) {
        // Clearing first keeps repeated calls, from each onStart and each onNext, from stacking
        // duplicate thumbnails.
        itemListLayout.removeAllViews();
        // Visibility follows getItemListContent(), not the items argument, so the passed items are
        // shown only when the subclass's own list is non-empty.
        if (getItemListContent().size() == 0) {
            itemListLayout.setVisibility(View.GONE);
            lblTitle.setVisibility(View.GONE);
            btnViewMore.setVisibility(View.GONE);
        } else {
            itemListLayout.setVisibility(View.VISIBLE);
            lblTitle.setVisibility(View.VISIBLE);
            btnViewMore.setVisibility(View.VISIBLE);
            lblTitle.setText(getListTitle().toUpperCase());

            // Caps the preview at three: with five items, count reaches 3 after the third addView
            // and the loop breaks.
            int count = 0;
            for (final T item : items) {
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
                count++;
                if (count >= 3) {
                    break;
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeContentDownload();
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseContentDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelContentDownload();
    }

    @Override
    public void pauseContentDownload() {
        // Dropping the subscription here also clears the guard, so the next onStart can start a
        // fresh request if the list is still empty.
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

        // Cancelling the tag rather than pausing it drops queued image loads for good, since the
        // fragment is being destroyed.
        PicassoDownloader.getSharedInstance().cancelLoadingWithTag(getImagesTag());
    }

    @Override
    public void resumeContentDownload() {
        PicassoDownloader.getSharedInstance().resumeLoadingWithTag(getImagesTag());
    }
}
