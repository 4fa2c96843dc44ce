/*
 * Shows the cams and shows the user follows as a vertical list with dividers, built locally by
 * resolving the subscription manager's ids through the content manager. No remote request is made,
 * and the inherited list updater is stopped once the view exists. The root fragment, obtained
 * through tab-root registration under key 5, is told whenever a check finds nothing followed. The
 * list is revalidated on resume, on scroll-in and after each unfollow request ends. The adapter
 * reports taps and unfollows back here: taps open the show or cam activity, and unfollows run on a
 * new thread with results observed on the main thread.
 */
package com.lanlanex.carbontv.navigation.home.following;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.navigation.cam.CamTabbedActivity;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;
import com.lanlanex.carbontv.utils.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowingListFragment extends ThumbListFragment
        implements FollowingItemAdapter.FollowingItemSelectionListener, TabRootFragment.TabRootListener
{
    //<editor-fold desc="Members">

    FollowingListFragmentListener listener;
    /**
     * Holds only the latest unfollow request; onPause unsubscribes that one and clears it.
     */
    Subscription subscriptionUnfollow;

    //</editor-fold>

    //<editor-fold desc="ThumbListFragment Members">

    @Override
    protected RecyclerDataAdapter createAdapter()
    {
        FollowingItemAdapter adapter = new FollowingItemAdapter()
        {
            @Override
            protected String getThumbnailsTag()
            {
                return "THUMBNAILS_FOLLOWING_HOME";
            }
        };
        // The adapter reports row taps and unfollows back to this fragment.
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected LinearLayoutManager getLayoutManager()
    {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecorator()
    {
        // A divider drawable separates the rows.
        return new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_item_decoration));
    }

    @Override
    public List<FollowingContent> getDataProvider()
    {
        // A new list is built on each call: all followed cams first, then all followed shows. For
        // example, following cams 4 and 9 and show 2 gives cam 4, cam 9, show 2, in the manager's
        // iteration order.
        List<FollowingContent> items = new ArrayList<>();

        // Verify if the user is not following anything
        if (!ContentSubscriptionManager.getSharedInstance().isFollowingSomeContent())
        {
            // The listener is null before the root is created and after detach, so the notice is
            // skipped then; an empty list is returned either way.
            if (listener != null)
                listener.onNoContentToDisplay();
            return items;
        }

        // Add the cams
        for (Integer camId : ContentSubscriptionManager.getSharedInstance().getCamsFollowing())
            items.add(ContentManager.getSharedInstance().getCam(camId).asFollowingContent());

        // Add the shows
        for (Integer showId : ContentSubscriptionManager.getSharedInstance().getShowsFollowing())
            items.add(ContentManager.getSharedInstance().getShow(showId).asFollowingContent());
        return items;
    }

    @Override
    public Observable<List<FollowingContent>> getRequestObservable()
    {
        // No request observable: rows come only from local subscription data, and onCreateView
        // stops the updater.
        return null;
    }

    //</editor-fold>

    //<editor-fold desc="Fragment Members">

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create the view
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Disable auto update
        listViewUpdater.stopUpdatingContent();

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        // Registers under key 5, the same key FollowingNothingFragment uses, so both receive the
        // following tab's root.
        super.onAttach(context);

        // Verify if parent implements the required delegate
        if (!(context instanceof TabRootFragment.TabRootDelegate))
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");

        // Register to listen for the root creation
        ((TabRootFragment.TabRootDelegate)context).addTabRootListener(5, this);
    }

    @Override
    public void onResume()
    {
        // Revalidating on every resume rebuilds the rows from the current subscriptions, so
        // follows changed elsewhere while paused show up.
        super.onResume();

        // Verify if there's any content to display
        validateContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropping the listener stops no-content notices from reaching a root this fragment is no
        // longer attached to.
        listener = null;
    }

    //</editor-fold>

    //<editor-fold desc="FollowingItemSelectionListener Members">

    @Override
    public void onItemSelected(int itemId, SubscriptionType type)
    {
        // Any type other than FOLLOW_SHOW is treated as a cam.
        if (type == SubscriptionType.FOLLOW_SHOW)
        {
            // Start show activity
            ShowTabbedActivity.showShowActivity(getContext(), itemId);
        } else
        {
            // Start cam activity
            CamTabbedActivity.showCamActivity(getContext(), itemId, false);
        }
    }

    @Override
    public void onItemUnfollow(int itemId, SubscriptionType type)
    {
        // Start the subscription
        subscriptionUnfollow = ContentSubscriptionManager.getSharedInstance().removeContentFromFollowing(itemId, type)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ContentSubscriptionManager.SubscriptionStatus>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // The action was successfull, validate the content
                        validateContent();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Ignore the error and validate the content
                        validateContent();
                    }

                    // Emitted statuses are ignored; only the end of the request matters.
                    @Override
                    public void onNext(ContentSubscriptionManager.SubscriptionStatus status)
                    {
                        // Nothing to do here.
                    }
                });
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stop the unfollow subscription
        if (subscriptionUnfollow != null)
        {
            // Unsubscribing prevents a late completion from touching the list while paused;
            // onResume revalidates anyway.
            subscriptionUnfollow.unsubscribe();
            subscriptionUnfollow = null;
        }
    }

    //</editor-fold>

    //<editor-fold desc="TabRootFragment.TabRootListener Members">

    @Override
    public void onTabRootCreated(TabRootFragment rootFragment)
    {
        // Verify that the parent implements the required interface
        if (!(rootFragment instanceof FollowingListFragmentListener))
            throw new IllegalArgumentException("Parent Activity must implement FollowingListFragmentListener.");

        // Set the listener
        listener = (FollowingListFragmentListener) rootFragment;
    }

    /**
     * Scroll-in rechecks subscriptions, since follows may have changed on other tabs.
     */
    @Override
    public void onTabRootScrollIn()
    {
        // Verify if there's any subscription to display
        validateContent();
    }

    /**
     * A running unfollow keeps going on scroll-out and is stopped only by onPause.
     */
    @Override
    public void onTabRootScrollOut()
    {
        // Nothing to do here
    }

    //</editor-fold>

    //<editor-fold desc="FollowingListFragment Members">

    private boolean validateContent()
    {
        // Verify if there's any content to display
        if (ContentSubscriptionManager.getSharedInstance().isFollowingSomeContent())
        {
            // Refresh the data
            getAdapter().setData(getDataProvider());
            // setData above has replaced the adapter's contents with a freshly built list.
            return true;
        }
        else
        {
            // When nothing is followed the adapter keeps its current rows, and only the root is
            // notified.
            if (listener != null)
                listener.onNoContentToDisplay();
            return false;
        }
    }

    //</editor-fold>

    //<editor-fold desc="FollowingListFragmentListener Interface">

    protected interface FollowingListFragmentListener
    {
        /**
         * Called whenever a check finds nothing followed, possibly more than once in a row.
         */
        void onNoContentToDisplay();
    }

    //</editor-fold>
}
