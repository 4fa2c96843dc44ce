/*
 * Acts as the tab root of the home shows tab. It roots a ShowsFragment and, as that fragment's
 * item listener, opens the show screen for the tapped grid position.
 */
package com.lanlanex.carbontv.navigation.home.shows;

import android.support.v4.app.Fragment;

import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.navigation.show.ShowTabbedActivity;

public class ShowsRootFragment extends TabRootFragment implements ThumbItemListener {

    @Override
    public Fragment getFragmentToRoot() {
        return new ShowsFragment();
    }

    @Override
    public void onItemSelected(int position) {
        ShowTabbedActivity.showShowActivity(getContext(), position);
    }
}
