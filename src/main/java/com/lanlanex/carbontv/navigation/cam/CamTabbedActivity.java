/*
 * Hosts a cam's pages in a tabbed pager whose first page is the cam detail and whose second lists
 * clips caught on camera. The cam id and auto-stream flag arrive as intent extras. hasMainContent
 * copies them into fields and reports whether the cam is cached, and getMainContentObservable
 * downloads the cam by that id. On orientation changes, landscape hides the app bar, tabs and
 * system bars, moves to the detail tab and has the detail fragment lock its scrolling. Portrait
 * reverses all of this.
 */
package com.lanlanex.carbontv.navigation.cam;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.lanlanex.carbontv.CarbonConfiguration;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.AnalyticsHelper;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.models.Cam;
import com.lanlanex.carbontv.navigation.common.adapters.ViewMoreThumbListListener;
import com.lanlanex.carbontv.navigation.common.presentators.TabbedActivity;
import com.lanlanex.carbontv.navigation.player.JWPlayerActivity;

import rx.Observable;

public class CamTabbedActivity extends TabbedActivity implements ViewMoreThumbListListener {

    private CamPagerAdapter camPagerAdapter;

    int camId;
    boolean autoStream;

    /**
     * The cam is looked up only to log the screen name, so it must already be cached; the activity
     * itself receives just the id and the flag.
     */
    public static void showCamActivity(Context context, int camId, boolean autoStream) {
        Cam cam = ContentManager.getSharedInstance().getCam(camId);
        AnalyticsHelper.getSharedInstance(context).logScreen("cam: " + cam.getName());

        Intent intent = new Intent(context, CamTabbedActivity.class);
        intent.putExtra("PARAM_CAM_ID", camId);
        intent.putExtra("PARAM_AUTOSTREAM_ID", autoStream);

        context.startActivity(intent);
    }

    /**
     * Abstract method implementations
     */
    @Override
    protected FragmentPagerAdapter getFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        this.camPagerAdapter = new CamPagerAdapter(fragmentManager, context);
        // A limit equal to the tab count keeps every page's fragment alive off screen, so
        // switching tabs does not rebuild them.
        this.viewPager.setOffscreenPageLimit(CarbonConfiguration.CAMS_TABS.length);
        return this.camPagerAdapter;
    }

    @Override
    protected String getMainTitle() {
        // Relies on camId having been set from the extras in hasMainContent.
        return ContentManager.getSharedInstance().getCam(this.camId).getName();
    }

    @Override
    protected boolean hasMainContent() {
        Bundle bundle = getIntent().getExtras();
        this.camId = bundle.getInt("PARAM_CAM_ID");
        this.autoStream = bundle.getBoolean("PARAM_AUTOSTREAM_ID");
        // Besides answering the question, this is where camId and autoStream are filled from the
        // extras, so it has to run before the overrides that read them.
        return ContentManager.getSharedInstance().getCam(this.camId) != null;
    }

    @Override
    protected Observable getMainContentObservable() {
        return DownloaderManager.getCamDownloader().downloadCam(this.camId);
    }

    /**
     * ViewMoreThumbListListener
     */

    @Override
    public void onViewAllContentSelected() {
        // Position 1 is the caught-on-camera page in CamPagerAdapter.
        this.viewPager.setCurrentItem(1);
    }

    @Override
    public void onItemSelected(int videoId) {
        JWPlayerActivity.showPlayerActivity(this, videoId);
    }


    /**
     * Pager adapter for the cam tabs
     */
    private class CamPagerAdapter extends FragmentPagerAdapter {
        Context context;
        /**
         * The first detail fragment this adapter creates; the activity forwards orientation
         * changes through it.
         */
        private CamDetailFragment camDetailFragment;

        public CamPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = CamDetailFragment.newInstance(CamTabbedActivity.this.camId, CamTabbedActivity.this.autoStream);
                    // Only the first detail fragment created is remembered; a later instance for
                    // position 0 is returned but not stored.
                    if(this.camDetailFragment == null) {
                        this.camDetailFragment = (CamDetailFragment) fragment;
                        // Starting in landscape triggers no configuration-change callback, so the
                        // landscape setup is applied when the detail page is first built.
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            configureScreenOrientation(getResources().getConfiguration().orientation);
                        }
                    }
                    break;
                case 1:
                    fragment = CamCaughtAllFragment.newInstance(CamTabbedActivity.this.camId);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return CarbonConfiguration.CAMS_TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0: return this.context.getString(R.string.cam_tab_home);
                case 1: return this.context.getString(R.string.cam_tab_caught_on_camera);
                // Any position other than the two known tabs gets the literal title "empty".
                default: return "empty";
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configureScreenOrientation(newConfig.orientation);
    }

    private void configureScreenOrientation(int orientation) {
        // Everything goes through the remembered detail fragment; before position 0 has been built
        // there is nothing to adjust, and the call returns.
        final CamDetailFragment camDetailFragment = camPagerAdapter.camDetailFragment;

        if(camDetailFragment == null) return;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // Portrait restores a toolbar that scrolls away and re-enters, and shows the app bar,
            // tabs and action bar before the fragment unlocks its scrolling.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);

            AppBarLayout appBarLayout = (AppBarLayout) toolbar.getParent();
            appBarLayout.setExpanded(true);
            appBarLayout.setVisibility(View.VISIBLE);

            toggleUIFullScreen(false);
            findViewById(R.id.sliding_tabs).setVisibility(View.VISIBLE);
            getSupportActionBar().show();

            camDetailFragment.configureScreenOrientation(orientation);

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // Scroll flags of 0 pin the toolbar; the app bar, tabs and action bar are then hidden
            // for a full-screen detail page.
            params.setScrollFlags(0);
            toolbar.setLayoutParams(params);

            AppBarLayout appBarLayout = (AppBarLayout) toolbar.getParent();
            appBarLayout.setExpanded(true);
            appBarLayout.setVisibility(View.GONE);

            toggleUIFullScreen(true);
            findViewById(R.id.sliding_tabs).setVisibility(View.GONE);
            getSupportActionBar().hide();

            // When another tab is showing, the switch to the detail tab and the fragment call are
            // posted to the pager, so they run later on the UI thread rather than inside this
            // callback.
            if(viewPager.getCurrentItem() == 0) {
                camDetailFragment.configureScreenOrientation(orientation);

            }else{
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(0);
                        camDetailFragment.configureScreenOrientation(orientation);
                    }
                });
            }
        }
    }

    private void toggleUIFullScreen(boolean fullscreen){
        // LAYOUT_STABLE is always set. Full screen adds flags that hide the status and navigation
        // bars and lay content out beneath them, and setting only LAYOUT_STABLE clears those
        // hiding flags again.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        if (fullscreen) {
            flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
