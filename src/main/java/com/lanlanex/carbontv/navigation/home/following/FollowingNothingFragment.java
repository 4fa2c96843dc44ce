package com.lanlanex.carbontv.navigation.home.following;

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
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.widgets.Subscriptions.FollowButton;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shown in tab 5 when nothing is followed, listing suggested shows with follow buttons. The finish
 * button, onResume and scroll-in all re-check the following state. They call onContentToDisplay
 * once something is followed and otherwise fetch suggestions again.
 */
public class FollowingNothingFragment extends Fragment implements TabRootFragment.TabRootListener
{
    //<editor-fold desc="Members">

    FollowingNothingFragmentListener listener;

    Button btnFinish;
    LinearLayout suggestionsListLayout;
    LinearLayout layoutSuggestions;

    /**
     * Set while a suggestion request is running. It is cleared on completion, on error, or on
     * scroll-out, and a new request unsubscribes it.
     */
    Subscription requestSuggestionsSubscription;

    //</editor-fold>

    //<editor-fold desc="Fragment Members">

    @Override
    public void onAttach(Context context)
    {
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
        super.onResume();

        // Verify if there's any subscription to display
        validateSubscriptions();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        listener = null;
    }

    //</editor-fold>

    //<editor-fold desc="TabRootFragment.TabRootListener Members">

    @Override
    public void onTabRootCreated(TabRootFragment rootFragment)
    {
        // Verify that the parent implements the required interface
        if (!(rootFragment instanceof FollowingNothingFragmentListener))
            throw new IllegalArgumentException("Parent Activity must implement FollowingNothingFragmentListener.");

        // Set the listener
        listener = (FollowingNothingFragmentListener)rootFragment;
    }

    @Override
    public void onTabRootScrollIn()
    {
        // Verify if there's any subscription to display
        validateSubscriptions();
    }

    @Override
    public void onTabRootScrollOut()
    {
        // Stop the request suggestions subscription
        if (requestSuggestionsSubscription != null)
        {
            requestSuggestionsSubscription.unsubscribe();
            requestSuggestionsSubscription = null;
        }
    }

    //</editor-fold>

    //<editor-fold desc="Fragment Members">

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the view
        View view = inflater.inflate(R.layout.fragment_following_nothing, container, false);
        suggestionsListLayout = (LinearLayout)view.findViewById(R.id.list_suggestions);
        layoutSuggestions = (LinearLayout)view.findViewById(R.id.layout_suggestions);
        // The suggestions section stays hidden until a non-empty list arrives.
        layoutSuggestions.setVisibility(View.GONE);

        btnFinish = (Button)view.findViewById(R.id.btn_save_changes);
        // The button saves nothing by itself. It only runs validateSubscriptions again.
        btnFinish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Verify if there's any subscription to start the app
                validateSubscriptions();
            }
        });

        return view;
    }

    //</editor-fold>

    //<editor-fold desc="FollowingNothingFragment Members">

    private void validateSubscriptions()
    {
        // Show the content if the user is following
        if (ContentSubscriptionManager.getSharedInstance().isFollowingSomeContent())
        {
            // The listener is null before the tab root is created and after detach, and the
            // notification is skipped then.
            if (listener != null)
                listener.onContentToDisplay();
        }
        else
        {
            requestSuggestedContent();
        }
    }

    private void requestSuggestedContent()
    {
        // Stop the previous request, so that scroll-out can cancel the one that replaces it
        if (requestSuggestionsSubscription != null)
            requestSuggestionsSubscription.unsubscribe();

        // The request runs on a new thread and results arrive on the main thread, so onNext can
        // modify views.
        requestSuggestionsSubscription = DownloaderManager.getHomeScreensDownloader().downloadSuggestions()
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Show>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // Cleared here so that onTabRootScrollOut does not unsubscribe a request
                        // that has already finished.
                        requestSuggestionsSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        requestSuggestionsSubscription = null;
                    }

                    @Override
                    public void onNext(List<Show> response)
                    {
                        fillContentList(response);
                    }
                });
    }

    /**
     * The suggestion rows are rebuilt from scratch on every response. An empty response hides the
     * section until resume, scroll-in or the finish button asks again.
     */
    protected void fillContentList(List<Show> shows)
    {
        suggestionsListLayout.removeAllViews();
        if (shows.size() == 0)
        {
            layoutSuggestions.setVisibility(View.GONE);
            return;
        }

        layoutSuggestions.setVisibility(View.VISIBLE);

        // Each row is inflated without a parent, so layout params from the row XML's root are not
        // applied. Its FollowButton is configured with the show as FollowingContent.
        for (Show show : shows)
        {
            // Inflate the view
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.adapter_follow_show_suggestion, null);

            // Configure the text
            ((TextView)itemView.findViewById(R.id.lbl_name)).setText(show.getName());
            ((FollowButton)itemView.findViewById(R.id.btn_follow))
                    .configureContent(show.asFollowingContent());
            suggestionsListLayout.addView(itemView);
        }
    }

    //</editor-fold>

    //<editor-fold desc="FollowingNothingFragmentListener Interface">

    protected interface FollowingNothingFragmentListener
    {
        /**
         * Implemented by the tab root. It is called whenever validation finds followed content.
         */
        void onContentToDisplay();
    }

    //</editor-fold>
}
