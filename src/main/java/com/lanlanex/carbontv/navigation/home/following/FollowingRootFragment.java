/*
 * Picks the child that the following tab root shows: the following list when the shared
 * subscription manager reports followed content, and the nothing-found screen otherwise. Each
 * child calls back into this root to switch to the other one.
 */
package com.lanlanex.carbontv.navigation.home.following;

import android.support.v4.app.Fragment;

import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

/**
 * User requested Home screen
 * 2 possible content States
 * A) If Content is empty Display Nothing found
 * B) Else display following content list
 */
public class FollowingRootFragment extends TabRootFragment implements FollowingListFragment.FollowingListFragmentListener,
        FollowingNothingFragment.FollowingNothingFragmentListener {

    @Override public Fragment getFragmentToRoot() {
        if (ContentSubscriptionManager.getSharedInstance().isFollowingSomeContent()) {
            return getFollowingListFragment();
        }
        return getFollowingNothingFragment();
    }

    /**
     * Every call builds a new fragment, so each switch hands replaceRootedFragment a fresh
     * instance instead of reusing the one shown earlier.
     */
    private FollowingListFragment getFollowingListFragment() {
        return new FollowingListFragment();
    }

    private FollowingNothingFragment getFollowingNothingFragment() {
        return new FollowingNothingFragment();
    }

    /**
     * The list child calls this when it finds nothing to show, and the nothing screen calls
     * onContentToDisplay when content appears.
     */
    @Override public void onNoContentToDisplay() {
        replaceRootedFragment(getFollowingNothingFragment());
    }

    @Override public void onContentToDisplay() {
        replaceRootedFragment(getFollowingListFragment());
    }
}
