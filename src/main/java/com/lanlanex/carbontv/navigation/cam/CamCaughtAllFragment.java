/*
 * Shows the full list of clips recorded on one cam, loaded ten at a time. onCreate resolves the
 * cam from the id argument, and getDataProvider rebuilds the list from the cam's recent clip ids
 * on each call. getRequestObservable asks for the next page, starting after the clips already
 * listed. The adapter shows each clip's thumbnail, name and season, and it takes the host activity
 * as its listener when the host implements ThumbItemListener.
 */
package com.lanlanex.carbontv.navigation.cam;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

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

public class CamCaughtAllFragment extends ThumbListFragment
{
    /**
     * The cam id is kept in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static CamCaughtAllFragment newInstance(int camId){
        CamCaughtAllFragment fragment = new CamCaughtAllFragment();

        Bundle args = new Bundle();
        args.putInt(PARAM_CAM_ID, camId);
        fragment.setArguments(args);

        return fragment;
    }

    private static final String PARAM_CAM_ID = "PARAM_CAM_ID";

    Cam cam;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing argument gives id 0.
        int camId = getArguments().getInt(PARAM_CAM_ID, 0);
        cam = ContentManager.getSharedInstance().getCam(camId);
    }

    @Override
    protected LinearLayoutManager getLayoutManager()
    {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public Observable<List<Video>> getRequestObservable()
    {
        // The offset is the number of clips already listed: with 20 known clips, the request asks
        // for 10 more starting at offset 20.
        int offset = getDataProvider().size();
        return DownloaderManager.getCamDownloader().downloadRecentClips(cam.getId(), 10, offset, true);
    }

    @Override
    public List<Video> getDataProvider()
    {
        // Rebuilt from the cam's clip id list on every call rather than held in the fragment, so
        // the paging offset follows whatever that list holds now.
        return ContentManager.getSharedInstance().getVideosFromIds(cam.getRecentClipsIds());
    }

    @Override
    protected RecyclerDataAdapter<Video> createAdapter()
    {
        return new SideThumbItemInfoAdapter<Video>()
        {
            @Override
            public String getThumbnailUrl(Video item)
            {
                return item.getImages().getThumbnailUrl();
            }

            @Override
            public void configureItemInfo(SideThumbItemInfoViewHolder holder, Video item)
            {
                holder.setupTextView(holder.lblName, item.getName());
                holder.lblDesc.setVisibility(View.GONE);

                String info = new String();
                // Season text is added only for season numbers above 0. Season 2, for example,
                // gives the season label, ":2" and a trailing space; otherwise the info line is an
                // empty string.
                if (item.getSeasonNumber() > 0)
                {
                    String season = getString(R.string.season) + ":" + item.getSeasonNumber();
                    info += season + " ";
                }

                holder.setupTextView(holder.lblInfo, info);
            }

            @Override
            protected String getThumbnailsTag()
            {
                return "CAMERA_CAUGHT_VIDEOS_ALL";
            }
        };
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // If the host does not implement ThumbItemListener, the adapter gets no listener and the
        // mismatch is only logged.
        if (context instanceof ThumbItemListener)
            ((SideThumbItemInfoAdapter) getAdapter()).setListener((ThumbItemListener) context);
        else
            Utils.logFragmentOnAttachError(CamCaughtAllFragment.class, ThumbItemListener.class);
    }
}
