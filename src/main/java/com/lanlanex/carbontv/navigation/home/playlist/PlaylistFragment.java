/*
 * Shows the playlist: a cover image with a watch button for the selected video, and a collapsible
 * list with one row per video. On every resume and after every removal, the playlist is reloaded
 * from the subscription manager's ids through the content manager. An empty playlist is reported
 * to the listener instead. Selecting a video records its index, rebuilds all rows, reports the
 * video to the listener, and loads its large thumbnail into the cover. The parent container calls
 * selectVideo and getCurrentVideo directly.
 */
package com.lanlanex.carbontv.navigation.home.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.utils.view.ViewUtils;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

import java.util.List;

import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class PlaylistFragment extends Fragment implements ThumbItemListener {

    private ImageView imgCoverView;
    private ImageView btnWatchVideo;

    PlaylistFragmentListener listener;
    /**
     * Null until validateContent finds videos. It is reset to null at the start of every
     * validation.
     */
    List<Video> playlist;
    private String coverImage;

    ImageButton btnViewPlaylist;
    LinearLayout layoutPlaylist;
    TextView lblNumberOfVideos;

    /**
     * Zero until the list is first measured while visible. After that, it is the target height
     * togglePlaylist animates to.
     */
    int playlistHeight;
    /**
     * Index into playlist of the selected video. It starts at 0 and is used for the counter, the
     * watch button and removal.
     */
    int currentSelection;

    String IMAGES_TAG = "PLAYLIST_VIDEO";

    private FrameLayout layoutVideoCover;

    protected interface PlaylistFragmentListener {
        void onPlaylistEmpty();
        void onPlaylistVideoSelected(Video video);
    }

    @Override  public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is tried first, then the parent fragment. If neither implements the
        // listener, the error is only logged and every listener call below is skipped.
        if (context instanceof PlaylistFragmentListener) {
            listener = (PlaylistFragmentListener) context;

        } else if (getParentFragment() instanceof PlaylistFragmentListener) {
            listener = (PlaylistFragmentListener) getParentFragment();

        } else {
            Utils.logFragmentOnAttachError(PlaylistFragment.class, PlaylistFragmentListener.class);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Resuming only reloads the list. Selecting and rebuilding the rows is left to callers
        // such as the container's resume.
        validateContent();
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //region PLAYER
        View container_player = inflater.inflate(R.layout.fragment_playlist, container, false);

        layoutVideoCover = (FrameLayout) container_player.findViewById(R.id.layout_cover_container);
        imgCoverView = (ImageView) container_player.findViewById(R.id.img_thumbnail);
        btnWatchVideo = (ImageView)container_player.findViewById(R.id.img_watch_video);

        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The watch button plays the video at the stored index of the currently loaded
                // list.
                Video video = playlist.get(currentSelection);
                JWPlayerActivity.showPlayerActivity(getContext(), video.getId() );
            }
        });
        //endregion PLAYER

        //region PLAYLIST
        lblNumberOfVideos = (TextView)container_player.findViewById(R.id.lbl_number_videos);
        layoutPlaylist = (LinearLayout) container_player.findViewById(R.id.list_playlist);
        btnViewPlaylist = (ImageButton) container_player.findViewById(R.id.btn_expand_playlist);

        // When the list is inflated hidden, it is toggled open once here, before any height is
        // known.
        if (!isPlaylistVisible()) {
            togglePlaylist();
        }

        btnViewPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                togglePlaylist();
            }
        });
        //endregion PLAYLIST

        return container_player;
    }

    /**
     * Advances only while a next index exists. For example, with 3 videos and currentSelection 2,
     * 3 < 3 fails, so it returns false and nothing changes.
     */
    public boolean nextVideo() {
        if (currentSelection + 1 < playlist.size()) {
            selectVideo(currentSelection+1);
            return true;
        }

        return false;
    }

    /**
     * Returns true only when at least one video is loaded. The empty callback fires only when the
     * manager reports no playlist videos, not when the id lookup yields an empty list.
     */
    private boolean validateContent() {
        playlist = null;

        if (ContentSubscriptionManager.getSharedInstance().hasSomeVideoInPlaylist()) {

            playlist = ContentManager.getSharedInstance().getVideosFromIds(
                    ContentSubscriptionManager.getSharedInstance().getVideosIdsInPlaylist());
        }

        else{
            if(null != listener){
                listener.onPlaylistEmpty();
            }
        }

        return null != playlist && playlist.size() > 0;
    }

    public Video getCurrentVideo(){
        // The playlist is loaded lazily on first use, so callers may ask before onResume has run.
        if(null == playlist) validateContent();
        return playlist.get(currentSelection);
    }

    private void fillPlaylistWithSelected(int selected) {

        layoutPlaylist.removeAllViews();
        // The int addition happens before the string joins, so index 1 of 5 videos reads "2/5".
        lblNumberOfVideos.setText(currentSelection + 1 + "/" + playlist.size());

        // The index is advanced at the end of the loop body, so the separator check looks at the
        // next row. With 3 videos, rows 0 and 1 show a separator and the last row hides it.
        for (int index = 0; index < playlist.size(); ) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.adapter_playlist_item, null);
            ImageView watching = (ImageView) v.findViewById(R.id.img_playing);
            TextView videoName = (TextView) v.findViewById(R.id.lbl_video_name);
            ImageButton removeVideo = (ImageButton) v.findViewById(R.id.btn_remove);
            View separator = v.findViewById(R.id.view_separator);

            layoutPlaylist.addView(v);

            // Only the selected row shows the playing icon at full alpha and an enabled name.
            watching.setImageAlpha(index == selected ? 255 : 0);
            videoName.setText(playlist.get(index).getName());
            videoName.setEnabled(index == selected);

            // Each row's click handlers capture their own fixed copy of the index.
            final int pos = index;
            removeVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoRemoved(pos);
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVideo(pos);
                }
            });

            ++index;
            separator.setVisibility(index < playlist.size() ? View.VISIBLE : View.GONE);
        }

        // The height is taken both from the measurer's callback and from the current measured
        // height. setListHeight ignores both while the list is hidden.
        ViewUtils.measureView(layoutPlaylist, new ViewUtils.ViewMeasurer() {
            @Override
            public void onViewMeasured(int w, int h) {
                setListHeight(h);
            }
        });

        setListHeight(layoutPlaylist.getMeasuredHeight());
    }

    /**
     * Needs a loaded playlist and a position inside it. The listener is told before the cover
     * changes, and the cover loads only after onCreateView has set the image view and only when
     * the video has a large thumbnail URL.
     */
    public void selectVideo(int position) {
        currentSelection = position;
        fillPlaylistWithSelected(currentSelection);

        Video video = playlist.get(position);

        if (null != listener) {
            listener.onPlaylistVideoSelected(video);
        }

        coverImage = video.getImages().getThumbnailLargeUrl();

        if (null != imgCoverView && null != coverImage) {
            PicassoDownloader.getSharedInstance().loadImageWithTag(coverImage, IMAGES_TAG, imgCoverView);
            layoutVideoCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The new index drops by one when the removed row is at or before the selection. For example,
     * with 5 videos and selection 2, removing index 1 keeps the same video at index 1. Removing
     * index 2 selects the next video, now at index 2. With selection 4, removing index 4 gives a
     * size of 4, so index 3 is selected.
     */
    public void onVideoRemoved(int index) {
        boolean isCurrentVideo = index == currentSelection;
        int videoSelected = index <= currentSelection ? currentSelection - 1 : currentSelection;

        // The removal is started on a new thread and is not awaited here; its error is taken and
        // dropped.
        ContentSubscriptionManager.getSharedInstance().
                removeVideoFromPlaylist( playlist.get(index).getId()).
                subscribeOn(Schedulers.newThread()).subscribe(Actions.empty(), Actions.empty());

        // When the reload finds no videos, validateContent has already reported the empty
        // playlist, and the rows are left as they were.
        if(validateContent()){
            currentSelection = videoSelected;

            if (isCurrentVideo) {
                // The removed video was the last one: fall back to the previous video
                selectVideo(index < playlist.size() ? index : currentSelection);
            } else {
                fillPlaylistWithSelected(currentSelection);
            }
        }
    }



    boolean isPlaylistVisible() {
        return layoutPlaylist.getVisibility() == View.VISIBLE;
    }

    /**
     * The caret is chosen from the state before the toggle, so a visible list gets caret_down as
     * it collapses.
     */
    void togglePlaylist() {
        btnViewPlaylist.setImageDrawable(ContextCompat.getDrawable(getContext(),
                isPlaylistVisible() ? R.drawable.caret_down : R.drawable.caret_up));

        ViewUtils.toggleViewAnimated(layoutPlaylist, playlistHeight);
    }

    /**
     * The row position is passed unchanged to the player activity.
     */
    @Override public void onItemSelected(int position) {
        JWPlayerActivity.showPlayerActivity(getContext(), position);
    }

    /**
     * The height is recorded only while the list is visible. The first positive height hides the
     * list, so it starts collapsed with a known animation target; later row rebuilds leave an
     * expanded list open.
     */
    private void setListHeight(int playlistPreferredSize) {
        if(!isPlaylistVisible())
            return;

        boolean firstHeight = playlistHeight <= 0;
        playlistHeight = playlistPreferredSize;
        if (firstHeight && playlistHeight > 0) {
            layoutPlaylist.setVisibility(View.GONE);
        }
    }
}
