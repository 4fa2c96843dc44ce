/*
 * Shows a channel's featured videos as a vertical list of side-thumbnail rows, fetched in pages of
 * ten. getDataProvider rebuilds the list each time from the featured video ids stored on the
 * shared Channel. getRequestObservable uses that list's size as the skip, so each downloaded page
 * extends the same id list the next call reads.
 */
package com.lanlanex.carbontv.navigation.channel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.adapters.RecyclerDataAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.SideThumbItemInfoAdapter;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.common.presentators.ThumbListFragment;
import com.lanlanex.carbontv.utils.Utils;

import java.util.List;

import rx.Observable;

public class ChannelAllFragment extends ThumbListFragment {
    Channel channel;

    static ChannelAllFragment newInstance ( int channelsId ){
        ChannelAllFragment fragment = new ChannelAllFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_CHANNELS_ID", channelsId);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to id 0; the channel must already be stored in
        // ContentManager, since later methods use it without a null check.
        int channelId =  getArguments().getInt("PARAM_CHANNELS_ID", 0 );
        this.channel = ContentManager.getSharedInstance().getChannel(channelId);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a ThumbItemListener host only an error is logged, and the adapter gets no
        // listener for item taps.
        if (context instanceof ThumbItemListener) {
            ((SideThumbItemInfoAdapter)getAdapter()).setListener((ThumbItemListener)context);
        }else{
            Utils.logFragmentOnAttachError(ChannelAllFragment.class, ThumbItemListener.class);
        }
    }

    @Override
    public Observable<List<Video>> getRequestObservable() {
        // Example: with 13 featured ids already stored, this asks for 10 videos skipping 13, and
        // the downloader appends the returned ids to the channel.
        return DownloaderManager.getChannelDownloader().downloadChannelFeaturedVideos(channel.getId(), 10, getDataProvider().size());
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public List<Video> getDataProvider() {
        return ContentManager.getSharedInstance().getVideosFromIds(channel.getFeaturedVideosIds());
    }

    @Override
    protected RecyclerDataAdapter createAdapter() {
         return new SideThumbItemInfoAdapter<Video>() {
             @Override
             protected String getThumbnailsTag() {
                 // One tag per channel, e.g. channel 7 gives CHANNEL_ALL_VIDEOS_ID_7, so
                 // thumbnails of different channels' lists are tagged apart.
                 return "CHANNEL_ALL_VIDEOS_ID_"+channel.getId();
             }

             @Override
             public String getThumbnailUrl(Video item) {
                 return item.getImages().getThumbnailUrl();
             }


             @Override
             public void configureItemInfo(SideThumbItemInfoViewHolder holder, Video item) {

                 holder.setupTextView(holder.lblName, item.getName());
                 holder.setupTextView(holder.lblDesc, item.getDescription());

                 // Season 3 shows the season string followed by " 3"; a season number of 0 or less
                 // leaves the info line empty.
                 String season = item.getSeasonNumber() > 0 ? getString(R.string.season)+" "+item.getSeasonNumber() : "";
                 holder.setupTextView(holder.lblInfo, season);

             }


         };


}}
