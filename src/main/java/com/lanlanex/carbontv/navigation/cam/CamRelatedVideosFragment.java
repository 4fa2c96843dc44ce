/*
 * Paged list of a cam's recent clips, shown as side-thumbnail rows. getRequestObservable fetches
 * the next page of 10, and getDataProvider rebuilds the displayed list from the cache. Both go
 * through the cam's recent-clip id list, which the downloader appends to, so the number of ids
 * already stored is the offset of the next request. Row taps go to the host activity when it
 * implements ThumbItemListener.
 */
package com.lanlanex.carbontv.navigation.cam;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.SideThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.utils.Utils;

import java.util.List;

import rx.Observable;

/**
 * Fragment listing the recent clips of a cam
 */
public class CamRelatedVideosFragment extends ThumbListFragment<Video> {

    /**
     * Resolved from the cache in onCreate; stays null when the fragment has no arguments.
     */
    Cam cam;

    public CamRelatedVideosFragment() {}

    public static CamRelatedVideosFragment newInstance(int camId) {
        CamRelatedVideosFragment fragment = new CamRelatedVideosFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_CAM_ID", camId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            cam = ContentManager.getSharedInstance().getCam(getArguments().getInt("PARAM_CAM_ID"));
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The cast holds because createAdapter returns a SideThumbItemInfoAdapter. A host that is
        // not a ThumbItemListener only gets an error logged, and rows get no listener.
        if(context instanceof ThumbItemListener){
            ((SideThumbItemInfoAdapter) this.getAdapter()).setListener((ThumbItemListener) context);

        } else {
            Utils.logFragmentOnAttachError(CamRelatedVideosFragment.class, ThumbItemListener.class);
        }
    }

    @Override
    protected RecyclerDataAdapter<Video> createAdapter() {
        return new SideThumbItemInfoAdapter<Video>() {
            @Override
            public String getThumbnailUrl(Video item) {
                return item.getImages().getThumbnailUrl();
            }

            @Override
            public void configureItemInfo(SideThumbItemInfoAdapter.SideThumbItemInfoViewHolder viewHolder, Video item) {
                viewHolder.setupTextView(viewHolder.lblName, item.getName());
                // The info line is the season string resource, a space, then the season number.
                viewHolder.setupTextView(viewHolder.lblInfo, CamRelatedVideosFragment.this.getString(R.string.season) + " " + item.getSeasonNumber());
                viewHolder.setupTextView(viewHolder.lblDesc, item.getDescription());
            }

            @Override
            protected String getThumbnailsTag() {
                // Tag built from the cam id, for example THUMBNAILS_CAM_42_RELATED for cam 42, so
                // this list's thumbnail loads are grouped per cam.
                return "THUMBNAILS_CAM_"+ cam.getId() +"_RELATED";
            }
        };
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Data interface for listing's pagination
     */

    @Override
    public Observable<List<Video>> getRequestObservable() {
        // Asks for 10 clips with ads, starting after the ids already stored; with 20 ids cached,
        // the next call requests offset 20.
        return DownloaderManager.getCamDownloader().downloadRecentClips(this.cam.getId(), 10, this.cam.getRecentClipsIds().size(), true);
    }

    @Override
    public List<Video> getDataProvider() {
        // Maps the stored ids back to cached videos, so the list covers every page downloaded so
        // far.
        return ContentManager.getSharedInstance().getVideosFromIds(this.cam.getRecentClipsIds());
    }
}
