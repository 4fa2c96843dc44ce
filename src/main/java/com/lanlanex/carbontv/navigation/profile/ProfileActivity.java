/*
 * Runs the profile screen: a toolbar with an up button, a label showing the logged-in user's name,
 * and a ViewPager whose pages are switched by a SlidingTabLayout. The inner adapter builds the
 * user-info fragment for position 0 and the password fragment for position 1, and titles each page
 * from string resources. An optional int extra, PARAM_INIT_TAB_ID, picks the page shown first.
 */
package com.lanlanex.carbontv.navigation.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanlanex.carbontv.CarbonConfiguration;
import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.SessionManager;
import com.lanlanex.carbontv.widgets.SlidingTabs.SlidingTabLayout;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, where it
        // closes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ((TextView) findViewById(R.id.lbl_email)).setText(SessionManager.getSharedInstance().getLoggedUser().getName());

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager(), this));
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setCustomTabView(R.layout.layout_tab_profile, R.id.tab_title);
        tabs.setViewPager(pager);

        // Bundle.getInt returns 0 when the key is missing, so extras without PARAM_INIT_TAB_ID
        // open the first tab.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null){
            pager.setCurrentItem(arguments.getInt("PARAM_INIT_TAB_ID"));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // Up simply finishes this activity, returning to whatever screen launched it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pages come from this adapter, and the tabs take their titles from getPageTitle.
     */
    private class ProfilePagerAdapter extends FragmentPagerAdapter{
        Context context;
        protected Fragment[] tabbedFragments;

        public ProfilePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            // The cache is sized by getCount, so its length follows the PROFILE_TABS array;
            // getCount does not use context, so calling it from the constructor is fine.
            tabbedFragments = new Fragment[getCount()];
        }

        @Override
        public Fragment getItem(int position) {
            // Each position is built once and kept in the array, so later calls for the same
            // position return the same fragment instance.
            if (tabbedFragments[position] == null){
                switch (position){
                    case 0:
                        tabbedFragments[position] = new ProfileUserInfoFragment();
                        break;
                    case 1:
                        tabbedFragments[position] = new ProfilePasswordChangeFragment();
                        break;
                }
            }
            return tabbedFragments[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the configuration array's length, not from the cases
            // handled in getItem or getPageTitle.
            return CarbonConfiguration.PROFILE_TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are uppercased for the tab strip; any position past 1 gets the literal
            // "empty".
            switch (position){
                case 0:
                    return context.getString(R.string.profile_edit_name).toUpperCase();
                case 1:
                    return context.getString(R.string.profile_change_password).toUpperCase();

                default:
                    return "empty";
            }
        }
    }
}
