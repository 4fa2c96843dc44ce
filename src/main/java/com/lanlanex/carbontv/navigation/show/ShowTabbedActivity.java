/*
 * Displays one show in a four-page pager: details, episodes, clips, and other shows.
 * hasMainContent reads the show id from the launch intent and reports whether the cached show can
 * be used, and getMainContentObservable supplies the download of that show. The pager adapter
 * builds each page's fragment from the same show id. Fragment callbacks send video selections to
 * the player activity, send show selections to a new instance of this activity, and switch the
 * "see more" request to the matching tab.
 */
package com.lanlanex.carbontv.navigation.show;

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
import com.lanlanex.carbontv.models.Show;
import com.lanlanex.carbontv.models.VideoType;
import com.lanlanex.carbontv.navigation.common.presentators.TabbedActivity;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;
import com.lanlanex.carbontv.navigation.show.related.RelatedVideosBySeasonFragment;
import com.lanlanex.carbontv.navigation.show.related.RelatedVideosFragment;
import com.lanlanex.carbontv.navigation.show.related.ShowViewMoreVideosFragment;

import rx.Observable;

public class ShowTabbedActivity extends TabbedActivity implements ShowViewMoreVideosFragment.RecentVideosListener,
                                                        RelatedVideosBySeasonFragment.RelatedVideoBySeasonListener,
                                                        YMALShowsFragment.YMALShowsListener{

    /**
     * Stays 0 until hasMainContent reads it from the intent; getMainTitle,
     * getMainContentObservable and the pager adapter all use it, so hasMainContent must run before
     * them.
     */
    int showId;

    /**
     * The screen is logged for analytics only if the show is already cached, because the name is
     * needed for the screen label.
     */
    public static void showShowActivity(Context fromContext, int showId){
        Show show = ContentManager.getSharedInstance().getShow(showId);
        if(show != null) {
            AnalyticsHelper.getSharedInstance(fromContext).logScreen("show: " + show.getName());
        }
        Intent intent = new Intent(fromContext, ShowTabbedActivity.class);
        // The extra key must match the one read in hasMainContent.
        intent.putExtra("PARAM_SHOW_ID",showId);
        fromContext.startActivity(intent);
    }

    public static void showShowActivity(Context fromContext, int showId, VideoType videoType){
        Intent intent = new Intent(fromContext, ShowTabbedActivity.class);
        intent.putExtra("PARAM_SHOW_ID",showId);
        // tab 2 holds clips, tab 1 episodes
        int tab = videoType.isClipCategory() ? 2 : 1;
        intent.putExtra("PARAM_INIT_TAB_ID",tab);
        fromContext.startActivity(intent);
    }

    @Override
    protected FragmentPagerAdapter getFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        ShowPagerAdapter adapter = new ShowPagerAdapter(fragmentManager,context);
        // Keeps as many pages off screen as there are tabs, so switching tabs does not destroy and
        // recreate the tab fragments.
        viewPager.setOffscreenPageLimit(CarbonConfiguration.SHOW_TABS.length);
        return adapter;
    }

    @Override
    protected String getMainTitle() {
        // Dereferences the cached show directly, so the show must be cached or already downloaded
        // when the title is requested.
        return ContentManager.getSharedInstance().getShow(showId).getName();
    }

    @Override
    protected boolean hasMainContent() {
        showId = getIntent().getExtras().getInt("PARAM_SHOW_ID");

        Show show = ContentManager.getSharedInstance().getShow(showId);
        // A cached show flagged by shouldOverrideOnCache counts as missing, so a stale cache entry
        // leads to a new download.
        return show != null && !show.shouldOverrideOnCache();
    }

    @Override
    protected Observable getMainContentObservable() {
        return DownloaderManager.getShowDownloader().downloadShow(showId);
    }

    @Override
    public void onYMALShowSelected(int showId) {
        ShowTabbedActivity.showShowActivity(this, showId);
    }

    @Override
    public void onVideoFromSeasonSelected(int videoId) {
        JWPlayerActivity.showPlayerActivity(this, videoId);
    }

    private class ShowPagerAdapter extends FragmentPagerAdapter {
        Context context;
        public ShowPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag;
            // Positions 0 to 3 must line up with getPageTitle and with SHOW_TABS.length; any other
            // position returns a null fragment.
            switch (position){
                case 0:
                    frag = ShowDetailFragment.newInstance(showId);
                    break;
                case 1:
                    frag = createRelatedVideosFragment(VideoType.SHOW_EPISODE);
                    break;
                case 2:
                    frag = createRelatedVideosFragment(VideoType.SHOW_CLIP);
                    break;
                case 3:
                    frag = YMALShowsFragment.newInstance(showId);
                    break;
                default:
                    frag = null;
            }
            return frag;
        }

        private Fragment createRelatedVideosFragment(VideoType videoType) {
            Show show = ContentManager.getSharedInstance().getShow(showId);
            Fragment frag;
            // A show with seasons gets the season-grouped list, and any other show gets a flat
            // list; both use the same show id and type.
            if(show.hasSeasons()){
                frag = RelatedVideosBySeasonFragment.newInstance(showId,videoType);
            }else{
                frag = RelatedVideosFragment.newInstance(showId,videoType);
            }
            return frag;
        }

        @Override
        public int getCount() {
            return CarbonConfiguration.SHOW_TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return context.getString(R.string.show_tab_home);
                case 1:
                    return context.getString(R.string.show_tab_episodes);
                case 2:
                    return context.getString(R.string.show_tab_clips);
                case 3:
                    return context.getString(R.string.show_tab_ymal);
                default:
                    // Returned for any position outside 0 to 3, which getCount should prevent as
                    // long as SHOW_TABS has four entries.
                    return "empty";
            }
        }
    }

    @Override
    public void onItemSelected(int videoId) {
        JWPlayerActivity.showPlayerActivity(this, videoId);
    }

    @Override
    public void onSeeMoreVideosSelected(int showId, VideoType videoType) {
        // Uses the same tab numbers as showShowActivity, 2 for clips and 1 for episodes; a type in
        // neither category leaves the current tab unchanged.
        if(videoType.isClipCategory()){
            viewPager.setCurrentItem(2);
        }else if(videoType.isEpisodeCategory()){
            viewPager.setCurrentItem(1);
        }
    }
}
