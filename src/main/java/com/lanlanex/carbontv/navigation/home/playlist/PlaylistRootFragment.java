/*
 * Picks the playlist tab's child: the playlist container when the subscription manager reports any
 * video in the playlist, and the empty screen otherwise. Each child calls back into this root to
 * swap to the other. Each swap passes a new fragment to replaceRootedFragment.
 */
package com.lanlanex.carbontv.navigation.home.playlist;

import android.support.v4.app.Fragment;

import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

public class PlaylistRootFragment extends TabRootFragment implements PlaylistContainerFragment.PlaylistContainerListener, PlaylistEmptyFragment.PlaylistEmptyFragmentListener {

    @Override public Fragment getFragmentToRoot() {
        if (ContentSubscriptionManager.getSharedInstance().hasSomeVideoInPlaylist()) {
            return getPlaylistFragment();
        }
        return getEmptyPlaylistFragment();
    }

    private PlaylistContainerFragment getPlaylistFragment() {
        return new PlaylistContainerFragment();
    }

    private PlaylistEmptyFragment getEmptyPlaylistFragment() {
        return new PlaylistEmptyFragment();
    }

    /**
     * The container calls this when its playlist empties, and the empty screen calls
     * onContentToDisplay once videos exist.
     */
    @Override public void onNoContentToDisplay() {
        replaceRootedFragment(getEmptyPlaylistFragment());
    }

    @Override public void onContentToDisplay() {
        replaceRootedFragment(getPlaylistFragment());
    }
}
