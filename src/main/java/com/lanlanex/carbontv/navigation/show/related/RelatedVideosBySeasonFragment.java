/*
 * Shows a show's seasons as expandable headers and loads the videos of one VideoType for a season
 * when it is expanded. onCreate reads the show and type from the arguments. onCreateView builds an
 * ExpandableSeasonAdapter whose callbacks send expansions to validateSeasonVideos and video taps
 * to the host activity. validateSeasonVideos fills a season from the ContentManager cache when the
 * season is marked downloaded; otherwise requestShowSeasonVideos starts a download off the main
 * thread and tracks it in a per-season subscription map. onStart opens the last season, and
 * onDestroy cancels pending downloads and the adapter's thumbnail subscriptions.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Season;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RelatedVideosBySeasonFragment extends Fragment {
    /**
     * Implemented by the host activity, which receives the id of a video tapped in any expanded
     * season.
     */
    public interface RelatedVideoBySeasonListener {
        void onVideoFromSeasonSelected(int videoId);
    }

    /**
     * The type is stored as its toString and read back with VideoType.parse, so these two must
     * round-trip.
     */
    private static final String PARAM_SHOW_ID = "PARAM_SHOW_ID";
    private static final String PARAM_RELATED_TYPE_ID = "PARAM_RELATED_TYPE_ID";
    /**
     * Set in onAttach and cleared in onDetach.
     */
    RelatedVideoBySeasonListener listener;

    Show show;
    VideoType relatedType;
    ExpandableSeasonAdapter expandableAdapter;
    RecyclerView listviewRelatedVideos;
    /**
     * Keyed by season id and holds at most one pending download per season. An entry is removed on
     * completion, on error, or when the fragment is destroyed.
     */
    HashMap<Integer, Subscription> requestMoreVideosSubscription;

    public RelatedVideosBySeasonFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without the interface fail when the fragment attaches, not at
        // the first tap.
        if (context instanceof RelatedVideoBySeasonListener) {
            this.listener = (RelatedVideoBySeasonListener) context;
        } else {
            throw new java.lang.IllegalArgumentException("Parent Activity must implement RelatedVideoBySeasonListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public static RelatedVideosBySeasonFragment newInstance(int showId, VideoType videoType) {
        RelatedVideosBySeasonFragment fragment = new RelatedVideosBySeasonFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SHOW_ID, showId);
        args.putString(PARAM_RELATED_TYPE_ID, videoType.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The show comes only from the ContentManager cache; onCreateView and onStart read it
            // without a null check, so the show is expected to be cached before this fragment is
            // created.
            this.show = ContentManager.getSharedInstance().getShow(getArguments().getInt(PARAM_SHOW_ID));
            this.relatedType = VideoType.parse(getArguments().getString(PARAM_RELATED_TYPE_ID));
        }

        // Built on every onCreate, so a recreated fragment starts with no pending downloads.
        requestMoreVideosSubscription = new HashMap<Integer, Subscription>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        listviewRelatedVideos = (RecyclerView) view.findViewById(R.id.recyclerView);
        listviewRelatedVideos.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the full season list and the type; its callbacks below are the only
        // route from user actions back to this fragment.
        this.expandableAdapter = new ExpandableSeasonAdapter(getContext(), show.getSeasons(), relatedType, new ExpandableSeasonAdapter.ExpandableSeasonListener() {
            @Override
            public void onSeasonSelected(int seasonId, boolean isExpanded) {
                // Collapsing a season loads nothing; only an expansion triggers validation.
                if (isExpanded) {
                    validateSeasonVideos(seasonId);
                }
            }

            @Override
            public void onVideoSelected(int videoId) {
                listener.onVideoFromSeasonSelected(videoId);
            }
        });
        listviewRelatedVideos.setAdapter(expandableAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the last season is expanded and loaded again. It does nothing
        // when the show has no seasons or the last season has no videos of this type.
        int numberOfSeasons = show.getSeasons().size();
        if (numberOfSeasons > 0) {
            // The last element is used, e.g. with 4 seasons the one at index 3.
            Season lastSeason = show.getSeasons().get(numberOfSeasons - 1);
            if (lastSeason.getNumberOfVideos(relatedType) > 0) {
                // The header is opened, then its videos are loaded through the same method a user
                // expansion uses.
                expandableAdapter.expandHeader(lastSeason.getId());
                validateSeasonVideos(lastSeason.getId());
            }
        }
    }

    /**
     * Chooses between cache and network: when ContentManager reports this season of this show as
     * downloaded for the type, the videos are built from the cache, otherwise a download is
     * requested.
     */
    private void validateSeasonVideos(int seasonId) {
        if (ContentManager.getSharedInstance().isSeasonDownloaded(show.getId(), seasonId, relatedType)) {
            List<Video> seasonVideos = new ArrayList<Video>();
            Season season = show.getSeasonById(seasonId);
            for (Integer videoId : season.getVideosIds(relatedType)) {
                // Each cached video is looked up by id, so the list keeps the order of the
                // season's id list.
                Video video = ContentManager.getSharedInstance().getVideo(videoId.intValue());
                seasonVideos.add(video);
            }
            expandableAdapter.addChilds(seasonId, seasonVideos, true);
        } else {
            requestShowSeasonVideos(seasonId);
        }
    }

    /**
     * Starts at most one download per season; expanding season 7, collapsing and expanding it
     * again before the reply finds an entry under 7 and sends no second request.
     */
    private void requestShowSeasonVideos(final int seasonId) {
        Season season = show.getSeasonById(seasonId);
        Subscription currentRequestMoreVideos = requestMoreVideosSubscription.get(seasonId);
        if (currentRequestMoreVideos == null) {
            // The download runs on a new thread while the callbacks run on the main thread, since
            // onNext changes the adapter.
            currentRequestMoreVideos = DownloaderManager.getShowDownloader().downloadSeasonVideos(show.getId(), season.getId(), relatedType, true)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Video>>() {
                        @Override
                        public void onCompleted() {
                            // Removing the entry lets a later expansion request again; whether it
                            // does depends on isSeasonDownloaded at that time.
                            removeSubscriptionMoreVideoRequest(seasonId);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error clears the entry too, so the next expansion of this season
                            // retries.
                            removeSubscriptionMoreVideoRequest(seasonId);
                        }

                        @Override
                        public void onNext(List<Video> videos) {
                            // Each emitted list is added as children of this season.
                            expandableAdapter.addChilds(seasonId, videos, true);
                        }
                    });
            requestMoreVideosSubscription.put(seasonId, currentRequestMoreVideos);
        }
    }

    /**
     * Unsubscribes and drops the entry; for a season with no entry it does nothing, so calling it
     * twice has no further effect.
     */
    private void removeSubscriptionMoreVideoRequest(int seasonId) {
        Subscription currentRequestMoreVideos = requestMoreVideosSubscription.get(seasonId);
        if (currentRequestMoreVideos != null) {
            currentRequestMoreVideos.unsubscribe();
            requestMoreVideosSubscription.remove(seasonId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //RequestAdapterSubscriptions
        for (Map.Entry<Integer, Subscription> entry : new ArrayList<Map.Entry<Integer, Subscription>>(requestMoreVideosSubscription.entrySet())) {
            removeSubscriptionMoreVideoRequest(entry.getKey());
        }

        // Thumbnail loads started by the adapter are cancelled with the fragment.
        this.expandableAdapter.clearThumbnailsSubscriptions();
    }
}
