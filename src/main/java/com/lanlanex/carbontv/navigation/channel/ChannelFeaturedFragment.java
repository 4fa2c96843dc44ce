/*
 * Hosts a channel's featured page as two child fragments: a slide show of the channel's shows and
 * a short featured-video list, each placed in its own container of the inflated layout. Both
 * children get only the channel id and look the channel up themselves from ContentManager.
 */
package com.lanlanex.carbontv.navigation.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.models.Channel;

public class ChannelFeaturedFragment extends Fragment {

    ChannelSlideShowsFragment slideShowsFragment;
    ChannelFeaturedLimitedFragment featuredVideosFragment;
    Channel channel;

    /**
     * The id goes in the arguments so that re-created instances still find their channel.
     */
    public static ChannelFeaturedFragment newInstance ( int channelId ){
        ChannelFeaturedFragment fragment = new ChannelFeaturedFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_CHANNELS_ID", channelId);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int channelId =  getArguments().getInt("PARAM_CHANNELS_ID", 0 );
        // May be null if the channel isn't stored; onCreateView checks for that.
        this.channel = ContentManager.getSharedInstance().getChannel(channelId);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_channel_featured, container, false);

        // With no channel the layout is returned empty, without any child fragments.
        if( channel == null ){
            return view;
        }

        // The children are looked up in the child manager first, so a second child isn't added
        // when the view is recreated or the child manager restored them after re-creation.
        slideShowsFragment = (ChannelSlideShowsFragment) getChildFragmentManager().findFragmentById(R.id.container_slide_shows);
        if ( slideShowsFragment == null){
            slideShowsFragment = ChannelSlideShowsFragment.newInstance(channel.getId());
            // commit() schedules the add, so the child appears once the transaction runs, not
            // before this method returns.
            getChildFragmentManager().beginTransaction().add(R.id.container_slide_shows, slideShowsFragment).commit();
        }

        featuredVideosFragment = (ChannelFeaturedLimitedFragment) getChildFragmentManager().findFragmentById(R.id.container_featured_videos);
        if ( featuredVideosFragment == null){
            featuredVideosFragment = ChannelFeaturedLimitedFragment.newInstance(channel.getId());
            getChildFragmentManager().beginTransaction().add(R.id.container_featured_videos, featuredVideosFragment).commit();
        }




        return view;
    }
}
