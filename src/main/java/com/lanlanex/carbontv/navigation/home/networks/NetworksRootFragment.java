/*
 * Roots the networks tab with a new networks list and serves as that list's item listener.
 * Selecting a row opens the network screen for the selected position.
 */
package com.lanlanex.carbontv.navigation.home.networks;

import android.support.v4.app.Fragment;

import com.lanlanex.carbontv.navigation.common.adapters.ThumbItemListener;
import com.lanlanex.carbontv.navigation.home.TabRootFragment;
import com.lanlanex.carbontv.navigation.network.NetworkTabbedActivity;

/**
 * Simple Root implementation for Network Activities
 *
 */
public class NetworksRootFragment extends TabRootFragment implements ThumbItemListener {


    @Override public Fragment getFragmentToRoot() {
        return new NetworksListFragment();
    }

    @Override public void onItemSelected(int position) {
        NetworkTabbedActivity.showNetworkActivity(getContext(), position);
    }
}
