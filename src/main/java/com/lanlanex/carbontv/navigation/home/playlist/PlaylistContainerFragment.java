/*
 * Hosts the playlist tab's content as three child fragments: the playlist, an info panel for the
 * current video, and a related-videos list below them. The playlist child drives the other two.
 * Each selection it reports is forwarded to the info panel and the related list. An empty playlist
 * is passed up to the tab root when that root implements the container listener. On attach, the
 * fragment registers with the activity's tab root delegate under key 6. Resuming, or scrolling the
 * tab in, reselects the playlist's current video, which refreshes both siblings. Scrolling the
 * nested scroll view to its bottom asks the related list for more.
 */
package com.lanlanex.carbontv.navigation.home.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.player.VideoInfoFragment;
import com.lanlanex.carbontv.navigation.show.related.YMALVideosFragment;

/**
 * Playlist fragment
 *
 */
public class PlaylistContainerFragment extends Fragment implements TabRootFragment.TabRootListener,
        PlaylistFragment.PlaylistFragmentListener, ThumbItemListener {

    //DECLARE
    PlaylistContainerListener fragmentListener;
    /**
     * The three children are either found by tag or created and added in onCreateView.
     */
    PlaylistFragment fragmentPlaylist;
    VideoInfoFragment fragmentVideoInfo;
    YMALVideosFragment ymalVideosFragment;

    boolean showCover;

    /**
     * Children are added under these tags, so a later onCreateView finds the ones the child
     * manager already holds instead of adding duplicates.
     */
    String FRAGMENT_PLAYLIST_TAG = "fragment_playlist_playlist";
    String FRAGMENT_INFO_TAG = "fragment_playlist_info";
    String FRAGMENT_YMAL_TAG = "fragment_playlist_YMAL";

    /**
     * The tab root implements this to replace the container with the empty-playlist screen.
     */
    public interface PlaylistContainerListener {
        void onNoContentToDisplay();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof TabRootFragment.TabRootDelegate)) {
            throw new IllegalArgumentException("Parent Activity must implement TabRootFragment.TabRootDelegate.");
        }

        ((TabRootFragment.TabRootDelegate)context).addTabRootListener(6, this);
    }

    @Override public void onTabRootCreated(TabRootFragment root) {
        //Listener is optional, a missing one is only logged
        if (root instanceof PlaylistContainerListener) {
            fragmentListener = (PlaylistContainerListener) root;
        }else{
            Log.w("Fragment", "Listener empty " + getClass());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View container_playlist = inflater.inflate(R.layout.fragment_container_playlist, container, false);

        //region PLAYLIST
        fragmentPlaylist = (PlaylistFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_PLAYLIST_TAG);
        // The playlist child is created first because the info and related children read their
        // starting video id from it.
        if (null == fragmentPlaylist) {
            fragmentPlaylist = new PlaylistFragment();
            getChildFragmentManager().beginTransaction().add(R.id.playlist_container, fragmentPlaylist, FRAGMENT_PLAYLIST_TAG).commit();        }
        //endregion PLAYLIST

        //region INFO
        fragmentVideoInfo = (VideoInfoFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_INFO_TAG);
        if (null == fragmentVideoInfo) {
            // Reading the current video works here even though the new playlist child is not yet
            // attached, because getCurrentVideo loads the playlist from the managers when it has
            // none.
            fragmentVideoInfo = VideoInfoFragment.newInstance(fragmentPlaylist.getCurrentVideo().getId(), false, false);
            getChildFragmentManager().beginTransaction().add(R.id.video_info_container, fragmentVideoInfo, FRAGMENT_INFO_TAG).commit();
        }
        //endregion INFO

        //region YMAL
        ymalVideosFragment = (YMALVideosFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_YMAL_TAG);

        if (null == ymalVideosFragment) {
            // The related list starts on the same video id as the info panel.
            ymalVideosFragment = YMALVideosFragment.newInstance(fragmentPlaylist.getCurrentVideo().getId());
            getChildFragmentManager().beginTransaction().add(R.id.layout_ymal_container, ymalVideosFragment, FRAGMENT_YMAL_TAG).commit();
        }

        final NestedScrollView nestedScrollView = ((NestedScrollView) container_playlist.findViewById(R.id.nested_scroll_view));

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) is false once nothing is left below, so every scroll
                // change at the bottom asks the related list for more.
                if (!nestedScrollView.canScrollVertically(1)) {
                    ymalVideosFragment.requestMoreContent();
                }
            }
        });

        //endregion YMAL
        return container_playlist;
    }


    @Override public void onPause() {
        super.onPause();
        onFragmentPaused();
    }

    @Override public void onResume() {
        super.onResume();
        onFragmentResumed();
    }


    /**
     * Reselecting the stored index rebuilds the playlist rows and, through
     * onPlaylistVideoSelected, pushes the video to the info panel and the related list again. It
     * needs fragmentPlaylist, which onCreateView sets.
     */
    private void onFragmentResumed() {
        showCover = true;
        fragmentPlaylist.selectVideo(fragmentPlaylist.currentSelection);
    }

    private void onFragmentPaused() {

    }

    /**
     * Scrolling the tab in does the same work as onResume.
     */
    @Override public void onTabRootScrollIn() {
        onFragmentResumed();
    }

    @Override public void onTabRootScrollOut() {
        onFragmentPaused();
    }

    /**
     * Destruction takes the same path as scrolling the tab out.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        onTabRootScrollOut();
    }

    /**
     * This is forwarded to the tab root so it can swap in the empty-playlist screen. The listener
     * is optional and stays null until the tab root is created.
     */
    @Override
    public void onPlaylistEmpty() {
        if (null != fragmentListener) {
            fragmentListener.onNoContentToDisplay();
        }
    }

    /**
     * The info panel is reconfigured with the selected video, and the related list is moved to its
     * id. Each sibling is updated only once it is set.
     */
    @Override
    public void onPlaylistVideoSelected(Video video) {
        if (null != fragmentVideoInfo) {
            fragmentVideoInfo.configureVideoInfo(video);
        }

        if (null != ymalVideosFragment) {
            ymalVideosFragment.changeRelatedVideo(video.getId());
        }
    }

    /**
     * The row position is passed unchanged to the player activity.
     */
    @Override
    public void onItemSelected(int position) {
        JWPlayerActivity.showPlayerActivity(getContext(), position);
    }
}
