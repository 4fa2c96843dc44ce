/*
 * Lists a show's related videos of one VideoType as side-thumbnail rows with paging from the
 * ThumbListFragment base. onCreate reads the show and type from the arguments. onCreateView
 * inflates a layout with a header label, sets up the RecyclerView and adapter, fills it from
 * getDataProvider, and hooks a RecyclerViewAutoUpdater to the activity's update button.
 * getDataProvider reads cached related video ids and shows a type-specific message when there are
 * none. getRequestObservable asks for the next 10 videos, starting after those already known.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.SideThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.utils.view.RecyclerViewAutoUpdater;

import java.util.List;

import rx.Observable;

/**
 * Presentator of the list of videos for a show
 */
public class RelatedVideosFragment extends ThumbListFragment<Video> {
    /**
     * The type is stored as its toString and restored with VideoType.parse, so the two must match.
     */
    private static final String PARAM_SHOW_ID = "PARAM_SHOW_ID";
    private static final String PARAM_RELATED_TYPE_ID = "PARAM_RELATED_TYPE_ID";

    Show show;
    VideoType relatedType;


    //No items view:
    TextView headerLbl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_header_recycler_view, container, false);

        headerLbl = (TextView) rootView.findViewById(R.id.header_lbl);
        // Stays hidden until getDataProvider finds no items and a message exists for the type.
        headerLbl.setVisibility(View.GONE);

        this.listView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = getLayoutManager();
        this.listView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemDecoration decorator = getItemDecorator();
        if (decorator != null) {
            this.listView.addItemDecoration(decorator);
        }

        this.listView.setAdapter(getAdapter());
        // Must run after headerLbl is found above, because getDataProvider shows or hides that
        // label.
        getAdapter().setData(getDataProvider());


        listViewUpdater = new RecyclerViewAutoUpdater();
        // The update button is part of the activity's layout, so it is looked up through
        // getActivity() rather than rootView.
        listViewUpdater.setListView(listView, linearLayoutManager, (FloatingActionButton) getActivity().findViewById(R.id.update_button), 3, this);

        return rootView;
    }

    public static RelatedVideosFragment newInstance(int showId, VideoType type) {
        RelatedVideosFragment fragment = new RelatedVideosFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SHOW_ID, showId);
        args.putString(PARAM_RELATED_TYPE_ID, type.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.show = ContentManager.getSharedInstance().getShow(getArguments().getInt(PARAM_SHOW_ID));
            this.relatedType = VideoType.parse(getArguments().getString(PARAM_RELATED_TYPE_ID));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener goes to the adapter, not the fragment; the cast relies on createAdapter
        // returning a SideThumbItemInfoAdapter.
        if (context instanceof ThumbItemListener) {
            ((SideThumbItemInfoAdapter) getAdapter()).setListener((ThumbItemListener) context);
        } else {
            throw new java.lang.IllegalArgumentException("Parent Activity must implement ThumbItemListener.");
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
            public void configureItemInfo(SideThumbItemInfoViewHolder holder, Video item) {
                holder.setupTextView(holder.lblName, item.getName());
                holder.setupTextView(holder.lblDesc, item.getDescription());
                // A video in season 3 gets the season string followed by " 3"; a season number of
                // 0 or less leaves the info empty.
                String info = item.getSeasonNumber() > 0 ? getString(R.string.season) + " " + item.getSeasonNumber() : "";
                holder.setupTextView(holder.lblInfo, info);
            }

            @Override
            protected String getThumbnailsTag() {
                // For show 12 this gives "THUMBNAILS_SHOW_12_RELATED_" followed by the type's
                // toString, so each show and type has its own thumbnail tag.
                return "THUMBNAILS_SHOW_" + show.getId() + "_RELATED_" + relatedType;
            }
        };
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public Observable<List<Video>> getRequestObservable() {
        // Pages of 10 with the offset set to the number of related ids already stored, e.g. with
        // 20 ids known, the request asks for 10 starting at 20.
        return DownloaderManager.getShowDownloader().downloadMoreRelatedVideos(show.getId(), relatedType, 10, show.getRelatedVideos().getVideosIds(relatedType).size(), true);
    }

    @Override
    public List<Video> getDataProvider() {
        // Reads only from the cache; nothing is downloaded here.
        List<Video> items = ContentManager.getSharedInstance().getVideosFromIds(show.getRelatedVideos().getVideosIds(relatedType));
        if (items.isEmpty()) {
            String headerLblText = getNoItemsText();
            // For a type that is neither clip nor episode the text is empty, and the label keeps
            // its current visibility.
            if (!headerLblText.isEmpty()) {
                headerLbl.setVisibility(View.VISIBLE);
                headerLbl.setText(headerLblText);
            }

        } else {
            headerLbl.setVisibility(View.GONE);
        }
        return items;
    }

    /**
     * Picks the empty-list message from the type's category, clips first, and returns "" for any
     * other type.
     */
    protected String getNoItemsText() {
        String noItemsText = "";
        if (relatedType.isClipCategory()) {
            noItemsText = getResources().getString(R.string.show_tab_clips_no_items);
        } else if (relatedType.isEpisodeCategory()) {
            noItemsText = getResources().getString(R.string.show_tab_episodes_no_items);
        }
        return noItemsText;
    }
}
