/*
 * A short featured-video preview for a channel: it requests only the first three featured videos
 * and shows the channel's stored featured list as thumbnail views. The items are read from the
 * same Channel featured ids that the full list pages through, and getListTitle supplies the title.
 */
package com.lanlanex.carbontv.navigation.channel;

import android.os.Bundle;
import android.view.View;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.presentators.ViewMoreThumbListFragment;
import com.lanlanex.carbontv.utils.view.ViewUtils;

import java.util.List;

import rx.Observable;

public class ChannelFeaturedLimitedFragment extends ViewMoreThumbListFragment<Video> {
    Channel channel;

    @Override
    protected String getImagesTag() {
        // Channel-specific image tag, also passed to every thumbnail view built in getViewForItem.
        return "CHANNEL_FEATURED_FRAGMENT_"+channel.getId();
    }

    public static ChannelFeaturedLimitedFragment newInstance ( int channelsId ){
        ChannelFeaturedLimitedFragment fragment = new ChannelFeaturedLimitedFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_CHANNELS_ID", channelsId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments channel stays null, and every method below dereferences it.
        if( getArguments() != null){
            this.channel = ContentManager.getSharedInstance().getChannel(getArguments().getInt("PARAM_CHANNELS_ID"));
        }
    }

    @Override
    public String getListTitle() {
        return getString(R.string.channel_featured_playlist);
    }

    @Override
    public List<Video> getItemListContent() {
        return ContentManager.getSharedInstance().getVideosFromIds(channel.getFeaturedVideosIds());
    }

    @Override
    public Observable<List<Video>> getRequestObservable() {
        // Fetches 3 videos from offset 0; the downloader appends their ids to the channel's
        // featured list.
        return  DownloaderManager.getChannelDownloader().downloadChannelFeaturedVideos(channel.getId(), 3, 0);
    }

    @Override
    public View getViewForItem(Video item) {
        return ViewUtils.getThumbViewForVideo(getActivity(), item, getImagesTag());

    }


}
