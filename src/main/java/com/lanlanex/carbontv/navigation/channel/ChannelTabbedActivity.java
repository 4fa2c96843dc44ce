/*
 * Shows one channel as a two-tab pager, a featured tab and an all tab, both built from the channel
 * id carried in the launching intent. The static launcher logs the screen, then either starts this
 * activity with that id or sends the user to a show screen instead. The base tabbed activity's
 * hooks supply the pager adapter, a title taken from the cached channel, a check that content is
 * present, and an observable that downloads the channel. Selections from the child fragments go to
 * the show screen, the player, or the all tab.
 */
package com.lanlanex.carbontv.navigation.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanlanex.carbontv.CarbonConfiguration;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Channel;
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.navigation.common.adapters.ViewMoreThumbListListener;
import com.lanlanex.carbontv.navigation.common.presentators.TabbedActivity;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

import rx.Observable;

public class ChannelTabbedActivity extends TabbedActivity
        implements ChannelSlideShowsFragment.ChannelSlideShowListener, ViewMoreThumbListListener
{
    int channelId;

    /**
     * Maps pager positions to fragments and upper-cased titles, with 0 as featured and 1 as all.
     * The page count comes from the configured channel tab array, not from this switch.
     */
    private class ChannelsPageAdapter extends FragmentPagerAdapter
    {
        Context context;

        public ChannelsPageAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position)
            {
                case 0:
                    return ChannelFeaturedFragment.newInstance(channelId);
                case 1:
                    return ChannelAllFragment.newInstance(channelId);
            }

            return null;
        }

        @Override
        public int getCount() {
            return CarbonConfiguration.CHANNELS_TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position)
            {
                case 0:
                    return context.getString(R.string.featured).toUpperCase();
                case 1:
                    return context.getString(R.string.all).toUpperCase();
            }

            return "empty";
        }
    }

    public static void showChannelsActivity(Context context, int channelId)
    {
        // The channel is looked up before the branch because its name is logged on every call,
        // including the one that opens a show.
        Channel channel = ContentManager.getSharedInstance().getChannel(channelId);
        AnalyticsHelper.getSharedInstance(context).logScreen("channel: " + channel.getName());

        // Channel 23 opens show 88 directly instead of a channel screen
        if(channelId == 23)
            ShowTabbedActivity.showShowActivity(context, 88);
        else
        {
            Intent intent = new Intent(context, ChannelTabbedActivity.class);
            // This key must match the one hasMainContent reads back.
            intent.putExtra("PARAM_CHANNELS_ID", channelId);
            context.startActivity(intent);
        }
    }

    @Override
    protected FragmentPagerAdapter getFragmentPagerAdapter(Context context, FragmentManager supportFragmentManager)
    {
        return new ChannelsPageAdapter(supportFragmentManager, context);
    }

    @Override
    protected String getMainTitle()
    {
        return ContentManager.getSharedInstance().getChannel(channelId).getName();
    }

    @Override
    protected boolean hasMainContent() {

        // channelId is assigned only here. The title, the download observable and the fragments
        // all read it, so they rely on this override having run first; until then it stays 0.
        channelId = this.getIntent().getExtras().getInt("PARAM_CHANNELS_ID");
        // Content counts as present only when the channel is already in the shared cache.
        return ContentManager.getSharedInstance().getChannel(channelId) != null;
    }

    @Override
    protected Observable getMainContentObservable() {
        return DownloaderManager.getChannelDownloader().downloadChannel(channelId);
    }

    @Override
    public void onShowSelected(int showId) {
        Show show = ContentManager.getSharedInstance().getShow(showId);
        AnalyticsHelper.getSharedInstance(getApplicationContext()).logEvent("button_press", "show", show.getName());
        ShowTabbedActivity.showShowActivity(this, showId);
    }

    @Override
    public void onItemSelected(int itemId) {
        JWPlayerActivity.showPlayerActivity(this, itemId);
    }

    @Override
    public void onViewAllContentSelected() {
        // Index 1 is the all tab in ChannelsPageAdapter, so the pager jumps straight to the full
        // list.
        viewPager.setCurrentItem(1);
    }


}
