/*
 * Shows the empty-playlist layout and watches for the playlist gaining videos. It registers with
 * the activity's tab root delegate under key 6 and takes the tab root as its listener when that
 * root is created. On resume or tab scroll-in, it asks the subscription manager whether the
 * playlist holds any video. If so, it tells the listener, so the root can swap in the playlist
 * screen.
 */
package com.lanlanex.carbontv.navigation.home.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

public class PlaylistEmptyFragment extends Fragment implements TabRootFragment.TabRootListener {

    PlaylistEmptyFragmentListener listener;

    /**
     * The tab root implements this to replace the empty screen with the playlist.
     */
    protected interface PlaylistEmptyFragmentListener {
        void onContentToDisplay();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching requires a tab root delegate host; any other host throws before registration.
        if (!(context instanceof TabRootFragment.TabRootDelegate)) {
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");
        }

        ((TabRootFragment.TabRootDelegate)context).addTabRootListener(6, this);
    }

    @Override public void onDetach() {
        super.onDetach();
        // Dropping the root here stops a detached fragment from asking the root to swap screens.
        this.listener = null;
    }

    @Override public void onTabRootCreated(TabRootFragment root) {
        // The root must implement the listener; any other root type throws instead of being
        // ignored.
        if (!(root instanceof PlaylistEmptyFragmentListener)) {
            throw new IllegalArgumentException("Parent Activity must implement PlaylistEmptyFragmentListener.");
        }
        this.listener = (PlaylistEmptyFragmentListener) root;
    }

    @Override public void onTabRootScrollIn() {
        verifyContent();
    }

    @Override public void onTabRootScrollOut() {

    }


    @Override public void onResume() {
        super.onResume();
        verifyContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_empty_playlist, container, false);
    }

    /**
     * Until the root is created, the listener is null. A resume that finds videos before then does
     * nothing, and a later resume or scroll-in has to catch it.
     */
    private void verifyContent(){
        if (ContentSubscriptionManager.getSharedInstance().hasSomeVideoInPlaylist()) {
            if (null != listener)
                listener.onContentToDisplay();
        }
    }

}
