/*
 * Lists "YMAL" videos for one video in a NesteableThumbListFragment, collecting pages in
 * ymalVideos. getRequestObservable uses the list's size as the offset, contentRetrieved appends
 * each page, and changeRelatedVideo resets the list and requests again for a new video.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.os.Bundle;
import android.view.View;

import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.presentators.NesteableThumbListFragment;
import com.lanlanex.carbontv.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Presentator of the YMAL videos related to a video
 */
public class YMALVideosFragment extends NesteableThumbListFragment<Video> {
    /**
     * The key names a show, but the value stored under it is a video id.
     */
    private static final String PARAM_VIDEO_ID = "PARAM_SHOW_ID";

    int relatedVideoId;
    /**
     * Grows only through contentRetrieved; its size is the offset for the next request.
     */
    List<Video> ymalVideos;

    public static YMALVideosFragment newInstance(int videoId) {
        Bundle bundle = new Bundle();
        YMALVideosFragment fragment = new YMALVideosFragment();
        bundle.putInt(PARAM_VIDEO_ID, videoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.relatedVideoId = getArguments().getInt(PARAM_VIDEO_ID);
        }

        ymalVideos = new ArrayList<Video>();
    }

    @Override
    public List<Video> getItemListContent() {
        return ymalVideos;
    }

    @Override
    public Observable<List<Video>> getRequestObservable() {
        // The offset is the count already held; after 20 videos have been appended, the next
        // request starts at 20.
        return DownloaderManager.getShowDownloader().getYMALVideos(relatedVideoId, ymalVideos.size());
    }

    @Override
    public View getViewForItem(Video item) {
        return ViewUtils.getThumbViewForVideo(getActivity(), item, getImagesTag());
    }

    @Override
    protected void contentRetrieved(List<Video> items) {
        this.ymalVideos.addAll(items);
    }

    public void changeRelatedVideo(int relatedVideoId) {
        this.relatedVideoId = relatedVideoId;
        // Replaced before clearListView and requestMoreContent, so the new request starts at
        // offset 0 and videos of the previous video are dropped.
        this.ymalVideos = new ArrayList<Video>();
        clearListView();
        requestMoreContent();
    }

    @Override
    protected String getImagesTag() {
        // A fixed tag shared by every instance of this fragment.
        return "TAG_IMAGES_PLAYLIST_VIDEOS";
    }
}
