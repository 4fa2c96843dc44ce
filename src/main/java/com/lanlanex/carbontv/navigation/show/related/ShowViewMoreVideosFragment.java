/*
 * Shows a short preview of a show's recent videos of one VideoType with a link to see all of them,
 * based on ViewMoreThumbListFragment. onCreate reads the show id and type, and when the show is
 * not in the ContentManager cache it downloads it and calls configureViewInfo once it arrives.
 * getItemListContent reads cached recent video ids and gives an empty list until the show is
 * known. The host's RecentVideosListener is wrapped in a ViewMoreThumbListListener that forwards
 * the see-all and item taps.
 */
package com.lanlanex.carbontv.navigation.show.related;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.adapters.ViewMoreThumbListListener;
import com.lanlanex.carbontv.navigation.common.presentators.ViewMoreThumbListFragment;
import com.lanlanex.carbontv.utils.Utils;
import com.lanlanex.carbontv.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presentator of the list of show's videos with see more option
 */
public class ShowViewMoreVideosFragment extends ViewMoreThumbListFragment<Video> {
    private static final String PARAM_SHOW_ID = "PARAM_SHOW_ID";
    private static final String PARAM_RELATED_TYPE_ID = "PARAM_RELATED_TYPE_ID";

    Show show;
    /**
     * Non-null only while the show download is pending; cleared by both terminal callbacks and by
     * onDestroy.
     */
    Subscription subscriptionGetShow;
    VideoType videoType;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof RecentVideosListener) {
            // Fills the inherited listener field with a wrapper that forwards each event to the
            // host.
            listener = new ViewMoreThumbListListener() {
                RecentVideosListener recentListener = (RecentVideosListener) context;

                @Override
                public void onViewAllContentSelected() {
                    // The id comes from the arguments, so it is known before the show has loaded.
                    recentListener.onSeeMoreVideosSelected(getArguments().getInt(PARAM_SHOW_ID), videoType);
                }

                @Override
                public void onItemSelected(int position) {
                    // The position is forwarded unchanged.
                    recentListener.onItemSelected(position);
                }
            };
        } else {
            // Without the interface the error is logged, no listener is set and the fragment still
            // attaches.
            Utils.logFragmentOnAttachError(RecentVideosListener.class, RecentVideosListener.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public static ShowViewMoreVideosFragment newInstance(int showId, VideoType type) {
        ShowViewMoreVideosFragment fragment = new ShowViewMoreVideosFragment();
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
            int showId = getArguments().getInt(PARAM_SHOW_ID);
            this.show = ContentManager.getSharedInstance().getShow(getArguments().getInt(PARAM_SHOW_ID));
            this.videoType = VideoType.parse(getArguments().getString(PARAM_RELATED_TYPE_ID));

            // The show is downloaded only on a cache miss.
            if (this.show == null) {
                subscriptionGetShow = DownloaderManager.getShowDownloader().downloadShow(showId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Show>() {
                            @Override
                            public void onCompleted() {
                                subscriptionGetShow = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriptionGetShow = null;
                            }

                            @Override
                            public void onNext(Show s) {
                                // The show is assigned before configureViewInfo, so the list
                                // methods below see it when the view is rebuilt.
                                show = s;
                                configureViewInfo();
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A show still downloading would otherwise refill this destroyed fragment.
        if (subscriptionGetShow != null) {
            subscriptionGetShow.unsubscribe();
            subscriptionGetShow = null;
        }
    }

    @Override
    protected String getImagesTag() {
        // Built from the arguments, not the show, so the tag exists before the show loads; show 12
        // gives "RELATED_VIDEOS_12_" followed by the stored type string.
        return "RELATED_VIDEOS_" + getArguments().getInt(PARAM_SHOW_ID) + "_" + getArguments().getString(PARAM_RELATED_TYPE_ID);
    }


    @Override
    public String getListTitle() {
        // Clips take precedence; a type in neither category gets an empty title.
        if (videoType.isClipCategory()) {
            return getResources().getString(R.string.clips);
        } else if (videoType.isEpisodeCategory()) {
            return getResources().getString(R.string.episodes);
        }
        return "";
    }

    @Override
    public List<Video> getItemListContent() {
        if (show != null) {
            // Uses the show's recent videos, not its related videos.
            return ContentManager.getSharedInstance().getVideosFromIds(show.getRecentVideos().getVideosIds(videoType));
        }
        return new ArrayList<Video>();
    }

    @Override
    public Observable<List<Video>> getRequestObservable() {
        // Passes -1 as the show id while the show is not loaded, and always asks for 3 videos from
        // offset 0.
        return DownloaderManager.getShowDownloader().downloadMoreRecentVideos(show != null ? show.getId() : -1, videoType, 3, 0, true);
    }

    @Override
    public View getViewForItem(Video item) {
        return ViewUtils.getThumbViewForVideo(getActivity(), item, getImagesTag());
    }

    /**
     * Host contract: item taps come from ThumbItemListener, plus the see-all request carrying the
     * show id and type.
     */
    public interface RecentVideosListener extends ThumbItemListener {
        void onSeeMoreVideosSelected(int showId, VideoType videoType);
    }
}
