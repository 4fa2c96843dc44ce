/*
 * Roots the channels tab with a ChannelsListFragment and handles that list's taps. Position 0 is
 * not opened as a channel: it is passed to every registered ChannelsRootListener through
 * onCamsSelected. Every other position opens the channel activity, which receives that position.
 */
package com.lanlanex.carbontv.navigation.home.channels;

import android.support.v4.app.Fragment;

import com.lanlanex.carbontv.navigation.channel.ChannelTabbedActivity;
import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;

import java.util.ArrayList;

public class ChannelsRootFragment extends TabRootFragment implements ThumbItemListener
{
    //<editor-fold desc="Members">

    protected ArrayList<ChannelsRootListener> listeners = new ArrayList<>();

    //</editor-fold>

    //<editor-fold desc="TabRootFragment Members">

    @Override
    public Fragment getFragmentToRoot()
    {
        // A new list fragment is created on each call.
        return new ChannelsListFragment();
    }

    //</editor-fold>

    //<editor-fold desc="ThumbItemListener Members">

    @Override
    public void onItemSelected(int position)
    {
        // Handle the first case (cams)
        if (position == 0)
        {
            // Listeners are called in the order they were added, and none are removed here, so a
            // listener added twice is notified twice.
            for (int i = 0; i < listeners.size(); i++)
                listeners.get(i).onCamsSelected();
        }
        else
        {
            // Start channel activity
            ChannelTabbedActivity.showChannelsActivity(getContext(), position);
        }
    }

    //</editor-fold>

    //<editor-fold desc="ChannelsRootFragment Members">

    public void addListener(ChannelsRootListener listener)
    {
        // No null or duplicate check; whatever is added is called on every position-0 tap.
        listeners.add(listener);
    }

    //</editor-fold>

    //<editor-fold desc="ChannelsRootListener Interface">

    public interface ChannelsRootListener
    {
        /**
         * Called when the row at position 0 is tapped.
         */
        void onCamsSelected();
    }

    //</editor-fold>
}
