/*
 * Hosts the home screen: a toolbar with an optional sponsor logo, a top banner ad, and a ViewPager
 * of tab root fragments shown through a SlidingTabLayout. Tab fragments register listeners via
 * addTabRootListener, and the inner adapter records each fragment it instantiates. Whichever of
 * the two arrives second triggers onTabRootCreated for that tab. On a page change, the listener of
 * the tab in currentFragmentTab gets onTabRootScrollOut and the new tab's listener gets
 * onTabRootScrollIn. An intent extra can open a chosen tab at start, and the channels tab can move
 * the pager to the cams tab through the adapter.
 */
package com.lanlanex.carbontv.navigation.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlanex.carbontv.CarbonConfiguration;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.api.models.responses.items.AdUnitsInfoItem;
import com.lanlanex.carbontv.api.models.responses.items.ToolbarSponsorshipInfoItem;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.managers.ShareManager;
import com.lanlanex.carbontv.navigation.common.AdSizeType;
import com.lanlanex.carbontv.navigation.common.AdViewBuilder;
import com.lanlanex.carbontv.navigation.common.BaseMenuesActivity;
import com.lanlanex.carbontv.navigation.home.cams.CamsRootFragment;
import com.lanlanex.carbontv.navigation.home.channels.ChannelsRootFragment;
import com.lanlanex.carbontv.navigation.home.following.FollowingRootFragment;
import com.lanlanex.carbontv.navigation.home.networks.NetworksRootFragment;
import com.lanlanex.carbontv.navigation.home.playlist.PlaylistRootFragment;
import com.lanlanex.carbontv.navigation.home.showcase.ShowCaseRootFragment;
import com.lanlanex.carbontv.navigation.home.shows.ShowsRootFragment;
import com.lanlanex.carbontv.navigation.tmp.EmptyRootTab;
import com.lanlanex.carbontv.widgets.SlidingTabs.SlidingTabLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class DashboardActivity extends BaseMenuesActivity implements TabRootFragment.TabRootDelegate  {

    /**
     * Null until onCreate builds it; addTabRootListener checks for that before notifying.
     */
    SectionsPagerAdapter pageAdapter;
    ViewPager viewPager;
    /**
     * Keyed by pager position with one listener per tab; registering again for the same position
     * replaces the earlier listener.
     */
    Map<Integer, TabRootFragment.TabRootListener> tabsListeners;
    /**
     * Position of the tab whose listener last got scroll-in; it is 0 unless the intent extra sets
     * it.
     */
    int currentFragmentTab;
    RelativeLayout layoutAd;

    /**
     * Ad views keyed by ad unit id, so a repeated id reuses its view instead of building another.
     */
    HashMap<String, PublisherAdView> adsViews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SessionManager.getSharedInstance().isSessionOpened();
        // Created before super.onCreate, so the map already exists if anything triggered during
        // that call registers a tab listener.
        tabsListeners = new HashMap<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        layoutAd = (RelativeLayout)findViewById(R.id.layout_adContent);

        adsViews = new HashMap<>();
        // Needs layoutAd and adsViews, which are both set just above.
        setAdUnit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setSponsor(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The activity is passed as the context; onCamsSelected later casts it back to reach
        // viewPager.
        pageAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pageAdapter);


        SlidingTabLayout slidingTabLayout = ((SlidingTabLayout) findViewById(R.id.tab_layout));

        // Keys are tab titles, which must equal the strings getPageTitle returns for the icons to
        // be found. The second map holds the icons for the selected state.
        HashMap<String,Integer> iconResourcesMap = new HashMap<>();
        iconResourcesMap.put(getString(R.string.tab_showcase),R.drawable.tab_home);
        iconResourcesMap.put(getString(R.string.tab_shows),R.drawable.tab_shows);
        iconResourcesMap.put(getString(R.string.tab_channels),R.drawable.tab_channels);
        iconResourcesMap.put(getString(R.string.tab_networks),R.drawable.tab_networks);
        iconResourcesMap.put(getString(R.string.tab_cams),R.drawable.tab_live_cam);
        iconResourcesMap.put(getString(R.string.tab_following),R.drawable.tab_following);
        iconResourcesMap.put(getString(R.string.tab_playlists),R.drawable.tab_playlist);


        HashMap<String,Integer> activeIconResourcesMap = new HashMap<>();
        activeIconResourcesMap.put(getString(R.string.tab_showcase),R.drawable.tab_home_active);
        activeIconResourcesMap.put(getString(R.string.tab_shows),R.drawable.tab_shows_active);
        activeIconResourcesMap.put(getString(R.string.tab_channels),R.drawable.tab_channels_active);
        activeIconResourcesMap.put(getString(R.string.tab_networks),R.drawable.tab_networks_active);
        activeIconResourcesMap.put(getString(R.string.tab_cams),R.drawable.tab_live_cam_active);
        activeIconResourcesMap.put(getString(R.string.tab_following),R.drawable.tab_following_active);
        activeIconResourcesMap.put(getString(R.string.tab_playlists),R.drawable.tab_playlist_active);

        slidingTabLayout.setCustomTabView(R.layout.layout_tab_dashboard, R.id.tab_title,
                R.id.tab_icon, iconResourcesMap,activeIconResourcesMap, 5);
        slidingTabLayout.setViewPager(viewPager);

        // A missing key yields 0, the showcase tab. This jump happens before the page listener is
        // attached, so onPageSelected is not called for it and currentFragmentTab is set here.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // The extra is read as a pager position, using the same numbering as getItem: for
            // example, 3 opens the cams tab.
            int tabId = extras.getInt("PARAM_DASHBOARD_TAB_ID");
            viewPager.setCurrentItem(tabId);
            currentFragmentTab = tabId;
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // A tab's listener may not have registered yet, since its fragment may not have
                // been created, so each lookup is checked for null.
                if(tabsListeners.get(currentFragmentTab)!=null){
                    tabsListeners.get(currentFragmentTab).onTabRootScrollOut();
                }
                // Updated between the two calls, so scroll-out goes to the tab being left and
                // scroll-in to the new one.
                currentFragmentTab = i;
                if(tabsListeners.get(currentFragmentTab)!=null){
                    tabsListeners.get(currentFragmentTab).onTabRootScrollIn();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        getSupportActionBar().setTitle("");

    }

    /**
     * Hides the sponsor area when sponsorship is disabled. When it is enabled, the area is made
     * visible only after Picasso has loaded the logo, resized to 60 by 45. If loading fails, the
     * layout keeps its default visibility.
     */
    private void setSponsor(Toolbar toolbar){
        final LinearLayout layoutSponsor = (LinearLayout)toolbar.findViewById(R.id.layoutSponsor);
        final ImageView  ivSponsor = (ImageView)toolbar.findViewById(R.id.ivSponsor);

        ToolbarSponsorshipInfoItem toolbarSponsorshipInfoItem = ContentManager.getSharedInstance().getToolbarSponsorshipInfoItem();
        if(toolbarSponsorshipInfoItem.enabled){
            Picasso.with(this).load(toolbarSponsorshipInfoItem.thumbnail_url).resize(60, 45).into(ivSponsor, new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                        layoutSponsor.setVisibility(View.VISIBLE);
                }
            });
        }else{
                layoutSponsor.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the top 320x50 unit id from ContentManager as the cache key. It builds the banner only
     * on a cache miss, then places it into layoutAd.
     */
    private void setAdUnit(){
        final AdUnitsInfoItem adUnit = ContentManager.getSharedInstance().getAdUnits();
        PublisherAdView adView = adsViews.get(adUnit.getTop_320x50());
        final AdSizeType adType = AdSizeType.BANNER;

        Log.d("ad_above_toolbar","Ad id ="+adUnit.getTop_320x50());
        if(adView==null){
            adView = AdViewBuilder.buildAdView(this,adUnit.getTop_320x50(),adType);
            adsViews.put(adUnit.getTop_320x50(),adView);
        }

        AdViewBuilder.addAdViewInContainer(adView,adType,layoutAd,this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // The toolbar home button behaves like the back key, so it goes through the menu
                // check in onBackPressed.
                onBackPressed();
                break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The base activity's menu handling gets the first chance to consume back; only when it
        // declines does the activity take the default back action.
        if(consumeMenuBack()){

        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void addTabRootListener(int tabId, TabRootFragment.TabRootListener tabRootListener) {
        tabsListeners.put(tabId,tabRootListener);
        if(pageAdapter!=null){
            pageAdapter.notifyTabListenerReady(tabId);
        }
    }

    /**
     * Builds tab fragments by position and remembers the instance shown at each position, so tab
     * listeners can be told of their fragment. It also listens to the channels tab to switch to
     * the cams tab.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter implements ChannelsRootFragment.ChannelsRootListener {
        Context dashboardContext;
        Map<Integer,TabRootFragment> storedFragments;

        public SectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            dashboardContext = context;
            storedFragments = new HashMap<>();
        }

        /**
         * Returns null for a position that has not been instantiated yet.
         */
        public TabRootFragment getStoredFragment(int tabId){
            return storedFragments.get(tabId);
        }

        @Override
        public Fragment getItem(int tabId) {
            TabRootFragment fragment;

            switch (tabId){
                case 0:
                    fragment = new ShowCaseRootFragment();
                    break;
                case 1:
                    fragment = new ChannelsRootFragment();
                    break;
                case 2:
                    fragment = new ShowsRootFragment();
                    break;
                case 3:
                    fragment = new CamsRootFragment();
                    break;
                case 4:
                    fragment = new NetworksRootFragment();
                    break;
                case 5:
                    fragment = new FollowingRootFragment();
                    break;
                case 6:
                    fragment = new PlaylistRootFragment();
                    break;
                default:
                    fragment = new EmptyRootTab();
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the FragmentManager already holds for this
            // position, or calls getItem for a new one.
            TabRootFragment fragment = (TabRootFragment) super.instantiateItem(container, position);
            // The adapter listens to the channels tab, new or restored, so that selecting cams can
            // switch pages. It is added once, when this adapter first sees the fragment.
            if(fragment instanceof ChannelsRootFragment && storedFragments.get(position) != fragment){
                ((ChannelsRootFragment)fragment).addListener(SectionsPagerAdapter.this);
            }
            // Replaces any earlier instance for the position, so notifyTabListenerReady always
            // passes the fragment currently attached.
            storedFragments.put(position, fragment);
            // Runs on every instantiation, so a tab's listener can get onTabRootCreated more than
            // once over the activity's life.
            notifyTabListenerReady(position);
            return fragment;
        }

        public void notifyTabListenerReady(int tabId){
            // Both sides must be present; whichever registration comes last, listener or fragment,
            // fires the callback.
            if(tabsListeners.get(tabId)!=null&&storedFragments.get(tabId)!=null){
                tabsListeners.get(tabId).onTabRootCreated(storedFragments.get(tabId));
            }
        }

        @Override
        public int getCount() {
            // The count comes from configuration, not from the cases below. For example, a length
            // of 8 adds position 7 with an EmptyRootTab and the title "empty7".
            return CarbonConfiguration.DASHBOARD_TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return dashboardContext.getString(R.string.tab_showcase);
                case 1:
                    return dashboardContext.getString(R.string.tab_channels);
                case 2:
                    return dashboardContext.getString(R.string.tab_shows);
                case 3:
                    return dashboardContext.getString(R.string.tab_cams);
                case 4:
                    return dashboardContext.getString(R.string.tab_networks);
                case 5:
                    return dashboardContext.getString(R.string.tab_following);
                case 6:
                    return dashboardContext.getString(R.string.tab_playlists);
            }
            return "empty"+position;
        }

        @Override
        public void onCamsSelected() {
            ((DashboardActivity)dashboardContext).viewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to ShareManager after the base handling, so share flows started from
        // this screen get their outcome.
        ShareManager.getSharedInstance().onActivityResult(requestCode,resultCode,data);
    }
}
